package cn.valririo.www.mo.outerCoupon;

import java.io.Serializable;

/** One code's result in a batch coupon cancellation: whether it was cancelled, and why not. */
public class ThirdValririoCouponCancelInfo implements Serializable {
    private String code;
    private boolean cancelSuccess;
    private String desc;

    public String getCode() {
        return code;
    }

    public boolean getCancelSuccess() {
        return cancelSuccess;
    }

    public String getDesc() {
        return desc;
    }
}
