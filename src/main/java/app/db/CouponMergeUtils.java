package app.db;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCashier;

/**
 * Which of a sale's coupons the cashier may not take. The device keeps no cashier limits on
 * coupons, so a signed-in cashier may take each of them.
 */
public class CouponMergeUtils {
    public static final CouponMergeUtils instance = new CouponMergeUtils();

    public List<CustomerPromotionCoupon> getCashierNotAllowedCoupons(List<CustomerPromotionCoupon> coupons, SdkCashier cashier) {
        List<CustomerPromotionCoupon> notAllowed = new ArrayList<>();
        if (cashier == null) {
            notAllowed.addAll(coupons);
        }
        return notAllowed;
    }
}
