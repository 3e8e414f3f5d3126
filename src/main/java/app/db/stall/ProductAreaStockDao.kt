/*
 * Stores stock per product and area in the ProductAreaStock table, one row per productUid and
 * areaUid pair. It also answers queries about an area's products by joining this table with
 * product and category. The count and the category list apply the same product filter: the product
 * is enabled, not flagged noStock, and, when the POS feature for the current selling mode is on,
 * not flagged iscaseproduct.
 */
package app.db.stall

import app.data.CurrencySymbols
import app.data.SessionState
import app.db.BaseTable
import app.db.CategoryDao
import app.db.DatabaseHelper
import app.ticket.calc.SellingManager
import cn.valririo.www.vo.SdkCategoryOption
import com.tencent.wcdb.Cursor
import java.math.BigDecimal

class ProductAreaStockDao private constructor() : BaseTable() {
    companion object {
        val instance: ProductAreaStockDao by lazy { ProductAreaStockDao() }
    }

    init {
        tableName = "ProductAreaStock"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName" +
            " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`userId` INT(10) NOT NULL," +
            "`productUid` BIGINT(19) NOT NULL," +
            "`areaUid` BIGINT(19) NOT NULL," +
            "`stock` DECIMAL(11,3) NOT NULL," +
            "`createDatetime` DATETIME NOT NULL," +
            "`sysUpdateDatetime` DATETIME NOT NULL," +
            "UNIQUE(productUid,areaUid));"
        db.execSQL(sql)
        return true
    }

    /**
     * Counts this table's rows for the area whose product passes the filter. A NULL noStock counts
     * the same as 0, and iscaseproduct is checked only when isPosFeatureEnabled returns true for
     * the session's selling mode.
     */
    fun countProductsInArea(areaUid: Long): Long {
        val filterWeigh = SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode)
        val yunSql = if (filterWeigh) " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " else ""
        val sql = "product.enable=1 AND (product.noStock IS NULL OR product.noStock=0) $yunSql"
        return DatabaseHelper.count(
            "$tableName pas INNER JOIN product ON product.uid=pas.productUid",
            "areaUid=? AND  $sql",
            arrayOf(areaUid.toString())
        )
    }

    /**
     * Lists each category of the area's filtered products once, ordered by categoryOrder. A
     * category with no categoryOption row sorts after all others through the 9999999 fallback.
     * Products with categoryUid 0 have no category row to join, so a second count looks for them.
     * If at least one exists, the null category is appended last, which is why the list capacity
     * is size plus one.
     */
    fun listCategoryOptions(areaUid: Long): List<SdkCategoryOption> {
        val filterWeigh = SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode)
        val yunSql = if (filterWeigh) " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " else ""
        val nullConditions = "(product.noStock IS NULL OR product.noStock=0)"
        val sql = """SELECT ctg.* FROM category ctg INNER JOIN product ON ctg.uid=product.categoryUid
             LEFT JOIN categoryOption ctgOpt ON ctgOpt.sdkCategoryUid=ctg.uid 
             WHERE product.uid IN (SELECT productUid FROM $tableName WHERE areaUid=$areaUid) 
                AND  product.enable=1 AND $nullConditions $yunSql
             GROUP BY ctg.uid ORDER BY IFNULL(ctgOpt.categoryOrder, 9999999)
        """.trimIndent()
        val list = CategoryDao.fromCursor(db.rawQuery(sql, null))
        val result = ArrayList<SdkCategoryOption>(list.size + 1)
        for (ctg in list) {
            result.add(CategoryDao.toCategoryOption(ctg))
        }
        val sd = """
                product.uid IN (SELECT productUid FROM $tableName WHERE areaUid=$areaUid) 
                    AND product.categoryUid=0 AND  product.enable=1 AND $nullConditions $yunSql
                    LIMIT 1
            """.trimIndent()
        val count = DatabaseHelper.count("product", sd, null)
        if (count > 0) {
            result.add(CategoryDao.toCategoryOption(CurrencySymbols.nullCategory()))
        }
        return result
    }
    /**
     * Returns the stock for one area and product as a BigDecimal built from the column text.
     * Returns null when no row matches or the value is NULL.
     */
    fun getStock(areaUid: Long, productUid: Long): BigDecimal? {
        var stock: BigDecimal? = null
        val cursor: Cursor? = db.query(tableName, arrayOf("stock"), "areaUid=$areaUid AND productUid=$productUid", null, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val stockString = cursor.getString(0)
                if (stockString != null) {
                    stock = BigDecimal(stockString)
                }
            }
            cursor.close()
        }
        return stock
    }
}
