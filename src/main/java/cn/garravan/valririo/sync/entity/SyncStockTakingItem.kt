package cn.garravan.valririo.sync.entity

import java.math.BigDecimal

/** One product's line of a stock-taking: its stock before and after, its prices, the count and its batch lines. */
open class SyncStockTakingItem {
    var id: Long = 0
    var userId: Int = 0
    var stockTakingId: Long = 0
    var productUid: Long = 0
    var oldStock: BigDecimal? = null
    var newStock: BigDecimal? = null
    var buyPrice: BigDecimal? = null
    var sellPrice: BigDecimal? = null
    var losePrice: BigDecimal? = null
    var takingStock: BigDecimal? = null
    var takingStockUnitUid: Long? = null
    var productBatchStockTakings: List<SyncStockTakingProductBatchItem>? = null
}
