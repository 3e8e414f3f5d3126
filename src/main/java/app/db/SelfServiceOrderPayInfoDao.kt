/*
 * Creates a table of payment entries for self-service orders and reads them back as
 * SyncSelfServiceOrderPayInfo objects. query maps columns by position, following the table order
 * defined in createTable.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo
import cn.valririo.www.util.parseDecimal
import com.tencent.wcdb.Cursor

object SelfServiceOrderPayInfoDao : BaseTable() {

    init {
        tableName = "selfServiceOrderPayInfo"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "productOrderId INTEGER, " +
                "orderNo VARCHAR NOT NULL," +
                "datetime DATETIME DEFAULT NULL," +
                "payMethodCode INTEGER," +
                "payMethodName VARCHAR," +
                "payAmount DECIMAL(10,5)," +
                "extendOrderNo VARCHAR," +
                "state SMALLINT(2)" +
                ");"
        database.execSQL(sql)

        // The orderNo index lets lookups that filter on orderNo avoid scanning the whole table,
        // and IF NOT EXISTS lets createTable run again without error.
        val sql2 = "CREATE INDEX IF NOT EXISTS `orderNoIdx` ON `$tableName` (`orderNo`);"
        database.execSQL(sql2)
        return true
    }

    /**
     * The caller's WHERE clause and arguments pass straight into the query; for example,
     * "orderNo=?" can use the index above. Position 0 (id) is skipped, and the payAmount text goes
     * through parseDecimal.
     */
    fun query(searchKeywords: String?, values: Array<String>?): List<SyncSelfServiceOrderPayInfo> {
        val list = arrayListOf<SyncSelfServiceOrderPayInfo>()
        val cursor: Cursor? = database.query(tableName, null, searchKeywords, values, null, null, null)
        cursor?.apply {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    val item = SyncSelfServiceOrderPayInfo()
                    item.userId = getInt(1)
                    item.productOrderId = getLong(2)
                    item.orderNo = getString(3)
                    item.datetime = getString(4)
                    item.payMethodCode = getInt(5)
                    item.payMethodName = getString(6)
                    item.payAmount = getString(7).parseDecimal()
                    item.extendOrderNo = getString(8)
                    item.state = getInt(9)
                    list.add(item)

                    moveToNext()
                }
            }
            close()
        }
        return list
    }
}
