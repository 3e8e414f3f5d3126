/*
 * Creates the table that links a rule, identified by ruleUserId and ruleUid, to assigned cashiers.
 * Under SQLite's default conflict handling, UNIQUE on the triple rejects a repeated assignment.
 */
package app.db

object AllocationCustomGroupRuleAssignmentTable : BaseTable() {
    init {
        tableName = "allocationCustomGroupRuleAssignment"
    }

    override fun createTable(): Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS $tableName" +
                " (id INTEGER PRIMARY KEY," +
                "ruleUserId INTEGER," +
                "ruleUid INTEGER," +
                "assignCashierUid INTEGER," +
                "UNIQUE(ruleUserId,ruleUid,assignCashierUid)" +
                ");")
        database.execSQL(sql)
        return true
    }
}
