package app.pendingorder

import app.db.BaseTable

/**
 * The extended rows kept beside a pending order, keyed by its uid; PendingOrderDao drops them
 * with the order.
 */
object PendingOrderExtendDao : BaseTable() {

    init {
        tableName = "pendingOrderExtend"
    }

    override fun createTable(): Boolean {
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, pendingOrderUid INTEGER NOT NULL);")
        return true
    }

    fun deleteWhere(searchKeywords: String?, values: Array<String>?) {
        db.delete(tableName, searchKeywords, values)
    }
}
