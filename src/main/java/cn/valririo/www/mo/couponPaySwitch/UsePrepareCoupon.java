package cn.valririo.www.mo.couponPaySwitch;

/** A prepared group-buy coupon (first version) chosen for the sale: how many pieces, paid with which pay method. */
public class UsePrepareCoupon {
    private PrepareCouponResponseDTO prepareCoupon;
    private int qty;
    private int payMethodCode;

    public UsePrepareCoupon(PrepareCouponResponseDTO prepareCoupon, int qty, int payMethodCode) {
        this.prepareCoupon = prepareCoupon;
        this.qty = qty;
        this.payMethodCode = payMethodCode;
    }

    public PrepareCouponResponseDTO getPrepareCoupon() {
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
