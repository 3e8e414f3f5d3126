package cn.garravan.valririo.sync.entity

import java.math.BigDecimal
import java.util.Date

/** One batch of a product as a participant of a stock-taking plan counted it. */
class SyncStockTakingPlanProductBatchStockItem {
    var id: Long = 0
    var stockTakingPlanUid: Long = 0
    var participantUid: Long = 0
    var productUid: Long = 0
    var productBatchNo: String? = null
    var baseUnitStock: BigDecimal? = null
    var takingStock: BigDecimal? = null
    var takingStockUnitUid: Long? = null
    var submitTime: Date? = null
    var adjustType: Int? = null
    var oldStock: BigDecimal? = null
    var newStock: BigDecimal? = null
    var preNewStock: BigDecimal? = null
}
