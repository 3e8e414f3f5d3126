/*
 * Holds one item of a customer's pass product for a store user. It points to both the pass product
 * and the customer's pass product, names the product, and keeps two counts of times. Unlike
 * SyncCustomerPassProduct, it neither extends Entity nor implements Serializable.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCustomerPassProductItem {
    private int userId;
    private long uid;
    private long passProductUid;
    private long customerPassProductUid;
    private long productUid;
    /**
     * Both counts are boxed Integers, so they read null until set, whereas
     * SyncCustomerPassProduct's int availableTimes reads 0. Code that unboxes either count throws
     * NullPointerException if it is still null.
     */
    private Integer buyAvailableTimes;
    private Integer availableTimes;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPassProductUid() {
        return passProductUid;
    }

    public void setPassProductUid(long passProductUid) {
        this.passProductUid = passProductUid;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Integer getBuyAvailableTimes() {
        return buyAvailableTimes;
    }

    public void setBuyAvailableTimes(Integer buyAvailableTimes) {
        this.buyAvailableTimes = buyAvailableTimes;
    }

    public Integer getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(Integer availableTimes) {
        this.availableTimes = availableTimes;
    }
}
