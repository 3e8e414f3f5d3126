package cn.garravan.valririo.sync.entity;

/**
 * One attribute package (a group of tags to pick from) of a product.
 */
public class SyncProductAttributePackage extends Entity {
    private long uid;
    private String packageName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
