package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A stock flow as the cloud keeps it: the sync it belongs to and whether it is confirmed.
 */
public class SyncStockFlow implements Serializable {
    private long syncUid;
    private Integer confirmed;

    public long getSyncUid() {
        return syncUid;
    }

    public void setSyncUid(long syncUid) {
        this.syncUid = syncUid;
    }

    public Integer getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Integer confirmed) {
        this.confirmed = confirmed;
    }
}
