package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class CustomerPromotionInfo {
    private List<CustomerPromotionCoupon> promotionCoupons;

    public void setPromotionCoupons(List<CustomerPromotionCoupon> promotionCoupons) {
        this.promotionCoupons = promotionCoupons;
    }
}
