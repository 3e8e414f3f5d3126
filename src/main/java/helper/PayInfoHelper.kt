package helper

import api2.CouponApi
import api2.ThirdPartyCouponApi
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity

/** The rows of the checkout's pay summary. */
object PayInfoHelper {
    /** The group-buy coupon row is cleared: the prepared coupons no longer pay the sale. */
    @JvmStatic
    fun clear(activity: CheckoutNewActivity) {
        CouponApi.usePrepareCoupons.clear()
        ThirdPartyCouponApi.pendingPrepares.clear()
        activity.refreshPayData()
    }
}
