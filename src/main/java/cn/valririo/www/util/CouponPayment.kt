/*
 * Turns coupon pricing and consumption results into ticket payment amounts. calculateCouponUse
 * merges ThirdPartyCouponApi.pendingPrepares with the caller's coupons and sends them to
 * beforeConsume. The response goes to onCouponCalculated or onCouponCalculateFailed, and both end
 * by calling the listener with 0 for success or -1 for failure. On success the shared
 * pendingPrepares list is replaced and the selling state is recalculated. applyCouponPayment reads
 * the shared lists CouponApi.listAfterConsume and ThirdPartyCouponApi.consumeResponses and
 * subtracts their discounts from the amount passed in.
 */
package cn.valririo.www.util

import api2.CouponApi
import api2.ThirdPartyCouponApi
import app.data.SessionState
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.V2.ConsumeCodeInfo
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.vo.SdkTicketPayment
import com.android.volley.VolleyError
import java.math.BigDecimal
import java.math.RoundingMode
import app.navigation.ResourceUtil
import cn.valririo.www.android_phone_pos.valririoWk.R.string as StringRes2

/**
 * When isCoupon is set, the two blocks run independently and each starts from the original amount.
 * So if both lists have entries, the second block overwrites amount and localOrderNo.
 */
fun applyCouponPayment(ticketPayment: SdkTicketPayment, amount: BigDecimal) {
    // 传统优惠券（CouponApi）
    if (ticketPayment.isCoupon && !CouponApi.listAfterConsume.isNullOrEmpty()) {
        var totalCouponDiscount = BigDecimal.ZERO
        val consumeCoupons = ArrayList<ConsumeCouponResponseDTO>(CouponApi.listAfterConsume.size)
        // Only successful responses count, and a failed one adds neither a coupon nor a discount.
        // Example: amount 100 with successes discounting 10 and 5 plus one failure gives 85.
        for (data in CouponApi.listAfterConsume) {
            if (data.isSuccess) {
                consumeCoupons.add(data.result)
                totalCouponDiscount = totalCouponDiscount.add(data.result.totalDiscountAmount)
            }
        }
        ticketPayment.consumeCoupons = consumeCoupons
        if (consumeCoupons.isNotEmpty()) {
            // The order number comes from the first successful response. If there is none,
            // localOrderNo keeps its previous value.
            ticketPayment.localOrderNo = consumeCoupons[0].localOrderNo
        }
        ticketPayment.amount = amount.subtract(totalCouponDiscount)
    }

    // 新优惠券（ThirdPartyCouponApi）
    if (ticketPayment.isCoupon && ThirdPartyCouponApi.consumeResponses.isNotEmpty()) {
        var couponTotalDiscountAmount = BigDecimal.ZERO
        val consumeCouponV2s = ArrayList<ThirdPartyConsumeResponseInfo>(ThirdPartyCouponApi.consumeResponses.size)
        for (data in ThirdPartyCouponApi.consumeResponses) {
            if (data.isSuccess) {
                consumeCouponV2s.add(data.result)
                couponTotalDiscountAmount = couponTotalDiscountAmount.add(data.result.totalDiscountAmount)
            }
        }
        ticketPayment.consumeCouponV2s = consumeCouponV2s
        if (consumeCouponV2s.isNotEmpty()) {
            ticketPayment.localOrderNo = consumeCouponV2s[0].localOrderNo
        }

        // 支付方式是否有效
        if (ThirdPartyCouponApi.canUsePayMethod(ticketPayment.payMethodCode)) {
            ticketPayment.amount = amount.subtract(couponTotalDiscountAmount)
        } else {
            ticketPayment.amount = amount
        }
    }
}

/**
 * The listener gets 0 with a success message, or -1 with an error message. It is called from the
 * request's success or error listener, not directly by this function.
 */
fun calculateCouponUse(
    useCoupons: MutableList<UsePrepareCouponV2>,
    payMethodCode: Int,
    sn: String,
    listener: (code: Int, msg: String) -> Unit
) {
    // 1. 构建核销消费券请求参数列表
    val consumeCodeInfoList = mutableListOf<ConsumeCodeInfo>()

    // 添加已选优惠券
    ThirdPartyCouponApi.pendingPrepares.forEach {
        // Coupons already pending are sent again alongside the new ones, so the request covers the
        // whole set.
        consumeCodeInfoList.add(ConsumeCodeInfo(it.prepareCoupon.couponCode, it.qty))
    }

    // 添加待核销优惠券
    val validCoupons = useCoupons.filter { it.qty > 0 }
    consumeCodeInfoList.addAll(validCoupons.map { ConsumeCodeInfo(it.prepareCoupon.couponCode, it.qty) })

    // 2. 请求优惠券核销价格信息
    ThirdPartyCouponApi.beforeConsume(payMethodCode.toString(), consumeCodeInfoList)
        .setSuccessListener { response ->
            onCouponCalculated(consumeCodeInfoList, useCoupons, sn, listener, response as ApiRespondData<ThirdPartyConsumeResponseInfo>)
        }
        .setErrorListener { error ->
            onCouponCalculateFailed(listener, error)
        }
}

