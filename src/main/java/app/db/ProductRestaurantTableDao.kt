/*
 * Holds product-to-table links in productRestaurantTable and answers which products can be offered
 * at a given table. Both queries left-join product to these links. A product with no link at all,
 * or with a link to the requested table, counts as available. Only products with enable=1 are
 * considered.
 */
package app.db

import cn.valririo.www.vo.SdkCategory

object ProductRestaurantTableDao : BaseTable() {

    init {
        tableName = "productRestaurantTable"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `productUid` BIGINT(19) NOT NULL,
                `tableUid` BIGINT(19) NOT NULL /*'关联restauranttable.uid'*/, 
                `createDatetime` DATETIME DEFAULT NULL, 
                `sysUpdateDatetime` DATETIME DEFAULT NULL);
            """.trimMargin()
        database.execSQL(sql)

        // The index on tableUid serves the rt.tableUid filter in the two join queries below.
        val indexSql = "CREATE INDEX IF NOT EXISTS `tableUidIdx` ON `productRestaurantTable` (`tableUid`);"
        database.execSQL(indexSql)

        return true
    }

    fun queryAvailableCategoryUids(categories: MutableList<SdkCategory>, tableUid: Long): MutableList<Long> {
        val ret = mutableListOf<Long>()

        if (categories.isEmpty()) {
            return ret
        }

        // Category uids are joined with commas, so uids 5 and 7 give "5,7" inside IN (...).
        val categoryUidsBuilder = StringBuilder()
        for (i in categories.indices) {
            val category = categories[i]
            categoryUidsBuilder.append(category.uid)
            if (i != categories.size - 1) {
                categoryUidsBuilder.append(",")
            }
        }
        val categoryUids = categoryUidsBuilder.toString()

        val sql = "product LEFT JOIN productRestaurantTable rt ON rt.productUid=product.uid"
        // DISTINCT keeps one row per category, even when many of its products qualify or a product
        // has several links.
        val columns = arrayOf("DISTINCT product.categoryUid as ctgUid")
        // A product linked only to other tables yields joined rows whose tableUid differs, so it
        // is filtered out.
        val selection = "product.categoryUid IN (" + categoryUids + ") AND product.enable=1 AND (rt.tableUid IS NULL OR rt.tableUid=?)"
        val args = arrayOf(tableUid.toString())
        val cursor = database.query(sql, columns, selection, args, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    ret.add(cursor.getLong(0))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return ret
    }

    fun hasAvailableProducts(categoryUid: Long, tableUid: Long): Boolean {
        val sql = "product LEFT JOIN productRestaurantTable rt ON rt.productUid=product.uid"
        val columns = arrayOf("product.uid")
        val selection = "product.categoryUid=? AND product.enable=1 AND (rt.tableUid IS NULL OR rt.tableUid=?)"
        val args = arrayOf(categoryUid.toString(), tableUid.toString())
        val cursor = database.query(sql, columns, selection, args, null, null, null)
        var ret = false
        if (cursor != null) {
            // Any single matching row is enough; only the count decides the result.
            if (cursor.count > 0) {
                ret = true
            }
            cursor.close()
        }
        return ret
    }
}
