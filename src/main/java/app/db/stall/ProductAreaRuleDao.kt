/*
 * Creates and reads the ProductAreaRule table, where each row is keyed by a unique uid and holds
 * an area name, a sale flag, an enable flag and two timestamps. The lazy singleton runs
 * createTable. Each lookup runs a cursor query and maps every row through toEntity, so toEntity's
 * column positions depend on the column order declared in createTable. listByCashier narrows the
 * enabled rules to the areas that the cashierAreaMapping table links to one cashier.
 */
package app.db.stall

import app.db.BaseTable
import cn.garravan.valririo.sync.entity.SyncProductAreaRule
import cn.valririo.www.util.TextUtil
import com.tencent.wcdb.Cursor

class ProductAreaRuleDao private constructor() : BaseTable() {
    companion object {
        val instance: ProductAreaRuleDao by lazy { ProductAreaRuleDao() }
    }

    init {
        tableName = "ProductAreaRule"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName" +
            " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`userId` INT(10) NOT NULL," +
            "`uid` BIGINT(19) NOT NULL," +
            "`areaName` VARCHAR(64) NOT NULL," +
            "`isSale` SMALLINT(4) NOT NULL," +
            "`createDatetime` DATETIME NOT NULL," +
            "`sysUpdateDatetime` DATETIME NOT NULL," +
            "`enable` SMALLINT(4) NOT NULL ," +
            "UNIQUE(uid));"
        db.execSQL(sql)
        return true
    }

    /**
     * Returns the rule with this uid, or null when no row exists. UNIQUE(uid) means at most one
     * row can match.
     */
    fun findByUid(uid: Long): SyncProductAreaRule? {
        var entity: SyncProductAreaRule? = null
        val cursor: Cursor? = db.query(tableName, arrayOf("*"), "uid=$uid", null, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entity = toEntity(cursor)
            }
            cursor.close()
        }
        return entity
    }

    fun listEnabled(): List<SyncProductAreaRule> {
        val list = ArrayList<SyncProductAreaRule>(16)
        val cursor: Cursor? = db.query(tableName, arrayOf("*"), "enable=1", null, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    list.add(toEntity(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    /**
     * Returns the enabled rules whose uid appears as areaUid for this cashier in
     * cashierAreaMapping. A cashier with no mapping rows gets an empty list.
     */
    fun listByCashier(cashierUid: Long): List<SyncProductAreaRule> {
        val list = ArrayList<SyncProductAreaRule>(16)
        val cursor: Cursor? = db.query(
            tableName,
            arrayOf("*"),
            "enable=1 AND uid IN (SELECT areaUid FROM cashierAreaMapping WHERE cashierUid=$cashierUid)",
            null,
            null,
            null,
            null
        )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    list.add(toEntity(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    /**
     * Maps the current row by position. Index 0 (id) is skipped, and indexes 1 to 7 follow the
     * createTable column order. The two datetime columns are parsed from text by
     * TextUtil.toDateTime.
     */
    private fun toEntity(c: Cursor): SyncProductAreaRule {
        val item = SyncProductAreaRule()
        item.userId = c.getInt(1)
        item.uid = c.getLong(2)
        item.areaName = c.getString(3)
        item.isSale = c.getInt(4)
        item.createDatetime = TextUtil.toDateTime(c.getString(5))
        item.sysUpdateDatetime = TextUtil.toDateTime(c.getString(6))
        item.enable = c.getInt(7)
        return item
    }
}
