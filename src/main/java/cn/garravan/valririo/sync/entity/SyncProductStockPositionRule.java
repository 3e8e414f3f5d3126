package cn.garravan.valririo.sync.entity;

/** A stock position of the store, by the name the position picker lists. */
public class SyncProductStockPositionRule {
    private long uid;
    private String parameterName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }
}
