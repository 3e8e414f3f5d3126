package cn.valririo.www.vo;

import java.io.Serializable;

/** A reason the delivery platform accepts for cancelling a delivery order. */
public class DeliverOrderCancelReason implements Serializable {
    private int id;
    private String reason;

    public int getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }
}
