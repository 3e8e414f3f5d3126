/*
 * One order line as listed in an online payment request's "products" parameter. It has setters but
 * no getters, so its values are reached only by reading the fields themselves, as field-based
 * serialization does.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One line of an order as an online payment request lists it (the "products" parameter). */
public class AliPayProductItem implements Serializable {
    private String barcode;
    private String name;
    private BigDecimal quantity;
    private String remark;
    private String itemDesc;
    /**
     * Price and amount are set separately, and nothing here derives the amount from quantity and
     * price.
     */
    private BigDecimal price;
    private BigDecimal amount;

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
