package app.db.stocktaking

import android.database.Cursor
import app.db.DatabaseHelper
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem
import com.tencent.wcdb.database.SQLiteDatabase

/**
 * The products of a stock-taking template: its selection rules take products in by product or
 * category (includeType 1) and leave them out (includeType 0). A product is checked (checkState 1)
 * once product_check holds its count under the template's plan (planUid = template uid), else
 * not checked (2).
 */
object CheckDao {
    private const val RULES = "stockTakingTemplateSelectionRuleItem"

    private fun db(): SQLiteDatabase {
        DatabaseHelper.createTable(RULES)
        return DatabaseHelper.getDatabase()
    }

    fun queryRuleItems(selection: String?, args: Array<String>?): List<SyncStockTakingTemplateSelectionRuleItem> {
        val items = ArrayList<SyncStockTakingTemplateSelectionRuleItem>()
        val c = db().query(RULES, null, selection, args, null, null, null)
        while (c.moveToNext()) {
            items.add(SyncStockTakingTemplateSelectionRuleItem().apply {
                id = c.getLong(0)
                templateUid = c.getLong(1)
                entityType = c.getString(2)
                entityKey = c.getLong(3)
                includeType = c.getInt(4)
                productUnitUid = if (c.isNull(5)) null else c.getLong(5)
            })
        }
        c.close()
        return items
    }

    /** The template's products taken in and not left out. */
    private fun inTemplate(templateUid: Long): String {
        val rule = "SELECT entityKey FROM $RULES WHERE templateUid=$templateUid AND includeType=%d AND entityType='%s'"
        return "product.enable=1 AND (product.uid IN (${rule.format(1, "product")}) OR product.categoryUid IN (${rule.format(1, "category")}))" +
                " AND product.uid NOT IN (${rule.format(0, "product")})"
    }

    private fun stateFilter(templateUid: Long, checkState: Int?): String = when (checkState) {
        1 -> " AND product.uid IN (SELECT uid FROM product_check WHERE planUid=$templateUid)"
        2 -> " AND product.uid NOT IN (SELECT uid FROM product_check WHERE planUid=$templateUid)"
        else -> ""
    }

    /**
     * The list's columns: _id and the product uid (2 and 10) are the product's uid, 3 its
     * barcode; the count kept under the template's plan joins in, also as realStock beside oldStock.
     */
    fun fullProductSelectSql(templateUid: Long): String {
        db()
        return "SELECT product.uid AS _id, product.name, product.uid, product.barcode, product.attribute1," +
                " product.attribute2, product.attribute4, product.sellPrice, product.stock AS oldStock, product.categoryUid," +
                " product.uid, pc.updateStock, pc.updateStock AS realStock, pc.productUnitName FROM product" +
                " LEFT JOIN product_check pc ON pc.uid=product.uid AND pc.planUid=$templateUid" +
                " WHERE " + inTemplate(templateUid)
    }

    fun countProducts(templateUid: Long, checkState: Int? = null, categoryUid: Long? = null): Int {
        var where = inTemplate(templateUid) + stateFilter(templateUid, checkState)
        if (categoryUid != null) {
            where += " AND product.categoryUid=$categoryUid"
        }
        db()
        return DatabaseHelper.count("product", where, null).toInt()
    }

    /** Product order of the template: "name", "barcode" or "stock", else the products' own order. */
    fun buildOrderBy(productOrderBy: String): String = when (productOrderBy) {
        "name" -> " ORDER BY product.name"
        "barcode" -> " ORDER BY product.barcode"
        "stock" -> " ORDER BY product.stock"
        else -> " ORDER BY product.productOrder, product.id"
    }

    fun queryTemplateProducts(templateUid: Long, orderBy: String, sql: (Long) -> String, categoryUid: Long?): Cursor? {
        var query = sql(templateUid)
        if (categoryUid != null) {
            query += " AND product.categoryUid=?"
        }
        return db().rawQuery(query + orderBy, if (categoryUid != null) arrayOf(categoryUid.toString()) else null)
    }

    fun queryProductsByState(templateUid: Long, checkState: Int): Cursor? {
        return db().rawQuery(fullProductSelectSql(templateUid) + stateFilter(templateUid, checkState), null)
    }
}
