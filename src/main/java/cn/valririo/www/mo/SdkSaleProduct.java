/*
 * Holds one row of a per-product sales summary as four plain fields with accessors and no
 * behaviour.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** What one product sold in a cashier's session: quantity and amount, with its category. */
public class SdkSaleProduct implements Serializable {
    private String categoryName;
    private String productName;
    /**
     * qty and amount are BigDecimal, so fractional quantities such as a weighed 0.5 and money
     * amounts keep exact decimal values; both are null until set.
     */
    private BigDecimal qty;
    private BigDecimal amount;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
