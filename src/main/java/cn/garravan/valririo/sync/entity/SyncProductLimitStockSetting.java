/*
 * Holds one limit-stock setting as a bare mutable bean with only int and long fields, so every
 * value defaults to 0 and none can be null.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductLimitStockSetting {
    private int userId;
    private long uid;
    private int enable;
    /**
     * categoryNum and isIncludeAll are independent ints; setting one never adjusts the other, and
     * no range is enforced.
     */
    private int categoryNum;
    private int isIncludeAll;
    private int createUserId;
    /**
     * createCashierUid is a long while createUserId is an int, matching the widths used for uid
     * and userId in this class.
     */
    private long createCashierUid;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getCategoryNum() {
        return categoryNum;
    }

    public void setCategoryNum(int categoryNum) {
        this.categoryNum = categoryNum;
    }

    public int getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(int isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public long getCreateCashierUid() {
        return createCashierUid;
    }

    public void setCreateCashierUid(long createCashierUid) {
        this.createCashierUid = createCashierUid;
    }
}
