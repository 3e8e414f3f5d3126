package cn.garravan.valririo.sync.entity;

/** The store's synced Alipay NFC member setting. */
public class SyncAlipayBPaasNfcMemberSetting {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
