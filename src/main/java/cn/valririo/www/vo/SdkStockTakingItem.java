/*
 * Carries one stock-taking count line as a serializable bean with only getters and setters, so the
 * count, its unit and the new stock are stored as given and never reconciled here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One counted product of a stock-taking upload: the count, its unit and the new stock. */
public class SdkStockTakingItem implements Serializable {
    private long productUid;
    private BigDecimal newStock;
    private String remark;
    /**
     * A boxed Long, unlike productUid, so it stays null when no counting unit was set; unboxing it
     * into a long while null throws a NullPointerException.
     */
    private Long takingStockUnitUid;
    private String productUnitName;
    private BigDecimal takingStock;
    /**
     * isZeroCheck and stockRest are int flags that start at 0 and are stored without any range
     * check.
     */
    private int isZeroCheck;
    private int stockRest;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getNewStock() {
        return newStock;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public int getIsZeroCheck() {
        return isZeroCheck;
    }

    public void setIsZeroCheck(int isZeroCheck) {
        this.isZeroCheck = isZeroCheck;
    }

    public int getStockRest() {
        return stockRest;
    }

    public void setStockRest(int stockRest) {
        this.stockRest = stockRest;
    }
}
