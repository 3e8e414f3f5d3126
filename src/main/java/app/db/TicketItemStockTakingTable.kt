/*
 * Stores sale lines for stock taking, each holding a product, a quantity and a ticket, and builds
 * the SQL that totals these lines for a plan. The queries join the lines to
 * TicketSimpleInfoForStockTaking for sale time, reverse time and the reversed and refund flags,
 * and to product_check for product data. Batch-tracked products are read instead through
 * StockTakingPlanProductBatchStockItem and TicketItemBatchForStockTaking. StockTakingFilterBuilder
 * supplies a join fragment and a WHERE fragment for each plan, and saleFilter and
 * reversalFilterNull add the time limits. SettingsLoader.useProductCheckTime decides whether those
 * limits use the plan's creation time or each product's or batch's check time. insertItem fills
 * this table and, for each item, the batch cost table, all within one transaction.
 */
package app.db

import android.content.ContentValues
import logging.Logger
import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkStockTakingTimeRangeProductSellQuantity
import cn.valririo.www.vo.TicketSimpleInfoForStockTaking
import com.tencent.wcdb.Cursor
import app.data.SettingsLoader
import java.math.BigDecimal

object TicketItemStockTakingTable : BaseTable() {


    override fun createTable(): Boolean {
        // createTable takes db from DatabaseHelper before it runs the DDL, and every query below
        // uses that same db field.
        db = DatabaseHelper.getDatabase()
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`quantity` DECIMAL(10,5) NOT NULL," +
                "`ticketUid` BIGINT(19) NOT NULL" +
                ");"
        db.execSQL(sql)
        return true
    }


    init {
        // Every query and the DDL read tableName through string templates, so it must be set
        // before any of them runs.
        tableName = "TicketItemSimpleInfoForStockTaking"
    }

    /** Time filter for batch rows: by the batch check time, or by the given start time. */
    private fun reversalFilterNull(min: String, includeNull: Boolean): String {
        // When the check-time setting is off, a ticket counts if its reverse time or its sale time
        // is later than min, which is spliced in as a quoted literal. When the setting is on, both
        // times are compared with checkBatch.updatedDatetime, so the calling query must alias the
        // batch check table as checkBatch. includeNull=true also admits tickets whose datetime is
        // NULL: getCheckedProductNum passes false, and both cursor methods pass true.
        return if (!SettingsLoader.useProductCheckTime) "AND (sellTicket.reverseTime>'$min' OR sellTicket.datetime>'$min')"
        else  "AND (sellTicket.reverseTime>checkBatch.updatedDatetime OR sellTicket.datetime>checkBatch.updatedDatetime ${if(includeNull) "OR sellTicket.datetime IS NULL" else ""} )"
    }

    /** Time filter for product rows: by the product check time, or by the given start time. */
    private fun saleFilter(min: String): String {
        // Unlike reversalFilterNull, the check-time branch here always admits products that have
        // no check time (pc.updatedDatetime IS NULL). The calling query must alias product_check
        // as pc.
        return if (!SettingsLoader.useProductCheckTime) "AND (sellTicket.reverseTime>'$min' OR sellTicket.datetime>'$min')"
        else "AND (sellTicket.reverseTime>pc.updatedDatetime OR sellTicket.datetime>pc.updatedDatetime OR pc.updatedDatetime IS NULL)"
    }

