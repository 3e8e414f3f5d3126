package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;

/** A prepared group-buy coupon chosen for the sale: how many of its pieces, paid with which pay method. */
public class UsePrepareCouponV2 implements Serializable {
    private PrepareCouponResponse prepareCoupon;
    private int qty;
    private int payMethodCode;

    public UsePrepareCouponV2(PrepareCouponResponse prepareCoupon, int qty, int payMethodCode) {
        this.prepareCoupon = prepareCoupon;
        this.qty = qty;
        this.payMethodCode = payMethodCode;
    }

    public PrepareCouponResponse getPrepareCoupon() {
        return prepareCoupon;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }
}
