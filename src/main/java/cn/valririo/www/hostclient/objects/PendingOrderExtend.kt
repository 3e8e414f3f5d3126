package cn.valririo.www.hostclient.objects

import java.io.Serializable

/** A pending order with its items, payments and refunded items. */
class PendingOrderExtend : Serializable {
    var order: PendingOrder? = null
    var orderItems: List<PendingOrderItem>? = null
    var payments: List<PendingOrderPayment>? = null
    var refundItems: List<PendingOrderRefundItem>? = null
}
