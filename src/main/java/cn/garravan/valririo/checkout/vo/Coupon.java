/*
 * Pairs a coupon's code string with the promotion coupon kind it belongs to, as a plain bean with
 * no checks on either field.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionCoupon;

/**
 * A coupon with its code, of a promotion coupon kind.
 */
public class Coupon {
    private String code;
    private PromotionCoupon promotionCoupon;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public PromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public void setPromotionCoupon(PromotionCoupon promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }
}
