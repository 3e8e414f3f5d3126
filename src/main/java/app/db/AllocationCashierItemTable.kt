/*
 * Defines the SQLite table for allocation cashier item rows. createTable uses CREATE TABLE IF NOT
 * EXISTS, so an existing table keeps its old columns, and it returns true unless execSQL throws.
 */
package app.db

object AllocationCashierItemTable : BaseTable() {
    init {
        tableName = "allocationcashieritem"
    }

    override fun createTable(): Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS $tableName" +
                " (id INTEGER PRIMARY KEY," +
                "allocationCashierUserId INTEGER," +
                "allocationCashierUid INTEGER," +
                "categoryUid INTEGER," +
                "entityType INTEGER," +
                "includeType INTEGER," +
                "productUid INTEGER," +
                "createDatetime VARCHAR," +
                "sysUpdateDatetime VARCHAR" +
                ");")
        database.execSQL(sql)
        return true
    }
}
