package cn.garravan.valririo.sync.entity

import java.math.BigDecimal

/** A stock-taking line as adjusted, with the base-unit stock it sums. */
class SyncStockTakingItemAdjust : SyncStockTakingItem() {
    var adjustType: Int? = null
    var baseUnitStockSummary: BigDecimal? = null
}
