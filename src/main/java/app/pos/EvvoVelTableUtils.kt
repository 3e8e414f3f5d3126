/*
 * Helpers for the take-order activity that read and change the shared selling state in
 * SessionState.sellingManager. One rescales product amounts so they add up to the cached standard
 * package amount. Another records each table's pending order uid and hangs all tables on a
 * background thread. The temporary-order pair keeps the current products per table status as JSON
 * through PendingOrderTemporaryDao: saving writes or removes the row, and restoring reads that
 * JSON back into the products list, so a save must come first for a restore to find anything.
 */
package app.pos

import cache.ActivityCache
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelTakeOrderActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.evvovel.PendingOrderTemporary
import api2.BackgroundExecutor
import app.pendingorder.PendingOrderTemporaryDao
import app.data.SessionState
import java.math.BigDecimal

/**
 * Spreads the cached total over the products in proportion to their original amounts;
 * the last product takes the remainder.
 */
fun adjustTaxRate() {
    // Nothing changes unless a positive package amount is cached; with zero or less the amounts
    // stay as they are.
    if (ActivityCache.getStandardPackageAmount() > BigDecimal.ZERO) {
        var totalOriginal = BigDecimal.ZERO
        for (product in SessionState.sellingManager.sellingState.resultPlus) {
            totalOriginal = totalOriginal.add(product.originalAmount)
        }
        var totalAdjusted = BigDecimal.ZERO
        val products = SessionState.sellingManager.sellingState.resultPlus
        // Each product but the last gets the share originalAmount/totalOriginal of the package
        // amount, and the last gets what remains, so the amounts add up exactly to the package
        // amount despite rounding in divide. For originals 10 and 30 and a package of 100:
        // 10/40×100 = 25, and the last gets 100−25 = 75. A single product gets the whole amount.
        for (i in products.indices) {
            val product = products[i]
            if (i < products.size - 1) {
                product.amount = NumberUtil2.divide(product.originalAmount, totalOriginal)
                    .multiply(ActivityCache.getStandardPackageAmount())
                totalAdjusted = totalAdjusted.add(product.amount)
            } else {
                product.amount = ActivityCache.getStandardPackageAmount().subtract(totalAdjusted)
            }
        }
    }
}

/** Hangs all tables of the current selling data in the background. */
fun EvvoVelTakeOrderActivity.combinedTableHang() {
    // The wait dialog is shown on the calling thread before the work moves to the background, and
    // it is not dismissed here.
    showWaitDialog(R.string.client_hanging)
    BackgroundExecutor.getInstance().execute(Runnable {
        // A new LinkedHashMap replaces any earlier one and keeps the table status uid to pending
        // order uid pairs in table order. It is filled before hangTables runs.
        pendingOrderUids = LinkedHashMap()
        for (item in SessionState.sellingManager.sellingState.tables) {
            pendingOrderUids!![item.tableStatus.uid] = item.tableStatus.pendingOrderUid
        }
        getSellingHelper().hangTables(getTag(), SessionState.sellingManager.sellingState)
    })
}

fun EvvoVelTakeOrderActivity.deleteTemporaryOrder() {
    PendingOrderTemporaryDao.deleteByTableStatusUid(tableStatusUid)
}

/** Adds the products of the stored temporary order of this table status to the selling data. */
fun EvvoVelTakeOrderActivity.restoreTemporaryOrder() {
    val temporaryList = PendingOrderTemporaryDao.queryItems(
        "tableStatusUid=?", arrayOf(tableStatusUid.toString())
    )
    // Only the first stored row is used; its detail holds the JSON written by saveTemporaryOrder.
    if (temporaryList.isNotEmpty()) {
        val pendingOrderExtend = GsonUtil.getInstance().fromJson(temporaryList[0].detail, PendingOrderExtend::class.java)
        val products = getPendingOrderHelper().toProducts(pendingOrderExtend.orderItems)
        // Restored products are added to the products already in the selling state; they do not
        // replace them.
        SessionState.sellingManager.sellingState.products.addAll(products)
    }
}

/** Stores the current products as a temporary order, or deletes it when there are none. */
fun EvvoVelTakeOrderActivity.saveTemporaryOrder() {
    // Nothing is stored or deleted while an existing order is being edited.
    if (editingOrder != null) return
    if (ListUtil.hasItems(SessionState.sellingManager.sellingState.resultPlus)) {
        val datetime = DateUtil2.nowDateTimeMillis()
        val pendingOrderExtend = getPendingOrderHelper().buildPendingOrder(
            SessionState.sellingManager.sellingState, orderTable, orderExtra
        )
        // The same timestamp is passed for both time fields, and every save generates a new uid.
        val temporary = PendingOrderTemporary(
            0, NumberUtil2.generateUid(), SessionState.cashierData.userId,
            tableStatusUid, GsonUtil.getInstance().toJson(pendingOrderExtend),
            datetime, datetime, 1, null
        )
        PendingOrderTemporaryDao.upsertItem(temporary)
    } else {
        // With no products left, the stored row is removed so a later restore finds nothing.
        deleteTemporaryOrder()
    }
}
