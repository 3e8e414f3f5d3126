/*
 * Links one pass product to a customer and to the product it covers, and keeps its own uid and the
 * number of times still available. All fields are plain get/set pairs.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A pass product (prepaid times of a product) a customer holds, with the times left.
 */
public class SyncCustomerPassProduct extends Entity {
    /**
     * Each uid is a long that defaults to 0, so an unset uid reads as 0.
     */
    private long uid;
    private long customerUid;
    private long passProductUid;
    private long productUid;
    /**
     * An int that defaults to 0. The setter takes any value, negative included, so nothing here
     * stops the count from going below zero.
     */
    private int availableTimes;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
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

    public int getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(int availableTimes) {
        this.availableTimes = availableTimes;
    }
}
