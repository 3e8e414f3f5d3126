package cn.valririo.www.hostclient.objects

/** Where a pending order comes from: the cashier's table order or a self-service order. */
enum class PendingOrderSourceType(val type: Int) {
    Normal(0), SelfServiceOrder(1);

    companion object {
        @JvmStatic
        fun getPendingOrderSourceType(type: Int): PendingOrderSourceType = values().firstOrNull { it.type == type } ?: Normal
    }
}
