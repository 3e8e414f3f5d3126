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
}
