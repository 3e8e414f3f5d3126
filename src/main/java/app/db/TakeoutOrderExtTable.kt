/*
 * Stores extension data for takeout orders, one row per orderNo, and reads it back as
 * SdkTakeoutOrderExt with a nested SdkWaimaiTimes. saveOrder counts the existing rows for the
 * orderNo through DatabaseHelper and then calls either updateOrder or insertOrder. Both of those
 * build their values with toContentValues. queryOrders rebuilds the nested times object from the
 * last four columns of each row.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.vo.SdkTakeoutOrderExt
import cn.valririo.www.vo.SdkWaimaiTimes

object TakeoutOrderExtTable : BaseTable() {

    init {
        tableName = "takeoutOrderExt"
    }

    private fun toContentValues(data: SdkTakeoutOrderExt): ContentValues = ContentValues().apply {
        put("state", data.state)
        put("orderNo", data.orderNo)
        put("isDirty", data.isDirty)
        put("waimaiOrderState", data.waimaiOrderState)

        // When waimaiTimes is null, the four time columns are left out. An update then keeps their
        // stored values, and an insert takes the schema defaults: NULL for the strings and 1 for
        // isNew.
        data.waimaiTimes?.let { times ->
            put("selfTakeAvgPrepareDate", times.selfTakeAvgPrepareDate)
            put("preparationDate", times.preparationDate)
            put("deviceNumber", times.deviceNumber)
            // Stored as 1 or 0, and queryOrders counts only 1 as true.
            put("isNew", if (times.isNew) 1 else 0)
        }
    }

    override fun createTable(): Boolean {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    state TINYINT(8) NOT NULL,
                    orderNo VARCHAR(64) NOT NULL,
                    isDirty SMALLINT(2) DEFAULT `0`,
                    waimaiOrderState VARCHAR(64) DEFAULT NULL,
                    selfTakeAvgPrepareDate VARCHAR(19) DEFAULT NULL, /* 制作时间，注意，这边单词意思反了，是个坑！！！ */
                    preparationDate VARCHAR(19) DEFAULT NULL, /* 配送时间，注意，这边单词意思反了，是个坑！！！ */
                    deviceNumber VARCHAR(256) DEFAULT NULL,
                    isNew SMALLINT(2) DEFAULT `1`,
                    UNIQUE(orderNo)
                );
            """.trimMargin()
        )
        return true
    }

    fun updateOrder(data: SdkTakeoutOrderExt) {
        toContentValues(data).run {
            // orderNo is UNIQUE, so at most one row changes. An order that was never inserted
            // changes nothing.
            db.update(tableName, this, "orderNo=?", arrayOf(data.orderNo))
        }
    }

    fun insertOrder(data: SdkTakeoutOrderExt) {
        toContentValues(data).run {
            db.insert(tableName, null, this)
        }
    }

    fun saveOrder(data: SdkTakeoutOrderExt) {
        // The count decides the branch because inserting an orderNo that already exists would
        // break the UNIQUE(orderNo) constraint. For example, a count of 1 leads to an update and a
        // count of 0 leads to an insert.
        val size = DatabaseHelper.count(tableName, "orderNo=?", arrayOf(data.orderNo))
        if (size > 0) {
            updateOrder(data)
        } else {
            insertOrder(data)
        }
    }

    fun queryOrders(searchKeywords: String?, values: Array<String>?): List<SdkTakeoutOrderExt> {
        // These positions follow the CREATE TABLE order with id at 0. They are valid because the
        // query asks for all columns.
        val state_ = 1
        val orderNo_ = 2
        val isDirty_ = 3
        val waimaiOrderState_ = 4
        val selfTakeAvgPrepareDate_ = 5
        val preparationDate_ = 6
        val deviceNumber_ = 7
        val isNew_ = 8

        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        val list = arrayListOf<SdkTakeoutOrderExt>()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // A times object is built for every row, even when its columns are NULL. As a
                    // result, orders read back here never have a null waimaiTimes.
                    val waimaiTimes = SdkWaimaiTimes().apply {
                        this.selfTakeAvgPrepareDate = cursor.getString(selfTakeAvgPrepareDate_)
                        this.preparationDate = cursor.getString(preparationDate_)
                        this.deviceNumber = cursor.getString(deviceNumber_)
                        this.isNew = cursor.getInt(isNew_) == 1
                    }
                    val orderExt = SdkTakeoutOrderExt().apply {
                        this.state = cursor.getInt(state_)
                        this.orderNo = cursor.getString(orderNo_)
                        this.isDirty = cursor.getInt(isDirty_)
                        this.waimaiOrderState = cursor.getString(waimaiOrderState_)
                        this.waimaiTimes = waimaiTimes
                    }
                    list.add(orderExt)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return list
    }

}
