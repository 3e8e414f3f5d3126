/*
 * Maps a product category of a store user to its printers. The printer uids are kept as one
 * string, as SyncCate does per product, alongside a separate printer setting string. It neither
 * extends Entity nor implements Serializable.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCategoryPrinter {
    /**
     * Its own long key, separate from categoryUid.
     */
    private long id;
    private int userId;
    private long categoryUid;
    private String printerUids;
    /**
     * Null until set; kept as an unparsed string.
     */
    private String printerSetting;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getPrinterUids() {
        return printerUids;
    }

    public void setPrinterUids(String printerUids) {
        this.printerUids = printerUids;
    }

    public String getPrinterSetting() {
        return printerSetting;
    }

    public void setPrinterSetting(String printerSetting) {
        this.printerSetting = printerSetting;
    }
}
