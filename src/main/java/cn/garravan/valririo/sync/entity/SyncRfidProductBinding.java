/*
 * Plain bean with three fields and paired accessors; productUid and userId are primitive longs
 * that read 0 until set, while rfidCardId is a String that starts null.
 */
package cn.garravan.valririo.sync.entity;

/** An RFID card bound to a product. */
public class SyncRfidProductBinding extends Entity {
    private long productUid;
    private String rfidCardId;
    private long userId;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getRfidCardId() {
        return rfidCardId;
    }

    public void setRfidCardId(String rfidCardId) {
        this.rfidCardId = rfidCardId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
