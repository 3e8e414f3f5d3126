/*
 * Plain bean binding a tag EPC string to a product for a user, with an int status and an expiry
 * kept as text. Accessors store and return values unchanged.
 */
package cn.garravan.valririo.sync.entity;

/** A UHF tag (EPC) bound to a product; status 1 is an active binding. */
public class SyncUhfRfidBinding extends Entity {
    private long productUid;
    /**
     * Stored as given, with no length, character or uniqueness check.
     */
    private String rfidCardEpc;
    /**
     * 0 on a new instance; the setter accepts any int.
     */
    private int rfidCardStatus;
    private long userId;
    // When the bound tag expires (empty: no end).
    private String periodDate;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getRfidCardEpc() {
        return rfidCardEpc;
    }

    public void setRfidCardEpc(String rfidCardEpc) {
        this.rfidCardEpc = rfidCardEpc;
    }

    public int getRfidCardStatus() {
        return rfidCardStatus;
    }

    public void setRfidCardStatus(int rfidCardStatus) {
        this.rfidCardStatus = rfidCardStatus;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPeriodDate() {
        return periodDate;
    }

    public void setPeriodDate(String periodDate) {
        this.periodDate = periodDate;
    }
}
