/*
 * Holds one product batch and the quantity of it that a rule is expected to take. The batch and
 * product uids are fixed by the constructor, while the quantity alone can change afterwards.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * A quantity of one product batch that a rule is expected to take.
 */
public class ExpectedMatchingBasketItem {
    private long batchUid;
    private long productUid;
    private BigDecimal quantity;

    public ExpectedMatchingBasketItem(long batchUid, long productUid, BigDecimal quantity) {
        this.batchUid = batchUid;
        this.productUid = productUid;
        this.quantity = quantity;
    }

    public long getBatchUid() {
        return batchUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    /**
     * Stores the value as given, with no check for null or for a negative quantity.
     */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
