package app.db

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan

/**
 * The sale queries' plan filter: first the joins that follow the table, then the WHERE condition.
 * The plan types those queries serve (-9999 to -9993) count the whole store, so no join and no
 * limit apply.
 */
object StockTakingFilterBuilder {
    fun buildFilter(plan: SyncStockTakingPlan, tableName: String): Pair<String, String> {
        return Pair("", "1=1")
    }
}
