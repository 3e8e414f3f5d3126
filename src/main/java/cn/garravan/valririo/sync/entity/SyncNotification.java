package cn.garravan.valririo.sync.entity;

/** A notice the head office sends to the store. */
public class SyncNotification extends Entity {
    private String title;
    private String message;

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
}
