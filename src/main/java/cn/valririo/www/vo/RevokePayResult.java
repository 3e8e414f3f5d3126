package cn.valririo.www.vo;

import java.io.Serializable;

/** The answer to an online payment revoke: its refund status (3 refunded, 4 failed, else refunding). */
public class RevokePayResult implements Serializable {
    private int refundStatus;

    public int getRefundStatus() {
        return refundStatus;
    }
}
