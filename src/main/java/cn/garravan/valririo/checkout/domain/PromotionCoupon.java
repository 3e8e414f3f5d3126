package cn.garravan.valririo.checkout.domain;

/**
 * A coupon kind a promotion hands out.
 */
public class PromotionCoupon {
    private long uid;
    private String name;
    private SimpleCodeInfo simpleCodeInfo;
    private String couponTemplate;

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

    public SimpleCodeInfo getSimpleCodeInfo() {
        return simpleCodeInfo;
    }

    public void setSimpleCodeInfo(SimpleCodeInfo simpleCodeInfo) {
        this.simpleCodeInfo = simpleCodeInfo;
    }

    /** Where a coupon's code comes from. */
    public static class SimpleCodeInfo {
        private Integer sourceType;
        // The customer who created the coupon code; null or 0 for a store's code.
        private Long createdByCustomerUid;

        public Integer getSourceType() {
            return sourceType;
        }

        public void setSourceType(Integer sourceType) {
            this.sourceType = sourceType;
        }

        public Long getCreatedByCustomerUid() {
            return createdByCustomerUid;
        }
    }

    public String getCouponTemplate() {
        return couponTemplate;
    }

    public void setCouponTemplate(String couponTemplate) {
        this.couponTemplate = couponTemplate;
    }
}
