/*
 * Pairs a delivery's display name with its delivery number for the arrival check; both are plain
 * strings set and read through accessors, and either may be null until it is set.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;

/** A delivery of a sorted stock flow, checked on arrival. */
public class StockFlowCheckDelivery implements Serializable {
    private String showName;
    private String deliveryNo;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }
}
