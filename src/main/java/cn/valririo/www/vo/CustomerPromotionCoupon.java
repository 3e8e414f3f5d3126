package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.domain.PromotionCoupon;

import java.io.Serializable;

public class CustomerPromotionCoupon implements Serializable {

    private String code;
    private boolean manualAdd;
    private String originalCouponCode;
    private String originalCouponNo;
    private PromotionCoupon promotionCoupon;
    private Long promotionCouponUid;
    private int type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isManualAdd() {
        return manualAdd;
    }

    public void setManualAdd(boolean manualAdd) {
        this.manualAdd = manualAdd;
    }

    public String getOriginalCouponCode() {
        return originalCouponCode;
    }

    public void setOriginalCouponCode(String originalCouponCode) {
        this.originalCouponCode = originalCouponCode;
    }

    public String getOriginalCouponNo() {
        return originalCouponNo;
    }

    public void setOriginalCouponNo(String originalCouponNo) {
        this.originalCouponNo = originalCouponNo;
    }

    public PromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public void setPromotionCoupon(PromotionCoupon promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }

    public Long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(Long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
