/*
 * Reads product stock limit settings from a local table into SyncProductLimitStockSetting objects,
 * and findEnabled picks one enabled setting through query. Rows are mapped by column position, so
 * the read order in query must follow the CREATE TABLE order.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncProductLimitStockSetting
import com.tencent.wcdb.Cursor
import java.util.ArrayList

object ProductLimitStockSettingDao : BaseTable() {

    init {
        tableName = "productlimitstocksetting"
    }

    override fun createTable(): Boolean {
        // No UNIQUE constraint is declared, so several settings, enabled ones included, can
        // coexist; findEnabled copes with this by taking the first match.
        val sql = "CREATE TABLE IF NOT EXISTS $tableName" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "uid BIGINT(19) NOT NULL," +
                "enable SMALLINT(4) NOT NULL," +
                "categoryNum INT(10) NOT NULL," +
                "isIncludeAll SMALLINT(4) NULL DEFAULT NULL," +
                "createUserId INT(10) NULL DEFAULT NULL," +
                "createCashierUid BIGINT(19) NULL DEFAULT NULL);"
        database.execSQL(sql)

        return true
    }

    /**
     * Checks count before moving to the first row, so an empty result or a null cursor gives an
     * empty list. The id at position 0 is never copied into the result.
     */
    fun query(searchKeywords: String?, values: Array<String>?): ArrayList<SyncProductLimitStockSetting> {
        val result = arrayListOf<SyncProductLimitStockSetting>()
        val cursor: Cursor? = database.query(tableName, null, searchKeywords, values, null, null, null)
        cursor?.apply {
            if (count > 0) {
                moveToFirst()
                while (!isAfterLast) {
                    val userId = getInt(1)
                    val uid = getLong(2)
                    val enable = getInt(3)
                    val categoryNum = getInt(4)
                    val isIncludeAll = getInt(5)
                    val createUserId = getInt(6)
                    val createCashierUid = getLong(7)

                    val productLimitStockSetting = SyncProductLimitStockSetting()
                    productLimitStockSetting.apply {
                        this.userId = userId
                        this.uid = uid
                        this.enable = enable
                        this.categoryNum = categoryNum
                        this.isIncludeAll = isIncludeAll
                        this.createUserId = createUserId
                        this.createCashierUid = createCashierUid
                    }
                    result.add(productLimitStockSetting)
                    moveToNext()
                }
            }
            close()
        }
        return result
    }

    /**
     * Filters on enable=1 and returns the first row, or null when none match. With no ORDER BY,
     * the query does not fix which of several enabled rows comes first.
     */
    fun findEnabled(): SyncProductLimitStockSetting? {
        val list = arrayListOf<SyncProductLimitStockSetting>()
        list += query("enable=?", arrayOf("1"))
        return if (list.size > 0) list[0] else null
    }

}