    /**
     * Counts the products sold in the plan's time range as the row count of a UNION. One half
     * lists non-batch products taken from this table, and the other lists batch products whose
     * checked batches match sold batches. Both halves group by productUid, so each row is one
     * product.
     */
    fun getCheckedProductNum(plan: SyncStockTakingPlan): Long {
        var productNum: Long = 0
        // Only these four planType values are counted. For any other plan the method skips the
        // query and returns 0.
        if (plan.planType == -9999 || plan.planType == -9998 || plan.planType == -9994 || plan.planType == -9993) {
            val min = TextUtil.formatDateTime(plan.createTime)
            // The first part of the pair is placed after the table name in FROM, and the second
            // part is used as the WHERE condition, both written against the alias passed in.
            val filterPair = StockTakingFilterBuilder.buildFilter(plan, tableName)
            //加上关联查询一下，限制一下查询时间范围
            val sql =
                "SELECT $tableName.productUid FROM $tableName${filterPair.first} INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=$tableName.ticketUid INNER JOIN product_check pc ON pc.uid=$tableName.productUid WHERE ${filterPair.second} ${saleFilter(min)} AND $tableName.productUid NOT IN (SELECT productUid FROM StockTakingPlanProductBatchStockItem GROUP BY productUid) GROUP BY $tableName.productUid"

            val filterPair2 = StockTakingFilterBuilder.buildFilter(plan, "checkBatch")
            val sql2 =
                "SELECT checkBatch.productUid FROM StockTakingPlanProductBatchStockItem checkBatch ${filterPair2.first} INNER JOIN TicketItemBatchForStockTaking sellBatch ON checkBatch.productUid=sellBatch.productUid AND checkBatch.productBatchNo=sellBatch.batchNo INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=sellBatch.ticketUid WHERE ${filterPair2.second} ${reversalFilterNull(min, false)} AND checkBatch.productUid IN (SELECT productUid FROM TicketItemBatchForStockTaking GROUP BY productUid) GROUP BY checkBatch.productUid"

            // UNION, unlike UNION ALL, drops a productUid that appears in both halves, so the
            // count stays one per product.
            val finalSql = "$sql UNION $sql2"

            val cursor: Cursor = db.rawQuery(finalSql, null)
            if (cursor != null) {
                productNum = cursor.getCount().toLong()
                cursor.close()
            }
        }
        return productNum
    }

    /**
     * Returns one entry per product holding four sums: sold, refunded, reverse-sold and
     * reverse-refunded, plus totalSales. Each SUM multiplies quantity by 0/1 CASE factors so that
     * only one combination of flags is picked out. For example, a line with quantity 3, reversed=1
     * and refund=0 adds 3 to reverseSellQuantity and 0 to the other three sums.
     */
    fun getSellProductNumQuantity(plan: SyncStockTakingPlan): ArrayList<SdkStockTakingTimeRangeProductSellQuantity> {
        val result = ArrayList<SdkStockTakingTimeRangeProductSellQuantity>(512)

        val filterPair = StockTakingFilterBuilder.buildFilter(plan, tableName)
        val filterStr = filterPair.first
        val filterArgs = filterPair.second

        // With the check-time setting on, two queries are needed: reversals are compared on
        // reverseTime and plain sales on datetime, each against pc.updatedDatetime, and their
        // results are then merged per product. Both queries run only for planType -9999 or -9998;
        // for other plans the cursors stay null and the list is returned empty.
        if (SettingsLoader.useProductCheckTime) {
            var cursor: Cursor? = null
            if (plan.planType == -9999 || plan.planType == -9998) {
                cursor = db.query("$tableName $filterStr INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=$tableName.ticketUid INNER JOIN product_check pc ON pc.uid=$tableName.productUid",
                    arrayOf<String>(
                        "$tableName.productUid",
                        "SUM(quantity * (CASE reversed WHEN 1 THEN 1 ELSE 0 END) * (CASE refund WHEN 1 THEN 0 ELSE 1 END)) AS reverseSellQuantity",
                        "SUM(quantity * (CASE reversed WHEN 1 THEN 1 ELSE 0 END) * (CASE refund WHEN 1 THEN 1 ELSE 0 END)) AS reverseRefundQuantity"
                    ),
                    "$filterArgs AND (sellTicket.reverseTime>pc.updatedDatetime OR pc.updatedDatetime IS NULL)",
                    null as Array<String?>?, "$tableName.productUid", null as String?,
                    null as String?, null as String?)
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        val productNum = SdkStockTakingTimeRangeProductSellQuantity()
                        productNum.productUid = cursor.getLong(0)
                        // The sums are read as strings and converted by TextUtil.stringToDecimal,
                        // so the DECIMAL totals end up as BigDecimal.
                        productNum.reverseSellQuantity = TextUtil.stringToDecimal(cursor.getString(1))
                        productNum.reverseRefundQuantity = TextUtil.stringToDecimal(cursor.getString(2))
                        result.add(productNum)
                        cursor.moveToNext()
                    }
                }
                cursor.close()
            }

