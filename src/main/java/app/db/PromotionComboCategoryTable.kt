/*
 * Creates and reads the promotionComboCategory table of combo categories. queryCategories runs a
 * caller-supplied selection, sorts the rows and passes each one to build. build maps the columns
 * by position into a SyncPromotionComboCategory.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncPromotionComboCategory
import cn.valririo.www.util.TextUtil
import com.tencent.wcdb.Cursor

/**
 * 套餐分类表
 *
 */
object PromotionComboCategoryTable : BaseTable() {
    init {
        tableName = "promotionComboCategory"
    }

    override fun createTable(): Boolean {
        // The column order here fixes the indexes that build reads, so the two must change
        // together.
        val createSql = """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `name` VARCHAR(255) NOT NULL,
                `enable` SMALLINT(4) NOT NULL /*'1有效，-1删除'*/,
                `displayOrder` INT(10) DEFAULT NULL /*'排序'*/,
                `hideFromClient` SMALLINT(4) DEFAULT NULL /*'是否在客户端销售隐藏 0/NULL-否，1-是'*/,
                `createdDatetime` DATETIME,
                `updatedDatetime` DATETIME,
                UNIQUE(`uid`)
            )""".trimIndent()
        database.execSQL(createSql)
        return true
    }

    /**
     * 根据条件，查找某些套餐分类的详细信息
     *
     * @param searchSelection 条件的字符串
     * @param selectionArgs   搜索的条件
     * @return 套餐分类对象列表
     */
    fun queryCategories(searchSelection: String?, selectionArgs: Array<String>?): List<SyncPromotionComboCategory> {
        val ret = mutableListOf<SyncPromotionComboCategory>()
        // 按displayOrder排序，为空时按9999处理，再按id排序
        val cursor = database.query(tableName, null, searchSelection, selectionArgs, null, null, "IFNULL(displayOrder, 9999),id")
        cursor ?: return ret
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val comboCategory = build(cursor)
                ret.add(comboCategory)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return ret
    }

    private fun build(cursor: Cursor): SyncPromotionComboCategory {
        val comboCategory = SyncPromotionComboCategory()
        // Column 0 (id) is not read.
        comboCategory.userId = cursor.getLong(1)
        comboCategory.uid = cursor.getLong(2)
        comboCategory.name = cursor.getString(3)
        comboCategory.enable = cursor.getInt(4)
        // A NULL displayOrder becomes 9999999 in the object, not the 9999 used for sorting.
        comboCategory.displayOrder = if (cursor.isNull(5)) 9999999 else cursor.getInt(5)
        // When hideFromClient is NULL, the field keeps whatever value SyncPromotionComboCategory
        // starts with.
        if (!cursor.isNull(6)) {
            comboCategory.hideFromClient = cursor.getInt(6)
        }
        comboCategory.createdDatetime = TextUtil.parseDateTime(cursor.getString(7))
        comboCategory.updatedDatetime = TextUtil.parseDateTime(cursor.getString(8))
        return comboCategory
    }
}
