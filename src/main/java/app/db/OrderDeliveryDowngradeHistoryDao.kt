/*
 * Keeps one history row per pair of uid and order number, and converts between those rows and
 * SdkOrderDeliveryDowngradeHistory objects. toContentValue and readFromCursor are the two
 * directions of that mapping, used by insert/update and by findByOrderNo/query respectively.
 * insert and update are @Synchronized on this object, so writes from different threads run one at
 * a time. The readers take no lock.
 */
package app.db

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import cn.valririo.www.vo.SdkOrderDeliveryDowngradeHistory

object OrderDeliveryDowngradeHistoryDao : BaseTable() {

    private fun SdkOrderDeliveryDowngradeHistory.toContentValue(): ContentValues {
        val cv = ContentValues()
        cv.put("uid", uid)
        cv.put("orderNo", orderNo)
        cv.put("status", status)
        cv.put("createdDatetime", createdDatetime)
        cv.put("updatedDatetime", updatedDatetime)
        return cv
    }

    /**
     * Skips position 0 (id) and reads positions 1 to 5. This lines up only when the cursor holds
     * every column in table order, as both callers request by passing a null column list.
     */
    private fun readFromCursor(cursor: Cursor): SdkOrderDeliveryDowngradeHistory {
        val SdkOrderDeliveryDowngradeHistory = SdkOrderDeliveryDowngradeHistory()
        SdkOrderDeliveryDowngradeHistory.uid = cursor.getLong(1)
        SdkOrderDeliveryDowngradeHistory.orderNo = cursor.getString(2)
        SdkOrderDeliveryDowngradeHistory.status = cursor.getInt(3)
        SdkOrderDeliveryDowngradeHistory.createdDatetime = cursor.getString(4)
        SdkOrderDeliveryDowngradeHistory.updatedDatetime = cursor.getString(5)
        return SdkOrderDeliveryDowngradeHistory
    }

    init {
        tableName = "orderDeliveryDowngradeHistory"
    }

    override fun createTable(): Boolean {
        // UNIQUE(uid,orderNo) rejects a second row with the same pair, but SQLite treats NULLs as
        // distinct there, so rows with a NULL orderNo can repeat for one uid.
        val sql = "CREATE TABLE IF NOT EXISTS $tableName " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`orderNo` VARCHAR," +
                "`status` INT(2)," +
                "`createdDatetime` DATETIME NULL DEFAULT NULL," +
                "`updatedDatetime` DATETIME NULL DEFAULT NULL," +
                "UNIQUE(uid,orderNo));"
        database.execSQL(sql)
        return true
    }

    @Synchronized
    fun update(data: SdkOrderDeliveryDowngradeHistory) {
        val contentValues: ContentValues = data.toContentValue()
        // Matches on the (uid, orderNo) pair, so only that entry's row is rewritten.
        val orderNo: String? = data.orderNo
        // A NULL orderNo needs IS NULL, because orderNo=? never matches NULL in SQL.
        if (orderNo == null) {
            database.update(tableName, contentValues, "uid=? AND orderNo IS NULL", arrayOf(data.uid.toString()))
        } else {
            database.update(tableName, contentValues, "uid=? AND orderNo=?", arrayOf(data.uid.toString(), orderNo))
        }
    }

    @Synchronized
    fun insert(sdkOrderDeliveryDowngradeHistory: SdkOrderDeliveryDowngradeHistory) {
        val contentValues: ContentValues = sdkOrderDeliveryDowngradeHistory.toContentValue()
        database.insert(tableName, null, contentValues)
    }

    /**
     * Returns null for a null or empty order number without querying. Because uniqueness covers
     * only the pair, several uids may share an orderNo, and the limit "1" with no ORDER BY returns
     * just one of them.
     */
    fun findByOrderNo(webOrderNo: String?): SdkOrderDeliveryDowngradeHistory? {
        if (TextUtils.isEmpty(webOrderNo)) {
            return null
        }

        var downgrade: SdkOrderDeliveryDowngradeHistory? = null
        val cursor: Cursor? = database.query(tableName, null, "orderNo=?", arrayOf(webOrderNo), null, null, null, "1")
        cursor?.apply {
            if (moveToFirst()) {
                downgrade = readFromCursor(this)
            }
            close()
        }
        return downgrade
    }

    fun query(searchKeywords: String?, values: Array<String>?): List<SdkOrderDeliveryDowngradeHistory> {
        val cursor: Cursor? = database.query(tableName, null, searchKeywords, values, null, null, null)
        val list = arrayListOf<SdkOrderDeliveryDowngradeHistory>()
        cursor?.apply {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    list.add(readFromCursor(this))
                    moveToNext()
                }
            }
            close()
        }
        return list
    }

}
