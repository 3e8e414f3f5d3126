/*
 * Stores the value ranges attached to product stock position rules and reads them back as sync
 * entities. createTable fixes the column positions that readRange reads. queryRanges passes each
 * cursor row through readRange.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncProductStockPositionRuleValueRange

import com.tencent.wcdb.Cursor

import java.util.ArrayList

object ProductStockPositionRuleValueRangeTable : BaseTable() {

    private const val TABLE_NAME = "productstockpositionrulevaluerange"

    init {
        tableName = TABLE_NAME
    }

    /**
     * Reads positions 1 to 4 only. The id at 0 and the two datetime columns at 5 and 6 are not
     * copied into the entity.
     */
    private fun readRange(cursor: Cursor): SyncProductStockPositionRuleValueRange {
        val range = SyncProductStockPositionRuleValueRange()
        range.uid = cursor.getLong(1)
        range.ruleUserId = cursor.getInt(2)
        range.ruleUid = cursor.getLong(3)
        range.value = cursor.getString(4)
        return range
    }

    override fun createTable(): Boolean {
        val sb = StringBuilder()
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
        sb.append(" (")
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
        sb.append("uid BIGINT(19) NOT NULL,")
        sb.append("ruleUserId INT(10) NOT NULL,")
        sb.append("ruleUid BIGINT(19) NOT NULL,")
        sb.append("value VARCHAR(32) NOT NULL,")
        sb.append("createDatetime DATETIME,")
        sb.append("sysUpdateDatetime DATETIME")
        sb.append(");")
        db.execSQL(sb.toString())
        return true
    }

    /**
     * A null selection returns every range. A null cursor or no match gives an empty list, and the
     * cursor is closed once read.
     */
    fun queryRanges(selection: String?, selectionArgs: Array<String>?): List<SyncProductStockPositionRuleValueRange> {
        val ranges: MutableList<SyncProductStockPositionRuleValueRange> = ArrayList()
        val cursor = db.query(tableName, null, selection, selectionArgs, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    ranges.add(readRange(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return ranges
    }

}
