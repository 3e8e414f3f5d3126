/*
 * A mutable holder for one payment's fields: numeric ids and codes default to 0, while text,
 * amounts and the subsidy list default to null until assigned.
 */
package cn.valririo.www.vo

import java.math.BigDecimal

/** One payment of an order: its method, amounts and the cards, passes and subsidies it used. */
class OrderPayInfo {
    var id: Int = 0
    var userId: Int = 0
    var productOrderId: Int = 0
    var orderNo: String? = null
    var datetime: String? = null
    var payMethodCode: Int = 0
    var payMethodName: String? = null
    /**
     * Amounts are nullable BigDecimal, so an amount never set reads null rather than zero.
     */
    var payAmount: BigDecimal? = null
    var afterPayBalance: BigDecimal? = null
    var state: Int = 0
    var couponFee: BigDecimal? = null
    var shoppingCardUserId: Int = 0
    var shoppingCardUid: Long = 0
    var customerPassProductUserId: Int = 0
    var customerPassProductUid: Long = 0
    var useCustomerPassProductTimes: Int = 0
    var prePayCardUserId: Int = 0
    var prePayCardUid: Long = 0
    var extendOrderNo: String? = null
    var comment: String? = null
    var cashCouponCodeTotalCashAmount: BigDecimal? = null
    var paymentNo: String? = null
    var usedGiftMoney: BigDecimal? = null
    var afterUsedGiftMoney: BigDecimal? = null
    /**
     * Null unless a list is assigned, which differs from an empty list.
     */
    var subsidys: List<SubsidyAmount>? = null
    var surchargeAmount: BigDecimal? = null
}
