/*
 * Records batch numbers and batch cost values per ticket item and product, and sums them per
 * product and batch for a stocktaking plan. insertBatchCosts writes one row per batch entry of a
 * ticket item. querySoldQuantity joins these rows with TicketSimpleInfoForStockTaking and
 * product_check, filtered by TicketItemStockTakingTable.condition using the plan's creation time.
 * createTable also reloads the inherited database handle that both methods use.
 */
package app.db

import android.content.ContentValues
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.TicketSimpleInfoForStockTaking
import com.tencent.wcdb.database.SQLiteDatabase
import java.math.BigDecimal

object TicketItemBatchForStockTakingTable : BaseTable() {
    init {
        tableName = "TicketItemBatchForStockTaking"
    }

    override fun createTable(): Boolean {
        database = DatabaseHelper.getDatabase()

        val sql = "CREATE TABLE IF NOT EXISTS $tableName" +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`batchStockCost` DECIMAL(10,5) NOT NULL," +
                "`batchNo` VARCHAR(32) NOT NULL," +
                "`ticketUid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL" +
                ");"

        database.execSQL(sql)

        return true
    }

    fun querySoldQuantity(sdkProduct: SdkProduct, batchNo: String, plan: SyncStockTakingPlan): BigDecimal {
        val ticketTable = "$tableName INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=$tableName.ticketUid" +
                " INNER JOIN product_check pc ON pc.uid=$tableName.productUid"

        val columns = arrayOf("refund", "reversed", "SUM(" + TicketItemStockTakingTable.signedQuantity("batchStockCost") + ")")

        val productFilter = TicketItemStockTakingTable.condition(tableName, TextUtil.formatDateTime(plan.createTime))

        val selection = "$productFilter AND $tableName.batchNo=?"

        // Arguments bind in order. The filter from condition must therefore hold exactly one '?',
        // which receives the product uid, and batchNo fills the final '?'.
        val selectionArgs = arrayOf(sdkProduct.uid.toString(), batchNo)
        val groupBy = "$tableName.productUid AND $tableName.batchNo"

        var saleQty = BigDecimal.ZERO

        val cursor = database.query(ticketTable, columns, selection, selectionArgs, groupBy, null, null, null)
        // Only the SUM in column 2 of the first row is used. When no ticket item matches, no row
        // comes back and the result stays BigDecimal.ZERO.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val saleQtyStr = cursor.getString(2)
                saleQty = BigDecimal(saleQtyStr)
            }

            cursor.close()
        }

        return saleQty
    }

    @Synchronized
    fun insertBatchCosts(data: TicketSimpleInfoForStockTaking.TicketItemSimpleInfoForStockTaking, ticketUid: Long) {
        val datas = data.batchStockCosts
        if (datas == null || datas.isEmpty()) {
            return
        }

        // Each insert runs on its own, outside any transaction, so a failure partway keeps the
        // rows already written. @Synchronized serialises calls on this object.
        for (batchStockCost in data.batchStockCosts!!) {
            val cv = ContentValues()
            cv.put("batchStockCost", TextUtil.formatDecimal(batchStockCost.batchStockCost))
            cv.put("batchNo", batchStockCost.batchNo)
            cv.put("ticketUid", ticketUid)
            cv.put("productUid", data.productUid)

            database.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }
}
