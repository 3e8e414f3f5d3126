/*
 * Holds stock-taking templates in the stockTakingTemplate table, keyed by a unique uid, and
 * returns them as SyncStockTakingTemplate objects. Both lookups run a cursor query and pass each
 * row to toEntity. toEntity reads most columns by position, so the column order in createTable and
 * the indexes in toEntity must change together.
 */
package app.db.stocktaking

import app.db.BaseTable
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate
import cn.valririo.www.util.CursorUtils
import cn.valririo.www.util.TextUtil
import com.tencent.wcdb.Cursor

class StockTakingTemplateDao private constructor() : BaseTable() {
    companion object {
        val instance: StockTakingTemplateDao by lazy {

            StockTakingTemplateDao()
        }
    }
    init {
        tableName = "stockTakingTemplate"
    }
    override fun createTable(): Boolean {
        // id is a plain NOT NULL integer with no AUTOINCREMENT or default, so every insert has to
        // supply it. Both statements use IF NOT EXISTS, so createTable can run again on an
        // existing database without error.
        val sql =
            "CREATE TABLE IF NOT EXISTS $tableName" +
                    " (`id` INTEGER NOT NULL," +
                    "`userId` INT(10) NOT NULL," +
                    "`uid` BIGINT(19) NOT NULL," +
                    "`name` VARCHAR(50) NOT NULL," +
                    "`enable` SMALLINT(4) NOT NULL," +
                    "`productOrderBy` VARCHAR(50) NULL DEFAULT NULL," +
                    "`createdDatetime` DATETIME NOT NULL," +
                    "`sysUpdateDatetime` DATETIME NOT NULL," +
                    "`calProfitOrLoss` SMALLINT(4) NULL DEFAULT 2," +
                    "`execTimeType` SMALLINT(4) NOT NULL DEFAULT '0'," +
                    "`weekDayOptions` VARCHAR(512) NULL DEFAULT NULL," +
                    "`hourMinuteBegin` DATETIME NULL DEFAULT NULL," +
                    "`hourMinuteEnd` DATETIME NULL DEFAULT NULL," +
                    "`isSubmitLimit` SMALLINT(4) NULL DEFAULT 0," +
                    "`isNoFinishSfAllowTaking` TINYINT(1) NOT NULL DEFAULT '0'," +
                    "UNIQUE(uid));"
        db.execSQL(sql)
        val indexName = tableName + "UidIdx"
        val indexSql = "CREATE INDEX IF NOT EXISTS $indexName ON $tableName (uid);"
        db.execSQL(indexSql)
        return true
    }

    /**
     * Returns every template with enable=1. The list is empty when no row matches or the query
     * yields no cursor.
     */
    fun listEnabled(): List<SyncStockTakingTemplate> {
        val list = arrayListOf<SyncStockTakingTemplate>()
        val cursor: Cursor? = db.query(tableName, null, "enable=1", null, null, null, null)
        var entity: SyncStockTakingTemplate
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    entity = toEntity(cursor)
                    list.add(entity)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }
    /**
     * Returns the template with this uid, or null. UNIQUE(uid) allows at most one match.
     */
    fun findByUid(uid: Long): SyncStockTakingTemplate? {
        var entity: SyncStockTakingTemplate? = null
        val cursor: Cursor? = db.query(tableName, arrayOf("*"), "uid=$uid", null, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entity = toEntity(cursor)
            }
            cursor.close()
        }
        return entity
    }
    /**
     * Reads columns 0 to 12 by position. Datetimes are parsed by TextUtil.toDateTime, and the
     * hour-minute bounds by TextUtil.toTime. calProfitOrLoss falls back to 2, matching its column
     * default, when the stored value is NULL. The last two flags are looked up by column name
     * through CursorUtils.getBoolean rather than by index.
     */
    private fun toEntity(c: Cursor): SyncStockTakingTemplate {
        val item = SyncStockTakingTemplate()
        item.id = c.getLong(0)
        item.userId = c.getInt(1)
        item.uid = c.getLong(2)
        item.name = c.getString(3)
        item.enable = c.getShort(4)
        item.productOrderBy = c.getString(5)
        val createdDatetime = TextUtil.toDateTime(c.getString(6))
        item.createdDatetime = createdDatetime
        item.sysUpdateDatetime = TextUtil.toDateTime(c.getString(7))
        item.calProfitOrLoss =  if (!c.isNull(8)) c.getInt(8) else 2
        item.execTimeType = c.getInt(9)
        item.weekDayOptions = c.getString(10)
        item.hourMinuteBegin = TextUtil.toTime(c.getString(11))
        item.hourMinuteEnd = TextUtil.toTime(c.getString(12))
        item.isSubmitLimit =  CursorUtils.getBoolean(c,"isSubmitLimit")
        item.isNoFinishSfAllowTaking =  CursorUtils.getBoolean(c,"isNoFinishSfAllowTaking")
        return item
    }
}
