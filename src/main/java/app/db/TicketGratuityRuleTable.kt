/*
 * Stores the ticket gratuity rule and reports whether gratuity is switched on. isEnabled reads
 * every row through queryRules and decides from the first one. queryRules reads columns by the
 * positions createTable defines.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncTicketGratuityRule
import cn.valririo.www.util.TextUtil

object TicketGratuityRuleTable : BaseTable() {
    private val TABLE_NAME = "ticketgratuityrule"

    init {
        tableName = TABLE_NAME
    }

    override fun createTable(): Boolean {
        val sb = StringBuilder()
        sb.append("CREATE TABLE IF NOT EXISTS ")
        sb.append(tableName)
        sb.append(" (")
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
        sb.append("userId INT(10),")
        sb.append("enable SMALLINT(4),")
        sb.append("sysCreateTime TEXT,")
        sb.append("sysUpdateTime TEXT")
        sb.append(");")
        db.execSQL(sb.toString())

        return true
    }

    /**
     * Returns false when the table is empty. Otherwise it returns true only when the first row
     * returned has enable equal to 1, and any further rows are ignored.
     */
    fun isEnabled(): Boolean {
        val selection: String? = null
        val selectionArgs: Array<String>? = null
        val list = queryRules(selection, selectionArgs)
        var enabled = false
        if (!list.isEmpty()) {
            val rule = list.get(0)
            if (rule.enable == 1) {
                enabled = true
            }
        }
        return enabled
    }


    fun queryRules(selection: String?, selectionArgs: Array<String>?): java.util.ArrayList<SyncTicketGratuityRule> {
        val rules = java.util.ArrayList<SyncTicketGratuityRule>()
        val cursor = db.query(tableName, null, selection, selectionArgs, null, null, null)
        cursor?.let {
            // An empty result skips the loop and leaves the list empty. The cursor is closed in
            // either case.
            if (it.getCount() > 0) {
                it.moveToFirst()
                while (!it.isAfterLast()) {
                    // Positions 0 to 4 follow the createTable column order, so reordering columns
                    // there changes which field each value lands in.
                    val id = it.getLong(0)
                    val userId = it.getInt(1)
                    val enable = it.getInt(2)
                    val sysCreateTime = it.getString(3)
                    val sysUpdateTime = it.getString(4)
                    val rule = SyncTicketGratuityRule()
                    rule.setUserId(userId)
                    rule.setEnable(enable)
                    rule.setSysCreateTime(TextUtil.parseDateTime(sysCreateTime))
                    rule.setSysUpdateTime(TextUtil.parseDateTime(sysUpdateTime))
                    rules.add(rule)
                    it.moveToNext()
                }
            }
            it.close()
        }
        return rules
    }

}