            // Clears the reference to the cursor already closed, so that cursor is not read again
            // when the second query is skipped.
            cursor = null
            if (plan.planType == -9999 || plan.planType == -9998) {
                cursor = db.query("$tableName $filterStr INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=$tableName.ticketUid INNER JOIN product_check pc ON pc.uid=$tableName.productUid",
                    arrayOf<String>(
                        "$tableName.productUid",
                        "SUM(quantity * (CASE reversed WHEN 1 THEN 0 ELSE 1 END) * (CASE refund WHEN 1 THEN 0 ELSE 1 END)) AS sellQuantity",
                        "SUM(quantity * (CASE reversed WHEN 1 THEN 0 ELSE 1 END) * (CASE refund WHEN 1 THEN 1 ELSE 0 END)) AS refundQuantity"
                    ),
                    "$filterArgs AND (sellTicket.datetime>pc.updatedDatetime OR pc.updatedDatetime IS NULL)",
                    null as Array<String?>?, "$tableName.productUid", null as String?,
                    null as String?, null as String?)
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        val productNum = SdkStockTakingTimeRangeProductSellQuantity()
                        productNum.productUid = cursor.getLong(0)
                        productNum.sellQuantity = TextUtil.stringToDecimal(cursor.getString(1))
                        productNum.refundQuantity = TextUtil.stringToDecimal(cursor.getString(2))
                        // Searches the reversal results for the same product. A product with sales
                        // only is appended as a new entry; an existing entry gets its sell and
                        // refund sums filled in.
                        var find: SdkStockTakingTimeRangeProductSellQuantity? = null
                        for (quantity in result) {
                            if (quantity.productUid == productNum.productUid) {
                                find = quantity
                                break
                            }
                        }
                        if (find == null) {
                            result.add(productNum)
                        } else {
                            find.sellQuantity = productNum.sellQuantity
                            find.refundQuantity = productNum.refundQuantity
                        }
                        cursor.moveToNext()
                    }
                }
                cursor.close()
            }

            // totalSales = sell − refund − reverseSell + reverseRefund. For example, sell 10,
            // refund 2, reverseSell 3 and reverseRefund 1 give 6.
            for (productNum in result) {
                var sales = productNum.sellQuantity.subtract(productNum.refundQuantity)
                sales = sales.subtract(productNum.reverseSellQuantity)
                sales = sales.add(productNum.reverseRefundQuantity)
                productNum.totalSales = sales
            }
        } else {
            // With the check-time setting off, one grouped query bounded by the plan's creation
            // time returns all four sums, and totalSales is computed row by row.
            var cursor: Cursor? = null
            if (plan.planType == -9999 || plan.planType == -9998) {
                cursor = db.query("$tableName $filterStr INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=$tableName.ticketUid INNER JOIN product_check pc ON pc.uid=$tableName.productUid",
                    arrayOf<String>(
                        "$tableName.productUid",
                        "SUM(quantity * (CASE reversed WHEN 1 THEN 0 ELSE 1 END) * (CASE refund WHEN 1 THEN 0 ELSE 1 END)) AS sellQuantity",
                        "SUM(quantity * (CASE reversed WHEN 1 THEN 0 ELSE 1 END) * (CASE refund WHEN 1 THEN 1 ELSE 0 END)) AS refundQuantity",
                        "SUM(quantity * (CASE reversed WHEN 1 THEN 1 ELSE 0 END) * (CASE refund WHEN 1 THEN 0 ELSE 1 END)) AS reverseSellQuantity",
                        "SUM(quantity * (CASE reversed WHEN 1 THEN 1 ELSE 0 END) * (CASE refund WHEN 1 THEN 1 ELSE 0 END)) AS reverseRefundQuantity"
                    ),
                    "$filterArgs ${saleFilter(TextUtil.formatDateTime(plan.createTime))}",
                    null as Array<String?>?, "$tableName.productUid", null as String?,
                    null as String?, null as String?)
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        val productNum = SdkStockTakingTimeRangeProductSellQuantity()
                        productNum.productUid = cursor.getLong(0)
                        productNum.sellQuantity = TextUtil.stringToDecimal(cursor.getString(1))
                        productNum.refundQuantity = TextUtil.stringToDecimal(cursor.getString(2))
                        productNum.reverseSellQuantity = TextUtil.stringToDecimal(cursor.getString(3))
                        productNum.reverseRefundQuantity = TextUtil.stringToDecimal(cursor.getString(4))
                        var sales = productNum.sellQuantity.subtract(productNum.refundQuantity)
                        sales = sales.subtract(productNum.reverseSellQuantity)
                        sales = sales.add(productNum.reverseRefundQuantity)
                        productNum.totalSales = sales
                        result.add(productNum)
                        cursor.moveToNext()
                    }
                }
                cursor.close()
            }
        }

        return result
    }

    /**
     * Returns one row per product for the stock-taking list as a UNION of a non-batch half and a
     * batch half, with _id set to the product uid. Both halves must list the same columns in the
     * same order: name, stock, updateStock, unit uid, unit name, outQty, _id, subQty, adjustQty,
     * hasSub, isAuto. The caller owns the returned cursor and must close it.
     */
    fun getSellProductCursor(plan: SyncStockTakingPlan): android.database.Cursor {

        val filterPair = StockTakingFilterBuilder.buildFilter(plan, "sellProduct")
        val filterStr = filterPair.first
        val filterArgs = filterPair.second

        // The sell adjustments and stock check rows are joined with LEFT JOIN, so a product
        // without them still appears, with NULL in those columns.
        val sql =
            "$tableName sellProduct $filterStr INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=sellProduct.ticketUid INNER JOIN product_check pc ON pc.uid=sellProduct.productUid LEFT JOIN productSellAdjust adjust ON adjust.productUid=sellProduct.productUid LEFT JOIN productStocksCheck psc ON psc.productUid=sellProduct.productUid"

        // outQty sums the signed quantities, so refunds and reversals subtract. For example, a
        // sale of 5 and a refund of 2 give 3.
        val map = arrayOf<String>(
            "pc.name",
            "psc.stock",
            "pc.updateStock",
            "pc.productUnitUid",
            "pc.productUnitName",
            "SUM(${signedQuantity()}) AS outQty",
            "sellProduct.productUid AS _id",
            "subQty",
            "adjustQty",
            "hasSub",
            "isAuto",
        )

        // Products that have batch stock items are left out here and come from batchSql instead,
        // so each product appears in only one half.
        val whereStr = "$filterArgs ${saleFilter(TextUtil.formatDateTime(plan.createTime))} AND sellProduct.productUid NOT IN (SELECT productUid FROM StockTakingPlanProductBatchStockItem GROUP BY productUid)"

        val sql1 =
            "SELECT ${map.joinToString(", ")} FROM $sql WHERE $whereStr" + "GROUP BY sellProduct.productUid"

        val filterPair2 = StockTakingFilterBuilder.buildFilter(plan, "checkBatch")
        val filterStr2 = filterPair2.first
        val filterArgs2 = filterPair2.second

        // A derived table of outflow per product: it sums the signed batchStockCost of sold
        // batches that match the plan's checked batches, under the time filter with
        // includeNull=true.
        val sql3 = "(SELECT sellBatch.productUid AS productUid, SUM(${signedQuantity("sellBatch.batchStockCost")}) AS outQty FROM StockTakingPlanProductBatchStockItem checkBatch $filterStr2 INNER JOIN TicketItemBatchForStockTaking sellBatch ON checkBatch.productUid=sellBatch.productUid AND checkBatch.productBatchNo=sellBatch.batchNo INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=sellBatch.ticketUid WHERE $filterArgs2 ${reversalFilterNull(
            TextUtil.formatDateTime(plan.createTime), true
        )} AND checkBatch.productUid IN (SELECT productUid FROM TicketItemBatchForStockTaking GROUP BY productUid) " + "GROUP BY checkBatch.productUid) AS sellBatch"

        // The batch half starts from the checked batches and LEFT JOINs the outflow, so a checked
        // product with no sales keeps a NULL outQty. Adjustments are matched by batch number and
        // converted through an enabled productUnitExchange row when one exists.
        val sql2 =
            "StockTakingPlanProductBatchStockItem checkBatch $filterStr2 LEFT JOIN $sql3 ON checkBatch.productUid=sellBatch.productUid INNER JOIN product_check pc ON pc.uid=checkBatch.productUid LEFT JOIN productSellAdjust adjust ON adjust.productUid=checkBatch.productUid AND adjust.batchNo=checkBatch.productBatchNo LEFT JOIN productStocksCheck psc ON psc.productUid=checkBatch.productUid LEFT JOIN productUnitExchange ex ON (adjust.productUid=ex.productUid AND adjust.productUnitUid=ex.productUnitUid AND ex.enable=1)"

        // For each product, adjustQty adds the checked baseUnitStock where no adjustment batch
        // number is present. Otherwise it adds adjustQty × exchangeQuantity, where
        // exchangeQuantity is 1 when no exchange row joins; for example, 2 × 12 adds 24. isAuto
        // falls back to 1 when no adjustment row joins.
        val map2 = arrayOf<String>(
            "pc.name",
            "psc.stock",
            "pc.updateStock",
            "pc.productUnitUid",
            "pc.productUnitName",
            "sellBatch.outQty",
            "checkBatch.productUid AS _id",
            "SUM(adjust.subQty) AS subQty",
            "SUM(CASE WHEN (adjust.batchNo IS NULL OR adjust.batchNo='') THEN checkBatch.baseUnitStock ELSE (adjust.adjustQty * (CASE WHEN ex.exchangeQuantity ISNULL THEN 1 ELSE ex.exchangeQuantity END)) END) AS adjustQty",
            "SUM(hasSub) AS hasSub",
            "IFNULL(isAuto, 1) AS isAuto"
        )

        val whereStr2 = "$filterArgs2 AND checkBatch.productUid IN (SELECT productUid FROM TicketItemBatchForStockTaking GROUP BY productUid)GROUP BY checkBatch.productUid"

        val batchSql =
            "SELECT ${map2.joinToString(", ")} FROM $sql2 WHERE $whereStr2"


        Logger.debug("batchSql=$batchSql")

        // UNION needs map and map2 to have the same column count and order; a column added to one
        // must be added to the other.
        val finalSql = "$sql1 UNION $batchSql"
        Logger.debug("sql=$finalSql")

        return db.rawQuery(finalSql, null)
    }

    /**
     * Returns the sales detail of one product, one row per ticket, with ticket time, reverse time,
     * flags, signed quantity, sn, and cashier name and job number. A product that has any batch in
     * SyncDataStore is read from batch sales; any other product is read from this table.
     */
    fun getSellCursorByProduct(
        sdkProduct: SdkProduct,
        plan: SyncStockTakingPlan
    ): android.database.Cursor {

        // A null or empty batch collection makes the product take the non-batch path.
        val productBatch =
            SyncDataStore.getInstance().queryBatches(
                "productUid=?", arrayOf(sdkProduct.uid.toString())
            ) as Collection<SyncProductBatch>?
        val hasBatch = !productBatch.isNullOrEmpty()

        val sql: String
        val columns: Array<String>
        val selectionArgs: Array<String>
        if (!hasBatch) {
            sql =
                "$tableName sellItem  INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=sellItem.ticketUid INNER JOIN cashier ON cashier.uid=sellTicket.cashierUid INNER JOIN product_check pc ON pc.uid=sellItem.productUid"
            columns = arrayOf<String>(
                "sellTicket.datetime",
                "sellTicket.reverseTime",
                "refund",
                "reversed",
                signedQuantity(),
                "sn",
                "cashier.name",
                "cashier.jobNumber",
                "sellItem.productUid AS _id",
                "NULL AS batchNo"
            )
            selectionArgs = arrayOf<String>(
                sdkProduct.uid.toString()
            )
            // Non-batch rows use the product check-time filter. Their _id is the product uid, so
            // all rows share one _id, and batchNo is NULL so the columns line up with the batch
            // branch.
            return db.query(
                sql,
                columns,
                "sellItem.productUid=? ${saleFilter(TextUtil.formatDateTime(plan.createTime))}",
                selectionArgs,
                null as String?,
                null as String?,
                null as String?,
                null as String?
            )
        }

        // The batch branch joins no product_check, and its time filter compares against
        // checkBatch.updatedDatetime and admits tickets whose datetime is NULL.
        sql =
            "StockTakingPlanProductBatchStockItem checkBatch  INNER JOIN TicketItemBatchForStockTaking sellBatch ON sellBatch.productUid=checkBatch.productUid AND sellBatch.batchNo=checkBatch.productBatchNo INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=sellBatch.ticketUid INNER JOIN cashier ON cashier.uid=sellTicket.cashierUid"
        columns = arrayOf<String>(
            "sellTicket.datetime",
            "sellTicket.reverseTime",
            "refund",
            "reversed",
            signedBatchStockCost(),
            "sn",
            "cashier.name",
            "cashier.jobNumber",
            "sellBatch.id AS _id",
            "sellBatch.batchNo AS batchNo"
        )
        selectionArgs = arrayOf<String>(
            sdkProduct.uid.toString()
        )
        // Grouping by ticket uid and batch number gives one row per ticket and batch. SQLite takes
        // the columns that are not aggregated from one row of each group.
        return db.query(
            sql,
            columns,
            "checkBatch.productUid=? ${reversalFilterNull(TextUtil.formatDateTime(plan.createTime), true)}",
            selectionArgs,
            "sellTicket.uid, sellBatch.batchNo",
            null as String?,
            null as String?,
            null as String?
        )
    }

    /** Quantity expression that is negated for reversed and for refund tickets. */
    fun signedQuantity(qtyName: String = "quantity"): String {
        // The two factors multiply. For quantity 4: a plain sale gives 4, a refund −4, a reversed
        // sale −4 and a reversed refund 4.
        return "$qtyName * (CASE reversed WHEN 1 THEN -1 ELSE 1 END) * (CASE refund WHEN 1 THEN -1 ELSE 1 END)"
    }

    /** Signed batch stock cost expression, negated for reversed and for refund tickets. */
    fun signedBatchStockCost(): String {
        // Follows the same sign rule as signedQuantity, and requires the batch sale table to be
        // aliased sellBatch.
        return "sellBatch.batchStockCost * (CASE reversed WHEN 1 THEN -1 ELSE 1 END) * (CASE refund WHEN 1 THEN -1 ELSE 1 END)"
    }

    fun condition(
        tableName: String,
        startTime: String
    ): String {
        // The ? must be bound to the product uid, and tableName here is the alias used in the
        // caller's query.
        return tableName + ".productUid=? " + saleFilter(startTime)
    }

    /**
     * Synchronized on the object so that ticket inserts do not interleave. If any insert throws,
     * endTransaction runs without setTransactionSuccessful, and the whole ticket is rolled back,
     * batch costs included.
     */
    @Synchronized
    fun insertItem(
        data: TicketSimpleInfoForStockTaking
    ) {
        db.beginTransaction()
        try {
        for (stockTaking in data.items) {
            // An item with a negative quantity is skipped together with its batch costs; a zero
            // quantity is still stored.
            if (stockTaking.quantity.compareTo(BigDecimal.ZERO) < 0) {
                continue
            }

            val contentValues = ContentValues()
            contentValues.put("id", stockTaking.id)
            contentValues.put("productUid", stockTaking.productUid)
            contentValues.put("quantity", NumberUtil2.formatDecimal(stockTaking.quantity))
            contentValues.put("ticketUid", data.uid)
            // Conflict code 5 is CONFLICT_REPLACE in the Android SQLite numbering, so inserting an
            // existing id again replaces that row instead of failing.
            db.insertWithOnConflict(tableName, null, contentValues, 5)

            // Batch costs are written for the same item inside the same transaction, so they
            // commit or roll back together with the sale lines.
            TicketItemBatchForStockTakingTable.insertBatchCosts(
                stockTaking, data.uid
            )
        }
        db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

}
