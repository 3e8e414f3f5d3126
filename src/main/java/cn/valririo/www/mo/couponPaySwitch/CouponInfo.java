package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;

/** A group-buy coupon to redeem: how many pieces, its code and the coupon order it belongs to. */
public class CouponInfo implements Serializable {
    private int qty;
    private String couponCode;
    private String couponOrderNo;

    public CouponInfo(int qty, String couponCode, String couponOrderNo) {
        this.qty = qty;
        this.couponCode = couponCode;
        this.couponOrderNo = couponOrderNo;
    }

    public int getQty() {
        return qty;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponOrderNo() {
        return couponOrderNo;
    }
}
