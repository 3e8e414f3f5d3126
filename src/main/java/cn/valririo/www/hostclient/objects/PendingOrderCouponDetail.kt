package cn.valririo.www.hostclient.objects

/** One row of a table's used coupons: a coupon cost or a third-party coupon, and whether it is selected. */
class PendingOrderCouponDetail(
    val pendingOrderCouponCost: PendingOrderCouponCost?,
    val pendingOrderThirdCouponInfo: PendingOrderThirdCouponInfo?
) {
    var selected = false
}
