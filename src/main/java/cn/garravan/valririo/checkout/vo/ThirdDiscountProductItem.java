/*
 * Plain holder for one product a third-party discount covers. ThirdDiscountComboItem extends it,
 * so a combo carries these fields alongside its own product list.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/** A product a third-party discount covers: its batch, quantity and sell price. */
public class ThirdDiscountProductItem {
    private long productUid;
    private long batchUid;
    /**
     * Quantity and sell price are BigDecimal and stay null until set, while the two long uids
     * default to 0.
     */
    private BigDecimal quantity;
    private BigDecimal sellPrice;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getBatchUid() {
        return batchUid;
    }

    public void setBatchUid(long batchUid) {
        this.batchUid = batchUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }
}
