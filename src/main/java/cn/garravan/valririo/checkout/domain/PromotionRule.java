package cn.garravan.valririo.checkout.domain;

/**
 * A promotion rule; a rule created from a coupon is flagged initByCoupon.
 */
public class PromotionRule {
    private long uid;
    private boolean initByCoupon;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isInitByCoupon() {
        return initByCoupon;
    }

    public void setInitByCoupon(boolean initByCoupon) {
        this.initByCoupon = initByCoupon;
    }
}
