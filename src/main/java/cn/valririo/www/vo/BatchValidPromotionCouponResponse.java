package cn.valririo.www.vo;

import java.io.Serializable;

/** The server's check of one coupon code of a batch: 1 in canUse when it can be used, else why not. */
public class BatchValidPromotionCouponResponse implements Serializable {
    private String code;
    private int canUse;
    private String validateErrorMsg;
    private SdkPromotionCoupon sdkPromotionCoupon;

    public String getCode() {
        return code;
    }

    public int getCanUse() {
        return canUse;
    }

    public String getValidateErrorMsg() {
        return validateErrorMsg;
    }

    public SdkPromotionCoupon getSdkPromotionCoupon() {
        return sdkPromotionCoupon;
    }
}
