package cn.valririo.www.hostclient.objects

/** A pending order's state, stored by its code; 4 marks an order the table lookups leave out. */
enum class PendingOrderState(val state: Int) {
    Normal(0), Paid(1), Deleted(4);

    companion object {
        @JvmStatic
        fun getPendingOrderState(state: Int): PendingOrderState = values().firstOrNull { it.state == state } ?: Normal
    }
}
