package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;

/** The answer to a group-buy coupon cancel: the order it was cancelled on. */
public class CancelCouponInfoResult implements Serializable {
    private String localOrderNo;
    private boolean success;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
