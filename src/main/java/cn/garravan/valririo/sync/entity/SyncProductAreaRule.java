/*
 * Holds one area rule as a plain serializable bean whose getters and setters pass values through
 * unchanged.
 */
package cn.garravan.valririo.sync.entity;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and bytes written before the change then fail to deserialize with
 * InvalidClassException.
 */
public class SyncProductAreaRule implements java.io.Serializable {
    private int userId;
    private long uid;
    private String areaName;
    private int isSale;
    /**
     * Both Date fields are held by reference, so edits to a Date that was passed in or returned
     * also change this rule.
     */
    private java.util.Date createDatetime;
    private java.util.Date sysUpdateDatetime;
    private int enable;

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

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getIsSale() {
        return isSale;
    }

    public void setIsSale(int isSale) {
        this.isSale = isSale;
    }

    public java.util.Date getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(java.util.Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public java.util.Date getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(java.util.Date sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
