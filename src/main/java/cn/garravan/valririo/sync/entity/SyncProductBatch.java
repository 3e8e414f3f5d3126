/*
 * Describes one product batch as a mutable bean with two groups of private fields, each with a
 * getter and setter that store values as given. Quantities use BigDecimal and dates use
 * java.util.Date. The second group adds userId, stockFlowItemId, supplierUid, stock, remarks,
 * datetime, addType, enabled and defectiveQuantity to the batch number, dates and currentStock.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A batch of a product (its number, dates and stock), as synced from the server.
 */
public class SyncProductBatch extends Entity {
    private long uid;
    private long productUid;
    private String batchNo;
    /**
     * currentStock and stock are separate fields with separate setters; setting one leaves the
     * other as it was.
     */
    private BigDecimal currentStock;
    /**
     * The Date fields are kept by reference, so a caller that mutates a Date it passed in or got
     * back changes this batch too.
     */
    private Date productionDate;
    private Date expiryDate;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    /**
     * Compare BigDecimal quantities with compareTo, not equals: new BigDecimal("1.0").equals(new
     * BigDecimal("1.00")) is false because the scales differ, while compareTo returns 0.
     */
    public BigDecimal getCurrentStock() {
        return currentStock;
    }

    public void setCurrentStock(BigDecimal currentStock) {
        this.currentStock = currentStock;
    }

    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    private int userId;
    /**
     * stockFlowItemId is an int while the uid keys are long, so it holds at most 2147483647.
     */
    private int stockFlowItemId;
    private long supplierUid;
    private BigDecimal stock;
    private String remarks;
    private Date datetime;
    private int addType;
    private int enabled;
    private BigDecimal defectiveQuantity;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getStockFlowItemId() {
        return stockFlowItemId;
    }

    public void setStockFlowItemId(int stockFlowItemId) {
        this.stockFlowItemId = stockFlowItemId;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public BigDecimal getDefectiveQuantity() {
        return defectiveQuantity;
    }

    public void setDefectiveQuantity(BigDecimal defectiveQuantity) {
        this.defectiveQuantity = defectiveQuantity;
    }
}
