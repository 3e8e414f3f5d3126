package cn.garravan.valririo.sync.entity;

/**
 * A synced outside-service config: its type number (1008 WeChat face pay) and its settings as
 * custom JSON.
 */
public class SyncApiConfig extends Entity {
    private long uid;
    private int typeNumber;
    private String customJson;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(int typeNumber) {
        this.typeNumber = typeNumber;
    }

    public String getCustomJson() {
        return customJson;
    }

    public void setCustomJson(String customJson) {
        this.customJson = customJson;
    }
}
