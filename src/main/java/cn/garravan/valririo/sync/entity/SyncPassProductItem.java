/*
 * Keeps one item record keyed by a long uid, with passProductUid and productUid as long keys and
 * an int times count. It is a bare mutable bean whose setters apply no checks, and it has only the
 * implicit no-argument constructor.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPassProductItem {
    private long uid;
    private int userId;
    private int times;
    private long passProductUid;
    private long productUid;
    /**
     * The Date fields are stored and returned by reference, not copied, so changing a Date after
     * passing it to setCreatedDatetime, or changing the object a getter returns, also changes this
     * record.
     */
    private java.util.Date createdDatetime;
    private java.util.Date updatedDatetime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public long getPassProductUid() {
        return passProductUid;
    }

    public void setPassProductUid(long passProductUid) {
        this.passProductUid = passProductUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public java.util.Date getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(java.util.Date createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public java.util.Date getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(java.util.Date updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
