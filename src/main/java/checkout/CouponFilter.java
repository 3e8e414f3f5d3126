package checkout;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkPromotionCoupon;

/** Sorts out the coupons that can't be used any more. */
public class CouponFilter {

    /** The coupons the customer has already used as many times as their usage limit allows. */
    public static List<SdkPromotionCoupon> filterInvalid(List<SdkPromotionCoupon> coupons) {
        List<SdkPromotionCoupon> invalid = new ArrayList<>();
        for (SdkPromotionCoupon coupon : coupons) {
            Integer limit = coupon.getUsageLimitTimes();
            Integer used = coupon.getCustomerAlreadyUsedCodeCount();
            if (limit != null && limit > 0 && used != null && used >= limit) {
                invalid.add(coupon);
            }
        }
        return invalid;
    }
}
