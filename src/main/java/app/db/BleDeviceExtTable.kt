/*
 * Keeps BLE device records in a SQLite table where each owner uid and MAC address pair appears at
 * most once, and converts them to and from BleDeviceExt. createTable assigns db from
 * DatabaseHelper before it creates the table. insertDevice uses toContentValues to build its row,
 * and it and deleteDevice are synchronized on this object. queryDevices reads the rows back by
 * fixed column position.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.mo.BleDeviceExt

import logging.Logger

object BleDeviceExtTable : BaseTable() {

    init {
        tableName = "bleDeviceExt"
    }

    private fun toContentValues(data: BleDeviceExt): ContentValues = ContentValues().apply {
        put("targetUid", data.targetUid)
        put("name", data.name)
        put("macAddress", data.macAddress)
        put("deviceType", data.deviceType)
        // The boolean is stored as 1 or 0, and queryDevices reads only 1 back as true.
        put("isVersion3", if (data.isVersion3) 1 else 0)
    }

    override fun createTable(): Boolean {
        db = DatabaseHelper.getDatabase()
        // 使用自增主键，任意字段均可重复，但字段组合不能重复
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,targetUid INTEGER,name VARCHAR(64),macAddress VARCHAR(17) NOT NULL,deviceType INT(2),isVersion3 INT(2),UNIQUE(targetUid, macAddress));")
        return true
    }

    @Synchronized
    fun deleteDevice(data: BleDeviceExt) {
        // Matches on the same pair that the UNIQUE constraint covers, so at most one row is
        // removed.
        db.delete(tableName, "targetUid=? AND macAddress=?", arrayOf(data.targetUid.toString(), data.macAddress))
    }

    @Synchronized
    fun insertDevice(data: BleDeviceExt) {
        toContentValues(data).run {
            // A row with an existing targetUid and macAddress pair breaks the UNIQUE constraint,
            // and SQLiteDatabase.insert then returns -1 instead of throwing. Its result is not
            // checked here.
            db.insert(tableName, null, this)
        }
    }

    fun queryDevices(searchKeywords: String?, values: Array<String>?): ArrayList<BleDeviceExt> {
        // These positions follow the CREATE TABLE column order, with id at 0. They hold because
        // the query passes null columns and so gets every column in table order.
        val targetUid_ = 1
        val name_ = 2
        val macAddress_ = 3
        val deviceType_ = 4
        val isVersion3_ = 5

        Logger.log("GGG database = $db, tbname = $tableName, searchKeywords = $searchKeywords, values = $values")
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        val arrayList = ArrayList<BleDeviceExt>()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val targetUid: Long = cursor.getLong(targetUid_)
                    val name = cursor.getString(name_)
                    val macAddress = cursor.getString(macAddress_)
                    val deviceType = cursor.getInt(deviceType_)
                    val isVersion3 = cursor.getInt(isVersion3_) == 1
                    Logger.log("deviceType = $deviceType")
                    arrayList.add(BleDeviceExt(name, macAddress, deviceType, targetUid, isVersion3))
                    cursor.moveToNext()
                }
            }

            cursor.close()
        }
        return arrayList
    }

}
