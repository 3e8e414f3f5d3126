/*
 * Plain bean holding a remark's uid, its owning userId and its text content; both ids are
 * primitive longs that read 0 until set, and content may be null.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** A ready-made stock flow remark the store set up. */
public class SyncStockflowRemarksOption extends Entity implements Serializable {

    private long uid;
    private long userId;
    private String content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
