package cn.garravan.valririo.sync.entity

import java.math.BigDecimal

/** One batch line of a stock-taking item: the batch's stock before and after the count. */
class SyncStockTakingProductBatchItem {
    var stockTakingId: Long = 0
    var stockTakingItemId: Long = 0
    var productUid: Long = 0
    var productBatchNo: String? = null
    var oldStock: BigDecimal? = null
    var newStock: BigDecimal? = null
    var takingStock: BigDecimal? = null
    var takingStockUnitUid: Long? = null
    var operateType: Int? = null
}
