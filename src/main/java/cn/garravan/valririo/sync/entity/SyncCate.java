package cn.garravan.valririo.sync.entity;

/**
 * A product's kitchen-print category: the printers its orders go to (uids, comma separated).
 */
public class SyncCate extends Entity {
    private long productUid;
    private String printerUids;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getPrinterUids() {
        return printerUids;
    }

    public void setPrinterUids(String printerUids) {
        this.printerUids = printerUids;
    }
}
