/*
 * Fields are set only by the constructor and read through getters, with no setters, so a batch
 * part is fixed once built.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** The part of a loss report line taken from one product batch. */
public class DiscardInventoryProductBatch implements Serializable {

    private long productBatchUid;
    /**
     * Kept for each batch part, separate from the line's own productUnitUid.
     */
    private long productUnitUid;
    private BigDecimal quantity;

    public DiscardInventoryProductBatch(long productBatchUid, long productUnitUid, BigDecimal quantity) {
        this.productBatchUid = productBatchUid;
        this.productUnitUid = productUnitUid;
        this.quantity = quantity;
    }

    public long getProductBatchUid() {
        return productBatchUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }
}
