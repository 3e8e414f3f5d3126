package thirdpay

import android.app.Activity
import api2.ThirdPartyCouponApi
import app.navigation.ActivityNavigator

/** Opens the coupons of the group-buy pay method payCode prepared for the sale sn, to be consumed. */
object ThirdPayLauncher {
    @JvmStatic
    fun launch(activity: Activity, payCode: Int, sn: String) {
        if (ThirdPartyCouponApi.pendingPrepares.any { it.payMethodCode == payCode }) {
            ActivityNavigator.openTuangouCouponListV2(activity, sn)
        } else {
            ActivityNavigator.openTuangouCouponList(activity, sn)
        }
    }
}
