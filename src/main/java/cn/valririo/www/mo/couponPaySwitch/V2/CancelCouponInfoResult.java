/*
 * Holds the reply to a group-buy coupon cancel: the local order number, a success flag and one
 * entry per coupon.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The answer to a group-buy coupon cancel: the order it was cancelled on. */
public class CancelCouponInfoResult implements Serializable {
    private String localOrderNo;
    private boolean success;
    /**
     * Starts empty and has no setter, so callers read and add to the very list the getter returns.
     */
    private List<CancelCouponInfo> cancelCouponInfoList = new ArrayList<>();

    public List<CancelCouponInfo> getCancelCouponInfoList() {
        return cancelCouponInfoList;
    }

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
