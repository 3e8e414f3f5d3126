/*
 * Pairs one SyncProductBatch with a BigDecimal quantity in a serializable holder; the two-argument
 * constructor fills both and leaves originalQty null until setOriginalQty is called.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import java.math.BigDecimal;

import java.io.Serializable;

public class SdkProductBatch implements Serializable {

    private BigDecimal originalQty;
    private SyncProductBatch productBatch;
    /**
     * A BigDecimal, so a fractional amount such as 0.5 can be recorded against the batch; it is
     * null after the no-argument constructor.
     */
    private BigDecimal qty;

    public SdkProductBatch() {
    }

    /** The part of a line taken from the batch. */
    public SdkProductBatch(SyncProductBatch productBatch, BigDecimal qty) {
        this.productBatch = productBatch;
        this.qty = qty;
    }

    public void setOriginalQty(BigDecimal originalQty) {
        this.originalQty = originalQty;
    }

    public SyncProductBatch getProductBatch() {
        return productBatch;
    }

    public void setProductBatch(SyncProductBatch productBatch) {
        this.productBatch = productBatch;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }
}
