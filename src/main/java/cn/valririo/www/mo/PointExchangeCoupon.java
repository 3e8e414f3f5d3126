package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.valririo.www.vo.CustomerPromotionCoupon;

/**
 * A coupon got for points: its kind and the codes handed out.
 */
public class PointExchangeCoupon {
    private PromotionCoupon coupon;
    private CustomerPromotionCoupon[] codes;

    public PromotionCoupon getCoupon() {
        return coupon;
    }

    public void setCoupon(PromotionCoupon coupon) {
        this.coupon = coupon;
    }

    public CustomerPromotionCoupon[] getCodes() {
        return codes;
    }

    public void setCodes(CustomerPromotionCoupon[] codes) {
        this.codes = codes;
    }
}
