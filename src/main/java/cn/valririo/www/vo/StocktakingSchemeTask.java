/*
 * Represents one shelf task within a stock-taking scheme, linked to the scheme by schemeUid. It
 * records the shelf and category the task covers, the number of products counted and their total
 * stock, the last update time, a status and the cashier who started it. isLocalRunning combines
 * that status and cashier with the cashier signed in on this device to decide whether the count is
 * running here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class StocktakingSchemeTask implements Serializable {

    private long schemeUid;
    private long uid;
    private String shelvesName;
    /**
     * A mutable Date that the setter stores and the getter returns as the same object, so a caller
     * changing it changes this task too.
     */
    private Date sysUpdateDatetime;
    /**
     * Products counted so far as an int, with their summed stock as a BigDecimal that stays null
     * until set.
     */
    private int stockTakingProductNums;
    private BigDecimal stockTakingTotalProductStock;

    public long getSchemeUid() {
        return schemeUid;
    }

    public void setSchemeUid(long schemeUid) {
        this.schemeUid = schemeUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getShelvesName() {
        return shelvesName;
    }

    public void setShelvesName(String shelvesName) {
        this.shelvesName = shelvesName;
    }

    public Date getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(Date sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public int getStockTakingProductNums() {
        return stockTakingProductNums;
    }

    public void setStockTakingProductNums(int stockTakingProductNums) {
        this.stockTakingProductNums = stockTakingProductNums;
    }

    public BigDecimal getStockTakingTotalProductStock() {
        return stockTakingTotalProductStock;
    }

    public void setStockTakingTotalProductStock(BigDecimal stockTakingTotalProductStock) {
        this.stockTakingTotalProductStock = stockTakingTotalProductStock;
    }

    private long categoryUid;
    private String categoryName;
    /**
     * The category's total product number sits beside stockTakingProductNums, but nothing here
     * compares the two or derives either from the other.
     */
    private int categoryTotalProductNumber;
    /**
     * The shelf is identified by its setting uid together with the user id that owns the setting;
     * shelvesNumber and shelvesName are only labels for it.
     */
    private long shelvessettingUid;
    private int shelvessettingUserId;
    private String shelvesNumber;
    /** 0 waiting, 1 being counted, 2 submitted. */
    private int status;
    /**
     * Null when no cashier is recorded for the task, and in that case isLocalRunning returns false
     * whatever the status is.
     */
    private Long submitCashierUid;

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryTotalProductNumber() {
        return categoryTotalProductNumber;
    }

    public void setCategoryTotalProductNumber(int categoryTotalProductNumber) {
        this.categoryTotalProductNumber = categoryTotalProductNumber;
    }

    public long getShelvessettingUid() {
        return shelvessettingUid;
    }

    public void setShelvessettingUid(long shelvessettingUid) {
        this.shelvessettingUid = shelvessettingUid;
    }

    public int getShelvessettingUserId() {
        return shelvessettingUserId;
    }

    public void setShelvessettingUserId(int shelvessettingUserId) {
        this.shelvessettingUserId = shelvessettingUserId;
    }

    public String getShelvesNumber() {
        return shelvesNumber;
    }

    public void setShelvesNumber(String shelvesNumber) {
        this.shelvesNumber = shelvesNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getSubmitCashierUid() {
        return submitCashierUid;
    }

    public void setSubmitCashierUid(Long submitCashierUid) {
        this.submitCashierUid = submitCashierUid;
    }

    /** Being counted on this device: started (status 1) by the cashier signed in here. */
    public boolean isLocalRunning() {
        // With status 1, submitCashierUid 42 and cashier 42 signed in, this returns true; with
        // status 2 and the same cashier, or with status 1 and no cashier recorded, it returns
        // false.
        return status == 1 && submitCashierUid != null && submitCashierUid == app.data.SessionState.cashierUid();
    }
}
