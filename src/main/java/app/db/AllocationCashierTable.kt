/*
 * Defines the local table that links a cashier uid to a category number for a user, with enable
 * and include-all flags and who created it. createTable only builds the table when it is absent.
 */
package app.db

object AllocationCashierTable : BaseTable() {
    private const val TABLE_NAME = "allocationcashier"

    init {
        tableName = TABLE_NAME
    }

    override fun createTable(): Boolean {
        val sb = StringBuilder()
        sb.append("CREATE TABLE IF NOT EXISTS ")
        sb.append(tableName)
        sb.append(" (")
        sb.append("id INTEGER PRIMARY KEY,")
        sb.append("userId INTEGER,")
        sb.append("uid INTEGER,")
        sb.append("cashierUid INTEGER,")
        sb.append("categoryNum INTEGER,")
        sb.append("enable INTEGER,")
        sb.append("createUserId INTEGER,")
        sb.append("createCashierUid INTEGER,")
        sb.append("createDatetime VARCHAR,")
        sb.append("sysUpdateDatetime VARCHAR,")
        sb.append("isIncludeAll INTEGER,")
        // A second row with an already stored uid is rejected by this constraint.
        sb.append("UNIQUE(uid)")
        sb.append(");")
        db.execSQL(sb.toString())

        return true
    }

}
