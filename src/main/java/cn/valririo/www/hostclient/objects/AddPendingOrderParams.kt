package cn.valririo.www.hostclient.objects

/**
 * What adding a pending (table) order takes: the order's uid, the new batch's uid, where the order
 * comes from (a self-service order gives its id and number), and how it prints and is calculated;
 * whether its tables are marked ordered, who hangs it, whether the hang screens hear of it (HangEvent)
 * and whether it is logged.
 */
data class AddPendingOrderParams(
    val orderUid: Long,
    val batchUid: Long,
    val sourceType: PendingOrderSourceType = PendingOrderSourceType.Normal,
    val sourceUid: Long = 0,
    val sourceNumber: String? = null,
    val isPrintAll: Boolean = true,
    val isOtherTypes: Boolean = false,
    val isShouldCalculation: Boolean = true,
    val isUpdateTable: Boolean = true,
    val operatorUid: Long = 0,
    val isNotify: Boolean = false,
    val isRecordLog: Boolean = false
)
