package cn.garravan.valririo.checkout.domain;

/**
 * A coupon kind a promotion hands out.
 */
public class PromotionCoupon {
    private long uid;
    private String name;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Print template of the coupon; null prints the built-in one. */
    private String couponTemplate;

    public String getCouponTemplate() {
        return couponTemplate;
    }

    public void setCouponTemplate(String couponTemplate) {
        this.couponTemplate = couponTemplate;
    }
}
