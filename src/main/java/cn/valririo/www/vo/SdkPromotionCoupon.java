package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkPromotionCoupon implements Serializable {

    private String endDate;
    private String name;
    private cn.garravan.valririo.checkout.domain.PromotionCoupon.SimpleCodeInfo simpleCodeInfo;
    private long uid;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public cn.garravan.valririo.checkout.domain.PromotionCoupon.SimpleCodeInfo getSimpleCodeInfo() {
        return simpleCodeInfo;
    }

    public void setSimpleCodeInfo(cn.garravan.valririo.checkout.domain.PromotionCoupon.SimpleCodeInfo simpleCodeInfo) {
        this.simpleCodeInfo = simpleCodeInfo;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private java.math.BigDecimal sellingPrice;
    private String promotionCouponCode;

    /** What the shop sells the coupon for. */
    public java.math.BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    public String getPromotionCouponCode() {
        return promotionCouponCode;
    }
}
