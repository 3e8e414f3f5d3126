/*
 * Holds just the setting's uid; being an Entity, it is serializable like the other synced
 * entities.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** The store's Alipay NFC membership setting. */
public class SyncAlipayBPaasNfcMemberSetting extends Entity implements Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
