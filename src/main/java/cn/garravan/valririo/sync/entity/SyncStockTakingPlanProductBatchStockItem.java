/*
 * Mutable holder for one counted batch in a stock-taking plan, tying a product batch to a plan and
 * a participant and keeping several stock figures side by side. The class computes none of these
 * figures: oldStock, takingStock, baseUnitStock, newStock and preNewStock are set and read
 * independently, so keeping them consistent is up to callers. Accessors store and return values
 * unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One batch of a product counted in a stock-taking plan (table StockTakingPlanProductBatchStockItem).
 */
public class SyncStockTakingPlanProductBatchStockItem extends Entity {
    private String productBatchNo;
    /**
     * takingStock and takingStockUnitUid are stored separately, and this class performs no
     * conversion into baseUnitStock.
     */
    private BigDecimal takingStock;
    private Long takingStockUnitUid;
    /**
     * A boxed Integer that may be null, so unboxing it into an int throws NullPointerException
     * when it is unset.
     */
    private Integer adjustType;
    private BigDecimal oldStock;
    /**
     * id, stockTakingPlanUid, participantUid and productUid are primitive longs that read 0 when
     * unset, so 0 cannot be told apart from a missing value.
     */
    private long id;
    private long stockTakingPlanUid;
    private long participantUid;
    private long productUid;
    private BigDecimal baseUnitStock;
    /**
     * A java.util.Date kept by reference, so later changes to the caller's Date show up here.
     */
    private Date submitTime;
    private BigDecimal newStock;
    private BigDecimal preNewStock;

    public String getProductBatchNo() {
        return productBatchNo;
    }

    public void setProductBatchNo(String productBatchNo) {
        this.productBatchNo = productBatchNo;
    }

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

    public Integer getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(Integer adjustType) {
        this.adjustType = adjustType;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStockTakingPlanUid() {
        return stockTakingPlanUid;
    }

    public void setStockTakingPlanUid(long stockTakingPlanUid) {
        this.stockTakingPlanUid = stockTakingPlanUid;
    }

    public long getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(long participantUid) {
        this.participantUid = participantUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getBaseUnitStock() {
        return baseUnitStock;
    }

    public void setBaseUnitStock(BigDecimal baseUnitStock) {
        this.baseUnitStock = baseUnitStock;
    }

    public Date getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }

    public BigDecimal getNewStock() {
        return newStock;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public BigDecimal getPreNewStock() {
        return preNewStock;
    }

    public void setPreNewStock(BigDecimal preNewStock) {
        this.preNewStock = preNewStock;
    }
}
