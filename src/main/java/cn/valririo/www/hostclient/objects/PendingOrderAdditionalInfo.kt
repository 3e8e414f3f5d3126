package cn.valririo.www.hostclient.objects

import java.io.Serializable

/** The extra data a pending order keeps as JSON in its additionalInfo column. */
class PendingOrderAdditionalInfo : Serializable {
    /** The coupons used on the order. */
    var couponCosts: List<PendingOrderCouponCost>? = null
}
