package groupbuy

import android.app.Activity
import api2.CouponApi

/** Asks the group-buy platform which of the sale's goods the coupon code suits (answer: the request's respond). */
object GroupBuyHelper {
    @JvmStatic
    fun verifyCode(activity: Activity, payMethodCode: Int, code: String) {
        CouponApi.querySuitableDetails(payMethodCode.toString(), code)
    }
}
