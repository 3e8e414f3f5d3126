/*
 * Keeps one combo category as a mutable bean with plain accessors and only the implicit
 * no-argument constructor.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionComboCategory {
    /**
     * userId is a long here, wider than the int userId of several sibling records, so values from
     * those widen without a cast.
     */
    private long userId;
    private long uid;
    private String name;
    private int enable;
    /**
     * displayOrder is a plain int defaulting to 0; nothing here sorts by it or keeps values
     * distinct, so ties are left to readers.
     */
    private int displayOrder;
    private int hideFromClient;
    /**
     * The Date fields are stored and returned by reference, so mutating a passed-in or returned
     * Date changes this category.
     */
    private java.util.Date createdDatetime;
    private java.util.Date updatedDatetime;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getHideFromClient() {
        return hideFromClient;
    }

    public void setHideFromClient(int hideFromClient) {
        this.hideFromClient = hideFromClient;
    }

    public java.util.Date getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(java.util.Date createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public java.util.Date getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(java.util.Date updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
