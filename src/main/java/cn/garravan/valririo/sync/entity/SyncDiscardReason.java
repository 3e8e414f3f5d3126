package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** A reason that a loss report gives for a discarded product; enable 0 marks one typed on this device. */
public class SyncDiscardReason implements Serializable {
    private long uid;
    private String detail;
    private int enable;
    private int userId;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
