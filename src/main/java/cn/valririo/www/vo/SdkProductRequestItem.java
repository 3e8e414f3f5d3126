/*
 * Describes one line of a product request. It names the product by uid and name and its unit by
 * uid and name, then gives the unit price, the buy price and the quantity. The class offers
 * getters only.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class SdkProductRequestItem {
    private BigDecimal productBuyPrice;

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }
    private String productName;

    public String getProductName() {
        return productName;
    }
    private long productUid;

    public long getProductUid() {
        return productUid;
    }
    private String productUnitName;

    public String getProductUnitName() {
        return productUnitName;
    }
    private BigDecimal productUnitPrice;

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }
    private long productUnitUid;

    public long getProductUnitUid() {
        return productUnitUid;
    }
    /**
     * The quantity is a BigDecimal, so fractional quantities stay exact; it is null when not
     * present.
     */
    private BigDecimal quantity;

    public BigDecimal getQuantity() {
        return quantity;
    }
}
