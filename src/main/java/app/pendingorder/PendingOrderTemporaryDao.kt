/*
 * Keeps one detail text per table status uid in the pendingOrderTemporary table. upsertItem
 * matches on tableStatusUid: it updates only detail and updatedDatetime, and inserts a full row
 * when nothing matched. queryItems rebuilds PendingOrderTemporary objects from all seven columns
 * by position. deleteOrphans drops rows whose tableStatusUid no longer appears in tablestatus.
 */
package app.pendingorder

import android.content.ContentValues
import app.db.BaseTable
import cn.valririo.www.vo.evvovel.PendingOrderTemporary

object PendingOrderTemporaryDao : BaseTable() {

    init {
        tableName = "pendingOrderTemporary"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName" +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` INTEGER NOT NULL," +
                "`userId` INT NOT NULL," +
                "`tableStatusUid` INTEGER DEFAULT '0'," +
                "`detail` TEXT DEFAULT NULL," +
                "`createdDatetime` TEXT," +
                "`updatedDatetime` TEXT);"

        db.execSQL(sql)
        return true
    }

    /**
     * Returns true only when at least one row was removed.
     */
    fun deleteByTableStatusUid(tableStatusUid: Long): Boolean {
        return db.delete(tableName, "tableStatusUid=?", arrayOf(tableStatusUid.toString())) > 0
    }

    /**
     * uid, userId and createdDatetime keep their stored values. Every row with this tableStatusUid
     * is changed, and false means none matched.
     */
    fun updateDetail(data: PendingOrderTemporary): Boolean {
        val contentValues = ContentValues()
        contentValues.put("detail", data.detail)
        contentValues.put("updatedDatetime", data.updatedDateTime)
        return db.update(tableName, contentValues, "tableStatusUid=?", arrayOf(data.tableStatusUid.toString())) > 0
    }

    fun insertItem(data: PendingOrderTemporary): Boolean {
        val contentValues = ContentValues()
        contentValues.put("uid", data.uid)
        contentValues.put("userId", data.userId)
        contentValues.put("tableStatusUid", data.tableStatusUid)
        contentValues.put("detail", data.detail)
        contentValues.put("createdDatetime", data.createdDateTime)
        contentValues.put("updatedDatetime", data.updatedDateTime)
        return db.insert(tableName, null, contentValues) > -1
    }

    /**
     * For tableStatusUid 7, the first save finds no row, so updateDetail returns false and
     * insertItem adds one; later saves only refresh detail. The result is false only when both
     * steps fail.
     */
    fun upsertItem(data: PendingOrderTemporary): Boolean {
        var result = updateDetail(data)
        if (!result) {
            result = insertItem(data)
        }
        return result
    }

    fun queryItems(search: String?, keywords: Array<String>?): List<PendingOrderTemporary> {
        val itemList = mutableListOf<PendingOrderTemporary>()
        val cursor = db.query(tableName, null, search, keywords, null, null, null, null)
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    // The arguments follow the column order id, uid, userId, tableStatusUid,
                    // detail, createdDatetime, updatedDatetime, starting with id at index 0.
                    itemList.add(
                        PendingOrderTemporary(
                            it.getLong(0),
                            it.getLong(1),
                            it.getInt(2),
                            it.getLong(3),
                            it.getString(4),
                            it.getString(5),
                            it.getString(6),
                        )
                    )
                    it.moveToNext()
                }
            }
            it.close()
        }
        return itemList
    }

    fun deleteOrphans() {
        // Rows still at the default tableStatusUid 0 are deleted too, unless tablestatus has uid
        // 0. If the subquery returns any NULL uid, NOT IN matches no row and nothing is deleted.
        val sql = "DELETE FROM $tableName WHERE tableStatusUid NOT IN (SELECT uid FROM tablestatus)"
        db.execSQL(sql)
    }
}
