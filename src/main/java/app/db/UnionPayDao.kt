/*
 * Stores the attempts of a payment terminal in the unionPayResult table and reads them back.
 * insert writes one row per attempt, and both query forms return UnionPayResult objects with the
 * newest row first. The database is fetched from DatabaseHelper on every access instead of being
 * held. createTable has to have run before insert or query reach the table.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.vo.UnionPayResult
import com.tencent.wcdb.database.SQLiteDatabase

/** The AllInHK terminal payment attempts, several rows per ticket until one succeeds. */
object UnionPayDao {
    val instance: UnionPayDao
        get() = this

    /**
     * This getter runs on each use, so every call asks DatabaseHelper for the database again.
     */
    private val database: SQLiteDatabase
        get() = DatabaseHelper.getDatabase()

    fun createTable() {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS unionPayResult (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "userId INTEGER,ticketUid INTEGER,type TEXT,data TEXT," +
                    "paymentConfig TEXT,datetime TEXT,payRes TEXT);"
        )
    }

    /**
     * Every call adds a row, because the table has no unique key. Repeated attempts for one ticket
     * pile up, and AUTOINCREMENT numbers them in the order they were inserted.
     */
    fun insert(result: UnionPayResult) {
        val cv = ContentValues()
        cv.put("userId", result.userId)
        cv.put("ticketUid", result.ticketUid)
        cv.put("type", result.type)
        cv.put("data", result.data)
        cv.put("paymentConfig", result.paymentConfig)
        cv.put("datetime", result.datetime)
        cv.put("payRes", result.payRes)
        database.insert("unionPayResult", null, cv)
    }

    /** The stored attempts of the same user and ticket, latest first. */
    fun query(result: UnionPayResult): List<UnionPayResult> =
        query("userId=? AND ticketUid=?", arrayOf(result.userId.toString(), result.ticketUid.toString()))

    fun query(selection: String?, args: Array<String>?): List<UnionPayResult> {
        val list = ArrayList<UnionPayResult>()
        // The projection fixes the column order, so the reads below go by index 0-6. Ordering by
        // id DESC puts the most recent insert first in the list.
        val cursor = database.query(
            "unionPayResult",
            arrayOf("userId", "ticketUid", "type", "data", "paymentConfig", "datetime", "payRes"),
            selection, args, null, null, "id DESC"
        )
        while (cursor.moveToNext()) {
            val r = UnionPayResult()
            r.userId = cursor.getLong(0)
            r.ticketUid = cursor.getLong(1)
            r.type = cursor.getString(2)
            r.data = cursor.getString(3)
            r.paymentConfig = cursor.getString(4)
            r.datetime = cursor.getString(5)
            r.payRes = cursor.getString(6)
            list.add(r)
        }
        cursor.close()
        return list
    }
}
