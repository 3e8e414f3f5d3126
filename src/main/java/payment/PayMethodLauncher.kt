package payment

import android.app.Activity
import app.navigation.ActivityNavigator
import cn.valririo.www.vo.SdkCustomerPayMethod

/** The coupon row of a group-buy pay method is opened again: its coupons for the sale sn show. */
object PayMethodLauncher {
    @JvmStatic
    fun start(activity: Activity, payMethod: SdkCustomerPayMethod, sn: String) {
        ActivityNavigator.openTuangouCouponSearchV2(activity, payMethod, sn)
    }
}
