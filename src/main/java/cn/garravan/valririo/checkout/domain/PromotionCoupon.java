/*
 * Holds one coupon kind as a plain serializable bean: a uid, a name, a template and a code string,
 * plus a nested holder for where the kind's codes come from. Each field is read and written only
 * through its getter and setter pair. None of them checks its input, so null strings and a null
 * holder pass through unchanged.
 */
package cn.garravan.valririo.checkout.domain;

/**
 * A coupon kind a promotion hands out.
 */
public class PromotionCoupon implements java.io.Serializable {
    /**
     * uid is a primitive long, so a coupon kind that is never given one reads as 0, not null.
     */
    private long uid;
    private String name;
    /**
     * SimpleCodeInfo implements Serializable as well, which a serialized PromotionCoupon needs
     * because it holds this field.
     */
    private SimpleCodeInfo simpleCodeInfo;
    private String couponTemplate;
    private String promotionCouponCode;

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
    public static class SimpleCodeInfo implements java.io.Serializable {
        /**
         * sourceType is a boxed Integer and may be null; nothing here limits which values it
         * takes.
         */
        private Integer sourceType;
        /** The customer who made the code (0 or null: none). */
        private Long createdByCustomerUid;

        public Long getCreatedByCustomerUid() {
            return createdByCustomerUid;
        }

        public void setCreatedByCustomerUid(Long createdByCustomerUid) {
            this.createdByCustomerUid = createdByCustomerUid;
        }

        public Integer getSourceType() {
            return sourceType;
        }

        public void setSourceType(Integer sourceType) {
            this.sourceType = sourceType;
        }
    }

    public String getCouponTemplate() {
        return couponTemplate;
    }

    public void setCouponTemplate(String couponTemplate) {
        this.couponTemplate = couponTemplate;
    }

    public String getPromotionCouponCode() {
        return promotionCouponCode;
    }

    public void setPromotionCouponCode(String promotionCouponCode) {
        this.promotionCouponCode = promotionCouponCode;
    }
}
