/*
 * Holds one allocation's quantity in the main unit and in the auxiliary unit as two separate
 * BigDecimals; NeedAllocationOrderItem keeps its allocations as JSON in allocationItems.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One allocation of an order item: the quantity and the auxiliary-unit quantity given out.
 */
public class AllocationItem implements Serializable {
    /**
     * Both values start null and nothing links them, so a caller converting between units must set
     * each one itself.
     */
    private BigDecimal allocationQuantity;
    private BigDecimal allocationAuxiliaryQuantity;

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }

    public BigDecimal getAllocationAuxiliaryQuantity() {
        return allocationAuxiliaryQuantity;
    }

    public void setAllocationAuxiliaryQuantity(BigDecimal allocationAuxiliaryQuantity) {
        this.allocationAuxiliaryQuantity = allocationAuxiliaryQuantity;
    }
}
