/*
 * Carries one delivery's number, its product lines with checked quantities, and a flag for whether
 * its delivery code was scanned, all through plain accessors.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/** A delivery (by its number) of a received stock flow, checked by scanning its code. */
public class SdkCheckDelivery implements Serializable {

    private String deliveryNo;
    /**
     * The setter stores the given list itself, so later changes to that list show through
     * getItems; the field is null until set.
     */
    private List<SdkCheckDeliveryItem> items;
    /**
     * Reads false until set, and the getter takes the bean form isHasScanDeliveryCode.
     */
    private boolean hasScanDeliveryCode;

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public List<SdkCheckDeliveryItem> getItems() {
        return items;
    }

    public void setItems(List<SdkCheckDeliveryItem> items) {
        this.items = items;
    }

    public boolean isHasScanDeliveryCode() {
        return hasScanDeliveryCode;
    }

    public void setHasScanDeliveryCode(boolean hasScanDeliveryCode) {
        this.hasScanDeliveryCode = hasScanDeliveryCode;
    }
}
