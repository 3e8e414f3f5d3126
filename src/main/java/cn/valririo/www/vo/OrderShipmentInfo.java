/*
 * Holds a shipment id, a tracking number and a carrier id, each with a getter and setter; it is
 * Serializable.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** One shipment of a web order: the courier and its tracking number. */
public class OrderShipmentInfo implements Serializable {

    /**
     * A boxed Long, so it can be null; unboxing a null id into a long throws.
     */
    private Long shipmentId;
    private String trackingNo;
    private String carrierId;

    public Long getShipmentId() {
        return shipmentId;
    }

    public void setShipmentId(Long shipmentId) {
        this.shipmentId = shipmentId;
    }

    public String getTrackingNo() {
        return trackingNo;
    }

    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }
}
