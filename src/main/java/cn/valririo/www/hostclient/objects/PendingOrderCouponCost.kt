package cn.valririo.www.hostclient.objects

import java.io.Serializable
import java.math.BigDecimal

/**
 * A coupon used on a pending (table) order: the order and table, the coupon as JSON
 * (SdkPromotionCoupon), what it took off, who used it and when.
 */
class PendingOrderCouponCost : Serializable {
    var uid: Long = 0
    var pendingOrderUid: Long = 0
    var tableUid: Long = 0
    var promotionCouponStr: String? = null
    var amount: BigDecimal? = null
    var cashierUid: Long = 0
    var createdDateTime: String? = null
}
