package cn.garravan.valririo.sync.entity;

/** A synced stock-taking plan; the one in progress is kept in the settings as JSON. */
public class SyncStockTakingPlan implements java.io.Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }
}
