/*
 * Holds counted stock per product and stocktaking plan, and pushes it into the product table.
 * createTable reloads the inherited database handle from DatabaseHelper, and the other methods
 * then use that handle. replaceStocks writes one row per product and plan, queryStocks reads rows
 * back, and applyStocksToProduct copies the stock values into product.stock. The unique index on
 * (productUid, planUid) turns the inserts in replaceStocks into replacements.
 */
package app.db

import android.content.ContentValues
import logging.Logger
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.util.NumberUtil2
import com.tencent.wcdb.database.SQLiteDatabase

object ProductStocksCheckTable : BaseTable() {
    init {
        tableName = "productStocksCheck"
    }

    override fun createTable(): Boolean {
        database = DatabaseHelper.getDatabase()

        var sql = ("CREATE TABLE IF NOT EXISTS $tableName" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid INTEGER," +
                "stock DECIMAL(10,5)," +
                "planUid BIGINT(19) DEFAULT NULL" +
                ");")
        database.execSQL(sql)

        sql = "CREATE UNIQUE INDEX IF NOT EXISTS idx_" + tableName + "_unique ON " + tableName + " (productUid, planUid);"

        database.execSQL(sql)

        return true
    }

    /**
     * Drops any existing table and builds it again, which discards all stored counts. createTable
     * also recreates the unique index, because dropping the table removes it too.
     */
    fun recreateTable(): Boolean {
        if (DatabaseHelper.tableExists(tableName)) {
            DatabaseHelper.dropTable(tableName)
        }

        createTable()

        return true
    }

    /**
     * Inserts with replace on conflict. A (productUid, planUid) pair already present on the unique
     * index has its row replaced with the new stock.
     */
    @Synchronized
    fun replaceStocks(datas: Array<ProductStock>, planUid: Long) {
        // The transaction makes the batch all-or-nothing. If an insert throws, endTransaction runs
        // without setTransactionSuccessful and the rows of this call are rolled back.
        database.beginTransaction()
        try {

        for (productStock in datas) {
            val cv = ContentValues()
            cv.put("productUid", productStock.productUid)
            cv.put("stock", NumberUtil2.toDecimalString(productStock.stock))
            cv.put("planUid", planUid)

            database.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
        }

        database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    fun queryStocks(searchKeywords: String, values: Array<String?>?): ArrayList<ProductStock> {

        val results = ArrayList<ProductStock>()
        Logger.debug("GGG database = $database, tbname = $tableName, searchKeywords = $searchKeywords, values = $values")
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Indices 1 and 2 are productUid and stock, following the CREATE TABLE order.
                    // planUid is not read back, and stock is parsed from the decimal string stored
                    // by replaceStocks.
                    val productUid = cursor.getLong(1)
                    val stock = NumberUtil2.parseDecimal(cursor.getString(2))
                    val productStock = ProductStock(productUid, stock, 0)
                    results.add(productStock)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return results
    }

    fun applyStocksToProduct() {
        if (DatabaseHelper.tableExists(tableName)) {
            // The EXISTS clause limits the update to products that have a counted row. Without it,
            // the scalar subquery would set stock to NULL for every other product.
            val selSql = "UPDATE product SET stock=(SELECT stock FROM $tableName WHERE product.uid=$tableName.productUid)"
                    .plus(" WHERE EXISTS (SELECT stock FROM $tableName WHERE product.uid=$tableName.productUid)")

            database.execSQL(selSql)
        }
    }
}
