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
}
