/*
 * Records one downgrade entry for an order's delivery: its uid, order number, status, and creation
 * and update times, with plain accessors. Unlike most records here, it does not implement
 * Serializable.
 */
package cn.valririo.www.vo;

public class SdkOrderDeliveryDowngradeHistory {
    private long uid;
    private String orderNo;
    /**
     * An int code that reads 0 until set; no meaning for its values is defined here.
     */
    private int status;
    /**
     * Both datetimes stay as strings, and nothing here parses them.
     */
    private String createdDatetime;
    private String updatedDatetime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
