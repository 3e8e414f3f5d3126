package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;

/** One cancelled group-buy coupon: its cancel state ("SUCCESS" when cancelled) and the reason. */
public class CancelCouponInfo implements Serializable {
    private String cancelCouponState;
    private String desc;

    public String getCancelCouponState() {
        return cancelCouponState;
    }

    public String getDesc() {
        return desc;
    }
}
