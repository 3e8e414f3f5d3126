/*
 * Pairs a productUid with a BigDecimal price in a mutable bean whose setters store values
 * unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A product's last buy price, as synced from the server.
 */
public class SyncProductPrice extends Entity {
    private long productUid;
    /**
     * lastBuyPrice is null until set; compare prices with compareTo rather than equals.
     */
    private BigDecimal lastBuyPrice;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }
}
