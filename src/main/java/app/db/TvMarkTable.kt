/*
 * Manages the kdsTvMark rows in SQLite. createTable defines the table, insertTvMark adds one row
 * per TvMarkVo, deleteTvMark removes a row by id, and queryTvMarks reads up to 50 rows back as
 * TvMarkVo objects. The object does not extend BaseTable, so each method writes the table name out
 * itself and the object holds its own database handle.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.mo.kdsV2Valririo.TvMarkVo
import com.tencent.wcdb.database.SQLiteDatabase

object TvMarkTable {
    /**
     * Fetched once, on first access to the object, so DatabaseHelper must already provide a
     * database at that point. All later calls keep using this handle.
     */
    private val database: SQLiteDatabase = DatabaseHelper.getDatabase()

    fun deleteTvMark(data: TvMarkVo) {
        // Matches on the primary key, so at most one row is removed. An id with no matching row
        // deletes nothing.
        database.delete("kdsTvMark", "id=?", arrayOf(data.id.toString()))
    }

    fun insertTvMark(data: TvMarkVo) {
        // id is left out so that AUTOINCREMENT assigns it. The row id returned by insert is
        // discarded and is not written back into data.
        val cv = ContentValues()
        cv.put("ticketUid", data.ticketUid)
        cv.put("webOrderNo", data.webOrderNo)
        cv.put("numberName", data.numberName)
        cv.put("orderType", data.orderType)
        cv.put("orderSource", data.orderSource)
        cv.put("deliveryType", data.deliveryType)
        cv.put("isCalled", data.isCalled)
        cv.put("dateTime", data.dateTime)
        cv.put("orderSn", data.orderSn)
        cv.put("uid", data.uid)
        database.insert("kdsTvMark", null, cv)
    }

    fun queryTvMarks(searchKeywords: String?, values: Array<String>?): ArrayList<TvMarkVo> {
        val results = ArrayList<TvMarkVo>()
        // The limit "50" caps the result at fifty rows. With no ORDER BY, SQLite does not
        // guarantee which rows are returned.
        val cursor = database.query("kdsTvMark", null, searchKeywords, values, null, null, null, "50")

        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()

                while (!cursor.isAfterLast) {
                    // Columns are read by position, 0 to 10, in the CREATE TABLE order. Adding or
                    // reordering columns there requires updating these indices and insertTvMark.
                    val id = cursor.getInt(0)
                    val ticketUid = cursor.getLong(1)
                    val webOrderNo = cursor.getString(2)
                    val numberName = cursor.getString(3)
                    val orderType = cursor.getString(4)
                    val orderSource = cursor.getString(5)
                    val deliveryType = cursor.getInt(6)
                    val isCalled = cursor.getInt(7)
                    val dateTime = cursor.getString(8)
                    val orderSn = cursor.getString(9)
                    val uid = cursor.getLong(10)

                    val tvMark = TvMarkVo().apply {
                        this.id = id
                        this.ticketUid = ticketUid
                        this.webOrderNo = webOrderNo
                        this.numberName = numberName
                        this.orderType = orderType
                        this.orderSource = orderSource
                        this.deliveryType = deliveryType
                        this.isCalled = isCalled
                        this.dateTime = dateTime
                        this.orderSn = orderSn
                        this.uid = uid
                    }

                    results.add(tvMark)
                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return results
    }

    fun createTable(): Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS kdsTvMark" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ticketUid INTEGER," +
                "webOrderNo VARCHAR," +
                "numberName VARCHAR," +
                "orderType VARCHAR," +
                "orderSource VARCHAR," +
                "deliveryType INTEGER," +
                "isCalled INTEGER," +
                "dateTime VARCHAR," +
                "orderSn VARCHAR," +
                "uid INTEGER" +
                ");")

        database.execSQL(sql)
        return true
    }
}
