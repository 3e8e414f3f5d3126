/*
 * Keeps the products of a task in the StallCheckTaskProduct table and answers stock and category
 * queries about them. saveTaskProducts fills the table from a DetailResponseModel inside one
 * transaction. findByProductUid rebuilds a DetailItem from a stored row. Both therefore depend on
 * the column order declared in createTable. countProducts and listCategoryOptions join the stored
 * product uids with the product table and apply one filter: enabled, not noStock, and not
 * iscaseproduct when the POS feature for the selling mode is on.
 */
package app.db.stall

import app.data.CurrencySymbols
import app.data.SessionState
import app.db.BaseTable
import app.db.CategoryDao
import app.db.DatabaseHelper
import app.ticket.calc.SellingManager
import cn.valririo.www.http.vo.DetailItem
import cn.valririo.www.http.vo.DetailProduct
import cn.valririo.www.http.vo.DetailResponseModel
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkCategoryOption
import android.content.ContentValues
import com.tencent.wcdb.Cursor
import java.math.BigDecimal

/**
 * 巡店任务商品数据库
 */
class StallCheckTaskProductDao private constructor() : BaseTable() {
    companion object {
        val instance: StallCheckTaskProductDao by lazy { StallCheckTaskProductDao() }
    }

    init {
        this.tableName = "StallCheckTaskProduct"
    }

    /**
     * taskId is not part of the unique key, so a productUid can be stored only once in the whole
     * table, whatever its task. unitNewStock may be NULL, while stock is required.
     */
    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName" +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`taskId` INT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`barcode` VARCHAR(32) NOT NULL," +
                "`categoryName` VARCHAR(128) NULL DEFAULT NULL," +
                "`name` VARCHAR(128) NOT NULL," +
                "`attribute6` VARCHAR(128) NULL DEFAULT NULL,"+
                "`unitName` VARCHAR(32) NULL DEFAULT NULL," +
                "`stock` DECIMAL(11,3) NOT NULL," +
                "`unitNewStock` DECIMAL(11,3) NULL DEFAULT NULL," +
                "UNIQUE(`productUid`));"
        db.execSQL(sql)
        return true
    }

    /**
     * 计算关联商品的总数量
     */
    fun countProducts(): Long {
        // No task filter is applied: every stored row whose product passes the filter is counted.
        val filterWeigh = SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode)
        val yunSql = if (filterWeigh) " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " else ""
        val sql = " product.enable=1 AND (product.noStock IS NULL OR product.noStock=0) $yunSql"
        return DatabaseHelper.count(
                "$tableName pas INNER JOIN product ON product.uid=pas.productUid",
                sql,
                null
        )
    }

    /**
     * 获取关联商品可选分类
     */
    fun listCategoryOptions(): List<SdkCategoryOption> {
        // Runs the same category query as the per-area version, but over all stored product uids.
        // Categories without a categoryOption row sort last through the 9999999 fallback. One null
        // category is appended when any stored product has categoryUid 0.
        val filterWeigh = SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode)
        val yunSql = if (filterWeigh) " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " else ""
        val nullConditions ="(product.noStock IS NULL OR product.noStock=0)"
        val sql = """SELECT ctg.* FROM category ctg INNER JOIN product ON ctg.uid=product.categoryUid
             LEFT JOIN categoryOption ctgOpt ON ctgOpt.sdkCategoryUid=ctg.uid 
             WHERE product.uid IN (SELECT productUid FROM $tableName) 
                AND  product.enable=1 AND $nullConditions $yunSql
             GROUP BY ctg.uid ORDER BY IFNULL(ctgOpt.categoryOrder, 9999999)
        """.trimIndent()
        val list = CategoryDao.fromCursor(db.rawQuery(sql, null))
        val result = ArrayList<SdkCategoryOption>(list.size + 1)
        for (ctg in list) {
            result.add(CategoryDao.toCategoryOption(ctg))
        }
        val sd = """
                product.uid IN (SELECT productUid FROM $tableName) 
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
     * Returns the stored stock parsed with TextUtil.parseDecimal. Returns null when no row matches
     * or the column is NULL.
     */
    fun getStock(productUid: Long): BigDecimal? {
        var stock: BigDecimal? = null
        val cursor: Cursor? = db.query(tableName, arrayOf("stock"), "productUid=$productUid", null, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val stockString = cursor.getString(0)
                if (stockString != null) {
                    stock = TextUtil.parseDecimal(stockString)
                }
            }
            cursor.close()
        }
        return stock
    }
    /**
     * Inserts one row per item of data.items under the given taskId. The item's unitOldStock goes
     * into the stock column, and the product fields are copied from item.product. All inserts
     * share one transaction. endTransaction in finally commits only if setTransactionSuccessful
     * was reached, so an exception while building any row drops every insert of this call.
     */
    fun saveTaskProducts(taskId: Long,data: DetailResponseModel) {
        db.beginTransaction()
        try {
        val list = data.items
        for (item in list) {
            val values = ContentValues()
            values.put("taskId", taskId)
            values.put("productUid", item.productUid)
            values.put("unitName", item.unitName)
            values.put("stock", TextUtil.formatDecimal(item.unitOldStock))
            values.put("unitNewStock", TextUtil.formatDecimal(item.unitNewStock))
            values.put("barcode", item.  product.barcode)
            values.put("name", item. product.name)
            values.put("categoryName", item.  product.categoryName)
            values.put("attribute6", item.product.attribute6)
            // instance is this same object, because the constructor is private and only the lazy
            // companion property creates one.
            instance.db.insert(instance.tableName, null, values)
        }
        db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Rebuilds a DetailItem from the stored row, or returns null when none matches. Columns are
     * read by createTable position: 2 productUid, 3 barcode, 4 categoryName, 5 name, 6 attribute6,
     * 7 unitName, 8 stock, 9 unitNewStock. productUid is passed on as a string, and the second
     * DetailItem argument is always null.
     */
    fun findByProductUid(productUid: Long): DetailItem?{
        var detailItem: DetailItem? = null
        val cursor: Cursor? = db.query(tableName, null, "productUid=$productUid", null, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val productUidItem = cursor.getLong(2).toString()
                val unitName = cursor.getString(7)
               val  unitOldStock = TextUtil.parseDecimal(cursor.getString(8))
                val  unitNewStock = NumberUtil2.parseDecimalOrNull(cursor.getString(9), null)
                // DetailProduct receives columns 5, 3, 7, 4 and 6 in that order, so its parameter
                // order must stay in step with these indexes.
                val detailProduct = DetailProduct(
                    cursor.getString(5),
                    cursor.getString(3),
                    cursor.getString(7),
                    cursor.getString(4),
                    cursor.getString(6),
                )

                detailItem = DetailItem(productUidItem,null,unitName,unitOldStock,unitNewStock,detailProduct)
            }
            cursor.close()
        }
        return detailItem
    }
}
