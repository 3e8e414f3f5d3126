/*
 * Stores the numbers assigned to tickets, hang receipts and web orders in printDayNo.
 * buildWhereClause turns a PrintDayNo into an OR of its set identifiers, ending in dayNo=?, which
 * callers here always bind to "-1". save uses that clause through findMatching to choose between
 * insert and update. queryPrintDayNos is the shared reader, and queryByHangReceiptUids builds its
 * own clause for a batch of hang-receipt uids.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.vo.PrintDayNo

/**
 * @describe 今日号码数据封装类库
 */
object PrintDayNoTable : BaseTable() {

    init {
        tableName = "printDayNo"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `dayNo` INT(10) NOT NULL,
                `ticketUid` BIGINT(19) DEFAULT NULL,
                `hangReceiptUid` BIGINT(19) DEFAULT NULL,
                `webOrderNo` TEXT DEFAULT NULL
                );
            """.trimMargin()
        database.execSQL(sql)
        return true
    }

    /**
     * 修改今日号码bean
     *
     * @param printDayNo 今日号码bean
     */
    fun update(printDayNo: PrintDayNo) {
        val values = ContentValues()
        values.put("dayNo", printDayNo.dayNo)
        values.put("ticketUid", printDayNo.ticketUid)
        values.put("hangReceiptUid", printDayNo.hangReceiptUid)
        values.put("webOrderNo", printDayNo.webOrderNo)
        // The where clause matches any row that shares one of this bean's identifiers or has dayNo
        // -1, and every such row receives all four values.
        database.update(tableName, values, buildWhereClause(printDayNo), arrayOf("-1"))
    }

    /**
     * 新增今日号码bean
     *
     * @param printDayNo 今日号码bean
     */
    fun insert(printDayNo: PrintDayNo) {
        val values = ContentValues()
        values.put("dayNo", printDayNo.dayNo)
        values.put("ticketUid", printDayNo.ticketUid)
        values.put("hangReceiptUid", printDayNo.hangReceiptUid)
        values.put("webOrderNo", printDayNo.webOrderNo)
        database.insert(tableName, null, values)
    }

    /**
     * 保存
     */
    fun save(printDayNo: PrintDayNo) {
        // An empty result means no row shares an identifier and none has dayNo -1, so a new row is
        // inserted.
        val list = findMatching(printDayNo)
        if (list.isEmpty()) {
            insert(printDayNo)
        } else {
            update(printDayNo)
        }
    }

    fun findMatching(printDayNo: PrintDayNo): MutableList<PrintDayNo> {
        return queryPrintDayNos(buildWhereClause(printDayNo), arrayOf("-1"))
    }


    /**
     * 根据条件查询今日号码bean
     */
    fun queryPrintDayNos(searchKeywords: String?, args: Array<String>?): MutableList<PrintDayNo> {
        val ret = mutableListOf<PrintDayNo>()
        val cursor = database.query(tableName, null, searchKeywords, args, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val printDayNo = PrintDayNo()
                    // Column 0 (id) is skipped; indexes 1 to 4 follow the column order of
                    // createTable.
                    printDayNo.dayNo = cursor.getInt(1)
                    printDayNo.ticketUid = cursor.getLong(2)
                    printDayNo.hangReceiptUid = cursor.getLong(3)
                    printDayNo.webOrderNo = cursor.getString(4)
                    ret.add(printDayNo)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return ret
    }

    /**
     * 根据挂单Uid查询今日号码bean
     */
    fun queryByHangReceiptUids(hangReceipts: MutableList<Long>): MutableList<PrintDayNo> {
        // Returning early avoids building an empty IN () list.
        if (hangReceipts.isEmpty()) {
            return mutableListOf()
        }

        val uidsBuilder = StringBuilder(256)
        //拼接挂单uid
        for (uid in hangReceipts) {
            // Each uid is quoted and followed by a comma, and the last comma is removed below, so
            // [3, 4] becomes '3','4'.
            uidsBuilder.append("'").append(uid).append("',")
        }
        if (uidsBuilder.isNotEmpty()) {
            uidsBuilder.deleteCharAt(uidsBuilder.length - 1)
        }
        // Rows with dayNo -1 come back along with those whose hangReceiptUid is in the list.
        return queryPrintDayNos("hangReceiptUid IN(" + uidsBuilder + ") OR dayNo=?", arrayOf("-1"))
    }

    /**
     * 拼接条件
     */
    fun buildWhereClause(printDayNo: PrintDayNo): String {
        //构建查询条件
        val where = StringBuilder()
        // Only positive uids and a non-empty order number add a condition, and each ends with " OR
        // " so the fixed dayNo=? closes the chain. For ticketUid 12, hangReceiptUid 0 and
        // webOrderNo A'1, the clause is ticketUid IN (12) OR webOrderNo IN ('A''1') OR dayNo=?.
        // With none of them set, it is just dayNo=?.
        if (printDayNo.ticketUid > 0) {
            where.append("ticketUid IN (")
            where.append(printDayNo.ticketUid)
            where.append(")")
            where.append(" OR ")
        }
        if (printDayNo.hangReceiptUid > 0) {
            where.append("hangReceiptUid IN (")
            where.append(printDayNo.hangReceiptUid)
            where.append(")")
            where.append(" OR ")
        }
        if (!printDayNo.webOrderNo.isNullOrEmpty()) {
            // 订单号作为字符串字面量拼接，单引号转义
            where.append("webOrderNo IN ('")
            where.append(printDayNo.webOrderNo.replace("'", "''"))
            where.append("')")
            where.append(" OR ")
        }
        where.append("dayNo=?")
        return where.toString()
    }
}
