package cn.valririo.www.vo;

import java.io.Serializable;

import cn.garravan.valririo.checkout.domain.PromotionCoupon;

/**
 * A promotion coupon as the cloud API and the local tables give it: the promotion's coupon kind
 * (uid, name, code source) with its dates, price, code and usage limits.
 */
public class SdkPromotionCoupon extends PromotionCoupon implements Serializable {
    private String startDate;
    private String endDate;
    // The hours of the day the coupon can be used in, and how many of it one sale can use.
    private String avaliableBeginTime;
    private String avaliableEndTime;
    private int avaliableQuantity = 1;
    private Integer enableCustomCode;
    private String customCode;
    /** How many times one customer may use the coupon (null: no limit). */
    private Integer usageLimitTimes;
    /** How many times the customer has used it already. */
    private Integer customerAlreadyUsedCodeCount;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getAvaliableBeginTime() {
        return avaliableBeginTime;
    }

    public String getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public int getAvaliableQuantity() {
        return avaliableQuantity;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    private java.math.BigDecimal sellingPrice;

    /** What the shop sells the coupon for. */
    public java.math.BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    public Integer getEnableCustomCode() {
        return enableCustomCode;
    }

    public void setEnableCustomCode(Integer enableCustomCode) {
        this.enableCustomCode = enableCustomCode;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public Integer getCustomerAlreadyUsedCodeCount() {
        return customerAlreadyUsedCodeCount;
    }

    public void setCustomerAlreadyUsedCodeCount(Integer customerAlreadyUsedCodeCount) {
        this.customerAlreadyUsedCodeCount = customerAlreadyUsedCodeCount;
    }

    /** The category of the shop's custom-code coupons this one is filed under. */
    private Long customCodeCategoryUid;

    public Long getCustomCodeCategoryUid() {
        return customCodeCategoryUid;
    }

    public void setCustomCodeCategoryUid(Long customCodeCategoryUid) {
        this.customCodeCategoryUid = customCodeCategoryUid;
    }
}
