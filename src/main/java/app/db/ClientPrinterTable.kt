/*
 * Maps the clientPrinter table to printer objects. createTable defines the columns. queryPrinters
 * reads rows into LocalClientPrinter wrappers around SdkClientPrinter. updateIp writes back the ip
 * of the row that has the wrapper's uid. Rows are read by column position, so the column order in
 * createTable and the indexes in queryPrinters must change together.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.LocalClientPrinter
import cn.valririo.www.vo.SdkClientPrinter

object ClientPrinterTable : BaseTable() {

    init {
        tableName = "clientPrinter"
    }

    override fun createTable(): Boolean {
        // Because of IF NOT EXISTS, running this again leaves an existing table untouched, so
        // columns added here later won't reach tables that already exist. UNIQUE(uid) keeps at
        // most one row per uid, which the uid-based update in updateIp relies on.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
            `id` INTEGER PRIMARY KEY AUTOINCREMENT,
            `userId` INTEGER,
            `uid` INTEGER,
            `name` VARCHAR(255) NOT NULL,
            `restaurantArea` VARCHAR,
            `clientPrintTypeRule` VARCHAR,
            `portTypeRule` VARCHAR,
            `createDatetime` DATETIME,
            `sysUpdateDatetime` DATETIME,
            `ip` VARCHAR(15) DEFAULT '',
            UNIQUE(`uid`));
            """.trimMargin()
        database.execSQL(sql)
        return true
    }


    fun queryPrinters(searchKeywords: String?, args: Array<String>?): MutableList<LocalClientPrinter> {
        // A null selection returns every row, and a selection with ? placeholders needs one args
        // entry for each.
        val cursor = database.query(tableName, null, searchKeywords, args, null, null, null)
        val ret = mutableListOf<LocalClientPrinter>()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Indexes 0 to 9 follow the column order of createTable, because the query
                    // passes null columns and so selects them all.
                    val id = cursor.getInt(0)
                    val userId = cursor.getInt(1)
                    val uid = cursor.getLong(2)
                    val name = cursor.getString(3)
                    val restaurantArea = cursor.getString(4)
                    val clientPrintTypeRule = cursor.getString(5)
                    val portTypeRule = cursor.getString(6)
                    val createdDateTime = TextUtil.parseDateTime(cursor.getString(7))
                    val updateDateTime = TextUtil.parseDateTime(cursor.getString(8))
                    val ip = cursor.getString(9)

                    val clientPrinter = SdkClientPrinter()
                    clientPrinter.id = id
                    clientPrinter.userId = userId
                    clientPrinter.uid = uid
                    clientPrinter.name = name
                    clientPrinter.restaurantArea = restaurantArea
                    clientPrinter.clientPrintTypeRule = clientPrintTypeRule
                    clientPrinter.portTypeRule = portTypeRule
                    clientPrinter.createDatetime = createdDateTime
                    clientPrinter.sysUpdateDatetime = updateDateTime

                    // The ip is kept on the LocalClientPrinter wrapper, not on the
                    // SdkClientPrinter.
                    val printer = LocalClientPrinter()
                    printer.clientPrinter = clientPrinter
                    printer.ip = ip
                    ret.add(printer)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return ret
    }


    /**
     * 更新IP地址
     */
    fun updateIp(clientPrinter: LocalClientPrinter) {
        val values = ContentValues()
        values.put("uid", clientPrinter.clientPrinter.uid)
        values.put("ip", clientPrinter.ip)
        // The row is matched by uid; when no row has this uid, nothing changes and no row is
        // inserted.
        database.update(tableName, values, "uid=?", arrayOf(clientPrinter.clientPrinter.uid.toString()))
    }
}
