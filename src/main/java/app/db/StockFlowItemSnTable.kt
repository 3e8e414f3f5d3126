/*
 * Creates the stockFlowItemSN table, whose rows link an SN value to a stock flow, a stock-flow
 * item and a product uid. No UNIQUE constraint is declared, so the same SN may appear in several
 * rows. IF NOT EXISTS leaves an existing table unchanged.
 */
package app.db

object StockFlowItemSnTable : BaseTable() {

    init {
        tableName = "stockFlowItemSN"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "stockFlowId INT(10) NOT NULL," +
                "stockFlowItemId INT(10) NOT NULL," +
                "productUid BIGINT(19) NOT NULL," +
                "SN VARCHAR(32) NOT NULL," +
                "operateType SMALLINT(4) NOT NULL," +
                "enabled SMALLINT(4) NOT NULL," +
                "createdDateTime DATETIME DEFAULT NULL," +
                "confirmDateTime DATETIME DEFAULT NULL," +
                "refuseDateTime DATETIME DEFAULT NULL" +
                ");"
        database.execSQL(sql)
        return true
    }

}
