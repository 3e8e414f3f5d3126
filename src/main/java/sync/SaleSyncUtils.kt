package sync

import app.data.SessionState
import cn.valririo.www.android_phone_pos.base.BaseActivity

/** Keeps the sale in step with the coupons and customer that pay for it. */
object SaleSyncUtils {
    /** The customer's coupons used on the sale are let go. */
    @JvmStatic
    fun clear() {
        SessionState.sellingManager.sellingState.usedCustomerCoupons.clear()
    }

    /** A prepared coupon of pay method payCode pays the sale sn: the sale is calculated again with it. */
    @JvmStatic
    fun refreshCouponPay(activity: BaseActivity, payCode: Int, sn: String) {
        activity.showLoading()
        SessionState.sellingManager.sellingState.pendingPayMethodCode = payCode.toString()
        SessionState.sellingManager.recalculate()
    }
}
