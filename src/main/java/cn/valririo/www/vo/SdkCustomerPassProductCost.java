/*
 * Records, by uid, how a customer's pass product was used, as a use count, through plain
 * accessors.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** The use of a customer's pass product on a ticket item. */
public class SdkCustomerPassProductCost implements Serializable {
    private long uid;
    /**
     * Reads 0 until set; no range is enforced.
     */
    private int useTime;

    public SdkCustomerPassProductCost() {
    }

    public SdkCustomerPassProductCost(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }
}