/**
 * 优惠券核销价格信息请求成功
 */
private fun onCouponCalculated(
    consumeCodeInfoList: List<ConsumeCodeInfo>,
    couponList: List<UsePrepareCouponV2>,
    tempCustomerId: String,
    callback: (Int, String) -> Unit,
    response: ApiRespondData<ThirdPartyConsumeResponseInfo>
) {
    // canConsume is 0 on success and -1 on any failure. It is passed to callback together with
    // resultMsg at the end.
    val canConsume: Int
    var resultMsg: String
    var bean: ThirdPartyConsumeResponseInfo? = null

    if (response.isSuccess) {
        bean = response.result

        val builder = StringBuilder(256)
        if (bean != null) {
            val validCoupons = ArrayList<UsePrepareCouponV2>(consumeCodeInfoList.size)
            // 设置每个优惠券的使用金额
            for (consumeInfo in bean.consumeInfo) {
                // Response entries are matched to couponList by couponCode. Entries with no
                // matching code there are skipped.
                val couponUse = couponList.firstOrNull {
                    it.prepareCoupon.couponCode == consumeInfo.couponCode
                }

                if (couponUse != null) {
                    validCoupons.add(couponUse)
                    couponUse.prepareCoupon.couponUseAmount = consumeInfo.couponUseAmount

                    // 本金额、折扣金额均为可使用张数的总金额，计算均摊到每张优惠券
                    val qtyBigDecimal = BigDecimal.valueOf(couponUse.qty.toLong())
                    // bookAmount and discountAmount arrive as totals for all qty units and are
                    // split per unit to nine decimals, rounded half up. For example, 10 over qty 3
                    // gives 3.333333333. A qty of 0 makes divide throw ArithmeticException.
                    couponUse.prepareCoupon.bookAmount = consumeInfo.bookAmount.divide(
                        qtyBigDecimal,
                        9,
                        RoundingMode.HALF_UP
                    )
                    couponUse.prepareCoupon.discountAmount = consumeInfo.discountAmount.divide(
                        qtyBigDecimal,
                        9,
                        RoundingMode.HALF_UP
                    )
                }
            }

            // 若未添加到列表的券，金额设置为0
            couponList.filter { it !in validCoupons }.forEach {
                // Coupons in couponList that got no response entry have their use amount set to
                // zero.
                it.prepareCoupon.couponUseAmount = BigDecimal.ZERO
            }

            // 去掉最后一个字符
            if (builder.isNotEmpty()) {
                builder.deleteCharAt(builder.length - 1)
            }
        } else {
            // 获取消费券失败原因
            builder.append(response.allErrorMessage)
        }

        // 未获取失败原因认为操作成功
        if (builder.isEmpty()) {
            // pendingPrepares becomes the old pending list plus every caller coupon with positive
            // qty. The response is then stored and recalculate runs.
            val pendingCoupons = arrayListOf<UsePrepareCouponV2>().apply {
                addAll(ThirdPartyCouponApi.pendingPrepares)
                addAll(couponList.filter { it.qty > 0 })
            }
            ThirdPartyCouponApi.pendingPrepares = pendingCoupons
            canConsume = 0
            resultMsg = ResourceUtil.getString(StringRes2.tuangou_coupon_calculated_success)

            // An empty customer id (the sn argument) stores the response as the current one. Any
            // other value stores it as the temporary one.
            if (tempCustomerId.isEmpty()) {
                SessionState.sellingManager.sellingState.curV2ConsumeResponse = bean
            } else {
                SessionState.sellingManager.sellingState.tempV2ConsumeResponse = bean
            }
            SessionState.sellingManager.recalculate()
        } else {
            canConsume = -1
            resultMsg = builder.toString()
        }
    } else {
        canConsume = -1
        // A failed response passes its combined error message with -1, and pendingPrepares and
        // selling state are left unchanged.
        resultMsg = response.allErrorMessage
    }

    callback(canConsume, resultMsg)
}

/**
 * 优惠券使用价格信息请求失败
 */
private fun onCouponCalculateFailed(callback: (Int, String) -> Unit, error: VolleyError) {
    // Network errors report a fixed failure string, and the VolleyError detail is not passed on.
    callback(-1, ResourceUtil.getString(StringRes2.tuangou_coupon_calculated_fail))
}
