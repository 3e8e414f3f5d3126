package cn.valririo.www.vo;

import java.io.Serializable;

/** A promotion rule, by uid. */
public class SdkPromotionRule implements Serializable {
    private long uid;
    private String name;
    private long promotionCouponUid;

    public SdkPromotionRule() {
    }

    public SdkPromotionRule(long uid) {
        this.uid = uid;
    }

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

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    // How a coupon rule is used; 1 is a coupon used on the sale (receipts list its savings).
    private Integer useType;

    public Integer getUseType() {
        return useType;
    }

    public void setUseType(Integer useType) {
        this.useType = useType;
    }

    /** The kind of rule: PromotionCashBack, PromotionProductDiscount ... */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
