/*
 * Holds a batch's number, uid and cost for a product; productUid can be set but has no getter
 * here.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

public class ProductBatchCost implements Serializable {

    private String batchNo;
    private long batchUid;
    /**
     * A BigDecimal, so the cost keeps its exact decimal scale; null until set.
     */
    private BigDecimal cost;
    private long productUid;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public long getBatchUid() {
        return batchUid;
    }

    public void setBatchUid(long batchUid) {
        this.batchUid = batchUid;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
