package app.ticket.calc

import app.data.SessionState
import app.pay.CustomerRepository
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo
import cn.valririo.www.vo.BatchValidPromotionCouponResponse
import java.math.BigDecimal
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

    /**
     * Checks again the coupon codes a hung order kept; the callback gets the names of those that
     * can no longer be used ("" when all can, null when the check failed).
     */
    @JvmStatic
    fun checkCoupons(codes: List<String>, callback: (String?) -> Unit) {
        CustomerRepository.batchValidCoupon(codes, null)
            .setResponseListener { data ->
                val results = data.result as? Array<*>
                if (!data.isSuccess || results == null) {
                    callback(null)
                } else {
                    callback(results.filterIsInstance<BatchValidPromotionCouponResponse>().filter { it.canUse != 1 }
                        .joinToString(",") { it.sdkPromotionCoupon?.name ?: it.code })
                }
            }
            .setErrorListener { callback(null) }
    }

    /** What the consumed group-buy coupons of both services take off the sale. */
    @JvmStatic
    fun calcDiscountAmount(consumed: List<ApiRespondData<ConsumeCouponResponseDTO>>,
                           consumedV2: List<ApiRespondData<ThirdPartyConsumeResponseInfo>>): BigDecimal {
        var amount = BigDecimal.ZERO
        consumed.mapNotNull { it.result?.totalDiscountAmount }.forEach { amount = amount.add(it) }
        consumedV2.mapNotNull { it.result?.totalDiscountAmount }.forEach { amount = amount.add(it) }
        return amount
    }
}
