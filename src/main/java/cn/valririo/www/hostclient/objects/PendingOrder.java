package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/** A table's pending (open) order, shared between host and client terminals. */
public class PendingOrder implements Serializable {
    private long uid;
    private String openTableTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOpenTableTime() {
        return openTableTime;
    }

    public void setOpenTableTime(String openTableTime) {
        this.openTableTime = openTableTime;
    }
}
