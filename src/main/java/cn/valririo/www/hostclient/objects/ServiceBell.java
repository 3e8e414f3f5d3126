/*
 * Holds a service-bell record for a restaurant table: the table and table status it belongs to,
 * the table number, the requested service items as one string, and its sync, create and update
 * times. All of it is plain Serializable state behind getters and setters.
 */
package cn.valririo.www.hostclient.objects;

public class ServiceBell implements java.io.Serializable {
    private int userId;
    private long uid;
    /**
     * The record keeps the table status uid, the table uid and tableNo separately, and setting one
     * does not update the others.
     */
    private long tableStatusUid;
    private long tableUid;
    private String tableNo;
    /**
     * A single string; nothing here splits or parses the items.
     */
    private String serviceItems;
    /**
     * syncDateTime is stored apart from createdDateTime and updatedDateTime, and no setter touches
     * another field.
     */
    private String syncDateTime;
    private String createdDateTime;
    private String updatedDateTime;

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

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.tableStatusUid = tableStatusUid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getServiceItems() {
        return serviceItems;
    }

    public void setServiceItems(String serviceItems) {
        this.serviceItems = serviceItems;
    }

    public String getSyncDateTime() {
        return syncDateTime;
    }

    public void setSyncDateTime(String syncDateTime) {
        this.syncDateTime = syncDateTime;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }
}
