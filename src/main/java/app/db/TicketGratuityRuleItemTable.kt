/*
 * Stores rule items with a decimal rate and reads them back as SyncTicketGratuityRuleItem objects.
 * createTable must run before queryRuleItems, and UNIQUE(uid) keeps one row per item. The two
 * timestamps are stored as text and parsed back with TextUtil.parseDateTime.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncTicketGratuityRuleItem
import cn.valririo.www.util.TextUtil
import java.math.BigDecimal

/**
 * 小费方案
 */
object TicketGratuityRuleItemTable : BaseTable() {
    init {
        tableName = "ticketgratuityruleitem"
    }

    override fun createTable(): Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS $tableName" +
                " (id INTEGER PRIMARY KEY," +
                "ruleUserId INT(10)," +
                "uid INTEGER," +
                "rate DECIMAL(15,8)," +
                "sysCreateTime TEXT," +
                "sysUpdateTime TEXT," +
                "UNIQUE(uid)" +
                ");")
        database.execSQL(sql)
        return true
    }

    fun queryRuleItems(searchKeywords: String?, values: Array<String?>?): ArrayList<SyncTicketGratuityRuleItem> {

        val results = ArrayList<SyncTicketGratuityRuleItem>()
        // A null selection returns every row. The selection and values go straight to the query,
        // so each '?' in searchKeywords needs one matching entry in values.
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)

        if (cursor != null) {
            // The finally block closes the cursor even when a conversion below throws, for example
            // BigDecimal given a non-numeric rate string.
            try {
            if (cursor.count > 0) {
                cursor.moveToFirst()

                while (!cursor.isAfterLast) {
                    // The id column is read and discarded. The other fields are copied by
                    // position, following the CREATE TABLE order.
                    cursor.getLong(0) // id
                    val ruleUserId = cursor.getInt(1) // ruleUserId
                    val uid = cursor.getLong(2) // uid
                    val rate = cursor.getString(3) // rate
                    val sysCreateTime = cursor.getString(4)
                    val sysUpdateTime = cursor.getString(5)
                    val ruleItem = SyncTicketGratuityRuleItem()
                    ruleItem.ruleUserId = ruleUserId
                    ruleItem.uid = uid
                    // A NULL rate is skipped, because BigDecimal does not accept a null string.
                    if (rate != null) ruleItem.rate = BigDecimal(rate)
                    ruleItem.sysCreateTime = TextUtil.parseDateTime(sysCreateTime)
                    ruleItem.sysUpdateTime = TextUtil.parseDateTime(sysUpdateTime)
                    results.add(ruleItem)
                    cursor.moveToNext()
                }
            }

            } finally {
                cursor.close()
            }
        }

        return results
    }
}
