package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * One batch of a product counted in a stock-taking plan (table StockTakingPlanProductBatchStockItem).
 */
public class SyncStockTakingPlanProductBatchStockItem extends Entity {
    private String productBatchNo;
    private BigDecimal takingStock;
    private Long takingStockUnitUid;
    private Integer adjustType;
    private BigDecimal oldStock;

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

}
