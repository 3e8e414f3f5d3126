package cn.garravan.valririo.sync.entity;

/**
 * A serial number of a product, with its state (1 in stock, 2 sold).
 */
public class SyncProductSN extends Entity {
    private long productUid;
    private String sn;
    private int state;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
