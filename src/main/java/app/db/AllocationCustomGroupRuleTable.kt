/*
 * Creates the custom group rule table, where UNIQUE(uid) allows one row per rule uid. IF NOT
 * EXISTS leaves an existing table and its columns unchanged.
 */
package app.db

object AllocationCustomGroupRuleTable : BaseTable() {
    init {
        tableName = "allocationCustomGroupRule"
    }

    override fun createTable(): Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS $tableName" +
                " (id INTEGER PRIMARY KEY," +
                "userId INTEGER," +
                "uid INTEGER," +
                "name VARCHAR," +
                "enable INTEGER," +
                "UNIQUE(uid)" +
                ");")
        database.execSQL(sql)
        return true
    }
}
