package cn.garravan.valririo.checkout.vo;

/** A coupon the sale holds that the last calculation could not use. */
public class UnusedCouponItem {
    private final long promotionCouponUid;
    private final String name;

    public UnusedCouponItem(long promotionCouponUid, String name) {
        this.promotionCouponUid = promotionCouponUid;
        this.name = name;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public String getName() {
        return name;
    }
}
