/*
 * Describes one attribute package as a mutable bean whose setters store values unchanged; the
 * fields declared here add to whatever Entity provides.
 */
package cn.garravan.valririo.sync.entity;

/**
 * One attribute package (a group of tags to pick from) of a product.
 */
public class SyncProductAttributePackage extends Entity {
    private long uid;
    private String packageName;
    private String packageDisplayName;
    private int packageType;
    /**
     * minTastes and maxTastes are plain ints with no check, so nothing here stops min from
     * exceeding max or either from going negative; any bound is applied by the code that reads
     * them.
     */
    private int minTastes;
    private int maxTastes;
    /**
     * enjoyDiscount is an Integer and stays null when never set; unboxing it, as in int d =
     * getEnjoyDiscount(), then throws NullPointerException.
     */
    private Integer enjoyDiscount;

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

    public String getPackageDisplayName() {
        return packageDisplayName;
    }

    public void setPackageDisplayName(String packageDisplayName) {
        this.packageDisplayName = packageDisplayName;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public int getMinTastes() {
        return minTastes;
    }

    public void setMinTastes(int minTastes) {
        this.minTastes = minTastes;
    }

    public int getMaxTastes() {
        return maxTastes;
    }

    public void setMaxTastes(int maxTastes) {
        this.maxTastes = maxTastes;
    }

    public Integer getEnjoyDiscount() {
        return enjoyDiscount;
    }

    public void setEnjoyDiscount(Integer enjoyDiscount) {
        this.enjoyDiscount = enjoyDiscount;
    }
}
