/*
 * Describes one sync record passed between users: sender and receiver, a JSON payload, a key, a
 * type number, a linked stock flow and send and confirm states, as a serializable and cloneable
 * bean. Values are stored as given; nothing here parses json or checks that the user objects match
 * the user ids.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSync implements Serializable, Cloneable {

    /**
     * confirmed and hasSent are int states that start at 0 and keep whatever int a caller sets.
     */
    private int confirmed;
    private String datetime;
    private SdkUser fromSdkUser;
    private int hasSent;
    private int id;
    private String json;
    private String key;
    private String remarks;
    private long stockFlowId;
    /**
     * A boxed Integer, so an unknown type stays null; the ids around it are primitives and read 0
     * when unset.
     */
    private Integer syncTypeNumber;
    private SdkUser toSdkUser;
    /**
     * toUserId is a long while userId and fromUserId are ints, so copying from it into them needs
     * a cast that can change large values.
     */
    private long toUserId;
    private long uid;
    private int userId;
    private int fromUserId;

    public SdkSync() {
    }

    /**
     * Narrows the long to an int; ids beyond the int range keep only their low 32 bits, e.g.
     * 4294967297 becomes 1.
     */
    public SdkSync(long id) {
        this.id = (int) id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public SdkUser getFromSdkUser() {
        return fromSdkUser;
    }

    public void setFromSdkUser(SdkUser fromSdkUser) {
        this.fromSdkUser = fromSdkUser;
    }

    public int getHasSent() {
        return hasSent;
    }

    public void setHasSent(int hasSent) {
        this.hasSent = hasSent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getStockFlowId() {
        return stockFlowId;
    }

    public void setStockFlowId(long stockFlowId) {
        this.stockFlowId = stockFlowId;
    }

    public Integer getSyncTypeNumber() {
        return syncTypeNumber;
    }

    public void setSyncTypeNumber(Integer syncTypeNumber) {
        this.syncTypeNumber = syncTypeNumber;
    }

    public SdkUser getToSdkUser() {
        return toSdkUser;
    }

    public void setToSdkUser(SdkUser toSdkUser) {
        this.toSdkUser = toSdkUser;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
