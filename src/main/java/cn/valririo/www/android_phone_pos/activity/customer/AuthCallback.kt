/*
 * Handles a successful authorization from the coupon-select screen. It adds the uids of the
 * checked coupons to the activity's selected uids, leaving out any that came back as not valid.
 * When every coupon is valid, the list is refreshed; otherwise the not-valid coupons are shown.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCashier

internal class AuthCallback(
    private val checkedCustomerCoupons: List<CustomerPromotionCoupon>,
    private val activity: CustomerCouponSelectActivity
) : AuthDialogFragment.Callback {
    override fun onAuthorized(
        cashier: SdkCashier,
        notValidCoupons: List<CustomerPromotionCoupon>
    ) {
        // For example, if A, B and C are checked and only B is not valid, A and C are added and B
        // is shown. refreshList runs only in the all-valid branch.
        if (notValidCoupons.isEmpty()) {
            CustomerCouponSelectActivity.getSelectedUids(activity).addAll(
                checkedCustomerCoupons.map { it.promotionCoupon.uid }
            )
            CustomerCouponSelectActivity.refreshList(activity)
        } else {
            val notValidCouponUids = notValidCoupons.map { it.promotionCoupon.uid }

            checkedCustomerCoupons.forEach {
                if (!notValidCouponUids.contains(it.promotionCoupon.uid)) {
                    CustomerCouponSelectActivity.getSelectedUids(activity)
                        .add(it.promotionCoupon.uid)
                }
            }
            CustomerCouponSelectActivity.showNotValidCoupons(activity, notValidCoupons)
        }
    }

    /**
     * Cancelling leaves the selected uids untouched.
     */
    override fun onCancel() {
    }
}
