package coupon

import android.app.Activity
import app.navigation.ActivityNavigator
import app.sell.state.CheckoutSession
import cn.valririo.www.vo.SdkCustomerPayMethod

/** The group-buy pay method is chosen: its coupons are searched for the sale sn. */
object CouponPayLauncher {
    @JvmStatic
    fun launch(activity: Activity, payMethod: SdkCustomerPayMethod, sn: String) {
        CheckoutSession.tuangouPayMethod = payMethod
        ActivityNavigator.openTuangouCouponSearch(activity, payMethod, sn)
    }
}
