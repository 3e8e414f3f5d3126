package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkPromotionCoupon;

import java.io.Serializable;

/** A coupon a customer holds: its code, the promotion coupon it is of, and where it stands. */
public class CustomerCoupon implements Serializable {
    private String code;
    private SdkPromotionCoupon promotionCoupon;
    private CustomerCouponStatus status = CustomerCouponStatus.VALID;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public SdkPromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public void setPromotionCoupon(SdkPromotionCoupon promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }

    public CustomerCouponStatus getStatus() {
        return status;
    }

    public void setStatus(CustomerCouponStatus status) {
        this.status = status;
    }
}
