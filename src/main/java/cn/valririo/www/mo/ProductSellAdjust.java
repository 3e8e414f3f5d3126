/*
 * Records, for one product, unit and batch, how far a stock count is shifted because of sales made
 * during counting. The amount is held in two quantities. It is a plain serializable holder: values
 * go in through setters and come out through getters, unchanged.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** What a product's counted stock is adjusted by for the sales made while it was being counted. */
public class ProductSellAdjust implements Serializable {
    /**
     * A primitive long, so an unset product reads 0.
     */
    private long productUid;
    /**
     * Boxed Long, so the unit may be absent (null), unlike the product uid.
     */
    private Long productUnitUid;
    private String productUnitName;
    private String batchNo;
    /**
     * Two quantities are kept side by side. The class derives neither from the other, and both are
     * null until set.
     */
    private BigDecimal adjustQty;
    private BigDecimal subQty;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public BigDecimal getAdjustQty() {
        return adjustQty;
    }

    public void setAdjustQty(BigDecimal adjustQty) {
        this.adjustQty = adjustQty;
    }

    public BigDecimal getSubQty() {
        return subQty;
    }

    public void setSubQty(BigDecimal subQty) {
        this.subQty = subQty;
    }
}
