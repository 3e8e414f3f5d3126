package pay

import android.app.Activity
import api2.ThirdPartyCouponApi
import app.navigation.ActivityNavigator

/** Opens the group-buy coupons prepared for the sale sn, in the list of their platform's version. */
object PayLauncher {
    @JvmStatic
    fun launch(activity: Activity, sn: String) {
        if (ThirdPartyCouponApi.pendingPrepares.isNotEmpty()) {
            ActivityNavigator.openTuangouCouponListV2(activity, sn)
        } else {
            ActivityNavigator.openTuangouCouponList(activity, sn)
        }
    }
}
