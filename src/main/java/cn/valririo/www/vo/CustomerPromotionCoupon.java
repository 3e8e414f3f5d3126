package cn.valririo.www.vo;

import java.io.Serializable;

public class CustomerPromotionCoupon implements Serializable {

    private String code;
    private boolean manualAdd;
    private String originalCouponCode;
    private String originalCouponNo;
    private SdkPromotionCoupon promotionCoupon;
    private Long promotionCouponUid;
    private int type;
    /** Where the code comes from (the coupon's code source; 0: this system). */
    private int sourceType;
    /** The code that was scanned when this coupon's code was expanded from it. */
    private String originalCode;
    // When the customer got the coupon; it starts no earlier than this.
    private String createdDateTime;
    // Merge mode: the coupons of the same promotion coupon this row stands for, and how many are selected.
    private transient java.util.List<CustomerPromotionCoupon> mergeCoupons;
    private transient int selectedCounts;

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

    public SdkPromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public void setPromotionCoupon(SdkPromotionCoupon promotionCoupon) {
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

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getOriginalCode() {
        return originalCode;
    }

    public void setOriginalCode(String originalCode) {
        this.originalCode = originalCode;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public java.util.List<CustomerPromotionCoupon> getMergeCoupons() {
        return mergeCoupons;
    }

    public void setMergeCoupons(java.util.List<CustomerPromotionCoupon> mergeCoupons) {
        this.mergeCoupons = mergeCoupons;
    }

    public int getSelectedCounts() {
        return selectedCounts;
    }

    public void setSelectedCounts(int selectedCounts) {
        this.selectedCounts = selectedCounts;
    }

    /** The selected members of the merged group: the first selectedCounts of it. */
    public java.util.List<CustomerPromotionCoupon> getSelectedCoupons() {
        java.util.List<CustomerPromotionCoupon> selected = new java.util.ArrayList<>();
        if (mergeCoupons != null) {
            selected.addAll(mergeCoupons.subList(0, Math.min(selectedCounts, mergeCoupons.size())));
        }
        return selected;
    }

    /** The member of the merged group that the selected count ends at. */
    public CustomerPromotionCoupon getLastSelectedCoupon() {
        return mergeCoupons.get(selectedCounts - 1);
    }

    /** Makes the customer's coupon for a code of a promotion coupon. */
    public static class Builder {
        private final boolean manualAdd;
        private final String code;
        private final SdkPromotionCoupon promotionCoupon;

        public Builder(boolean manualAdd, String code, SdkPromotionCoupon promotionCoupon) {
            this.manualAdd = manualAdd;
            this.code = code;
            this.promotionCoupon = promotionCoupon;
        }

        public Builder(String code, SdkPromotionCoupon promotionCoupon) {
            this(false, code, promotionCoupon);
        }

        public CustomerPromotionCoupon create() {
            CustomerPromotionCoupon coupon = new CustomerPromotionCoupon();
            coupon.setManualAdd(manualAdd);
            coupon.setCode(code);
            coupon.setPromotionCoupon(promotionCoupon);
            coupon.setPromotionCouponUid(promotionCoupon.getUid());
            return coupon;
        }
    }
}
