package app.ticket.calc

import app.data.SessionState
import cn.valririo.www.mo.FindCouponResult
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkPromotionCoupon

/** The checks the coupon screens make on the coupons a sale takes, and what they keep on the sale. */
object CouponDialogHelper {

    /** The coupons the customer has used as often as their limit allows. */
    @JvmStatic
    fun getCantUseCoupons(coupons: List<SdkPromotionCoupon>): List<SdkPromotionCoupon> =
        coupons.filter {
            val limit = it.usageLimitTimes
            limit != null && (it.customerAlreadyUsedCodeCount ?: 0) >= limit
        }

    /** The coupon search results go with the sale, for the ticket's coupon lines. */
    @JvmStatic
    fun saveFindCouponResults(results: List<FindCouponResult>) {
        SessionState.sellingManager.sellingState.findCouponResults = ArrayList(results)
    }

    /** The selected coupons still to check against the cashier: those not authorized already (by promotion coupon uid). */
    @JvmStatic
    fun filterCoupons(selectedCoupons: List<CustomerPromotionCoupon>, authorizedUids: List<Long>): List<CustomerPromotionCoupon> =
        selectedCoupons.filter { !authorizedUids.contains(it.promotionCouponUid) }

    /** A coupon from a group-buy platform (the Douyin one this app takes). */
    @JvmStatic
    fun isGroupBuySourceType(sourceType: Int): Boolean = TextUtil.isDouyinSource(sourceType)
}
