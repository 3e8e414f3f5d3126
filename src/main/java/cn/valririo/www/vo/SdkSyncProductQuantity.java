/*
 * Carries the totals shown for one stock flow as a serializable bean, filled through setters with
 * no derivation.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

/** A received stock flow's totals for the list: kinds, pieces and its order numbers. */
public class SdkSyncProductQuantity implements Serializable {

    /**
     * An int count of product kinds, while totalProductQuantity is a BigDecimal so the summed
     * pieces can hold fractions, e.g. 2 kinds totalling 3.5; nothing here keeps the two
     * consistent.
     */
    private int productQuantity;
    private BigDecimal totalProductQuantity;
    private String stockFlowOrderNo;
    private String productRequestOrderNumber;

    public int getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getTotalProductQuantity() {
        return totalProductQuantity;
    }

    public void setTotalProductQuantity(BigDecimal totalProductQuantity) {
        this.totalProductQuantity = totalProductQuantity;
    }

    public String getStockFlowOrderNo() {
        return stockFlowOrderNo;
    }

    public void setStockFlowOrderNo(String stockFlowOrderNo) {
        this.stockFlowOrderNo = stockFlowOrderNo;
    }

    public String getProductRequestOrderNumber() {
        return productRequestOrderNumber;
    }

    public void setProductRequestOrderNumber(String productRequestOrderNumber) {
        this.productRequestOrderNumber = productRequestOrderNumber;
    }
}
