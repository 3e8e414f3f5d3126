/*
 * Carries one notice as a plain mutable record: private fields, each read and written by its own
 * getter and setter with no checks. Only the implicit no-argument constructor exists, so a new
 * record holds 0 in every number and null in every string until setters fill it, in any order.
 */
package cn.garravan.valririo.sync.entity;

/** A notice the head office sends to the store. */
public class SyncNotification extends Entity {
    private long id;
    private int userId;
    private long uid;
    private String title;
    private String message;
    /**
     * Both datetimes are kept as strings, and nothing here parses or checks them, so any date
     * format or comparison rests on callers.
     */
    private String createdDatetime;
    private String endDatetime;
    /**
     * clientPrintNotify and status are short, so a call such as setStatus(1) does not compile
     * without a cast; write setStatus((short) 1).
     */
    private short clientPrintNotify;
    private short status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public short getClientPrintNotify() {
        return clientPrintNotify;
    }

    public void setClientPrintNotify(short clientPrintNotify) {
        this.clientPrintNotify = clientPrintNotify;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }
}
