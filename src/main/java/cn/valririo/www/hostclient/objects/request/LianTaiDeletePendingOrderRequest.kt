package cn.valririo.www.hostclient.objects.request

import java.io.Serializable

/** Invalidating the pending orders of combined tables: one model per table status. */
class LianTaiDeletePendingOrderRequest(val models: List<Model>) : Serializable {
    class Model(val tableStatusUid: Long, val pendingOrderUid: Long) : Serializable
}
