/*
 * Holds a self-service order's numeric id and its order number string, the same pair
 * SocketHangOrder keeps as selfServiceOrderId and selfServiceOrderNo.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** A self-service order merged into the ticket. */
public class SelfServiceOrderSimpleInfo implements Serializable {
    private long orderId;
    private String orderNo;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
