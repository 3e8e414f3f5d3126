package cn.garravan.valririo.sync.entity;

/** The store's synced customer deposit rule. */
public class SyncCustomerDepositRule {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
