/*
 * Creates the productRequestTemplate table; IF NOT EXISTS keeps repeat calls from changing an
 * existing table.
 */
package app.db

object ProductRequestTemplateTable : BaseTable() {

    init {
        tableName = "productRequestTemplate"
    }

    override fun createTable(): Boolean {
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite treats it as the rowid and
        // assigns a value when none is given. UNIQUE(uid) allows only one row per uid.
        val sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY," +
                "userId INTEGER," +
                "uid INTEGER," +
                "name VARCHAR," +
                "expectDeliveryDay INTEGER," +
                "expectArriveDay INTEGER," +
                "referParameters VARCHAR," +
                "remindCycleType INTEGER," +
                "remindCycleValue VARCHAR," +
                "remindTime VARCHAR," +
                "enable INTEGER," +
                "targetUserId INTEGER," +
                "orderLimit VARCHAR," +
                "createDatetime VARCHAR," +
                "updateDatetime VARCHAR," +
                "UNIQUE(uid)" +
                ");"
        database.execSQL(sql)
        return true
    }

}
