package app.pay

import android.app.Activity
import api2.ApiConfig
import api2.ApiRequest
import app.data.SessionState
import app.db.DatabaseHelper
import app.callback.PayListener
import app.db.ProductCheckDao
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product
import java.math.BigDecimal
import cn.garravan.valririo.sync.entity.SyncStockTakingItem
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.vo.SdkProduct
import java.util.Date
import java.util.LinkedList

/**
 * The stock-taking requests to the cloud API: the plans in progress, the stock pages and the
 * products they name that are missing here, and the committed counts. Each answer comes on the bus
 * under the caller's tag prefix followed by the step's name.
 */
object CheckSyncer {
    /** When the stock was last fetched in full. */
    @JvmField
    var lastSyncTime = 0L

    /** Products named by the fetched stock that this device lacks, fetched in pages after the stock. */
    private val missingProductUids = LinkedList<Long>()

    private fun <T> send(path: String, params: Map<String, Any?>, resultClass: Class<T>?, tag: String): ApiRequest<T> {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body.putAll(params)
        val request = ApiRequest(ApiConfig.buildUrl(ApiConfig.baseUrl, path), body, resultClass, tag)
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    /** The plans not yet finished (result SyncStockTakingPlan[]), under "queryUnCompletePlan". */
    @JvmStatic
    fun queryUncompletePlan(tagPrefix: String) {
        send("pos/v1/stockTakingPlan/queryUnCompletePlan", mapOf("status" to 1), Array<SyncStockTakingPlan>::class.java, tagPrefix + "queryUnCompletePlan")
    }

    /** A sub-plan of the group plan for this cashier, under "createPlan". */
    @JvmStatic
    fun createPlan(tagPrefix: String, parentPlanUid: Long, createTime: Date?) {
        send<Any>("pos/v1/stockTakingPlan/createPlan", mapOf(
            "parentPlanUid" to parentPlanUid, "createCashierUid" to SessionState.cashierUid(),
            "createTime" to DateUtil2.formatDefault(createTime), "status" to 1
        ), null, tagPrefix + "createPlan")
    }

    /** The cashier joins the plan (result SyncStockTakingPlanParticipant), under "cashierJoinPlan". */
    @JvmStatic
    fun cashierJoinPlan(tagPrefix: String, planUid: Long, cashierUid: Long) {
        send("pos/v1/stockTakingPlanParticipant/cashierJoinPlan", mapOf(
            "stockTakingPlanUid" to planUid, "participantType" to 1, "participantUid" to cashierUid, "status" to 1
        ), SyncStockTakingPlanParticipant::class.java, tagPrefix + "cashierJoinPlan")
    }

    /**
     * Commits the plan's counts kept for the participant, under "product-check". isZero asks the
     * server to set the stock of the products not counted to zero; modify is the audit step.
     */
    @JvmStatic
    fun commitCheck(tagPrefix: String, template: SyncStockTakingTemplate?, isZero: Boolean, plan: SyncStockTakingPlan,
                    participantUid: Long, modify: String?) {
        val items = ProductCheckDao.getInstance().queryStockTakingItems(
            "pc.planUid=? AND pc.participantUid=?", arrayOf(plan.uid.toString(), participantUid.toString()), -1, 0
        )
        send<Any>("pos/v1/stockTaking/commitStockTaking", mapOf(
            "stockTakingPlanUid" to plan.uid, "participantUid" to participantUid, "templateUid" to template?.uid,
            "isZero" to isZero, "modify" to modify, "cashierUid" to SessionState.cashierUid(), "items" to items
        ), null, tagPrefix + "product-check")
    }

    /** One page of 1000 stocks after lastId (result ProductStock[]), under "update-stock". */
    @JvmStatic
    fun requestStockUpdate(tagPrefix: String, lastId: Int) {
        send("pos/v1/productStock/queryProductStocks", mapOf("lastId" to lastId, "pageSize" to 1000),
            Array<ProductStock>::class.java, tagPrefix + "update-stock")
            .setResponseListener { respond ->
                if (respond.isSuccess && respond.result != null) {
                    for (stock in respond.result as Array<ProductStock>) {
                        if (DatabaseHelper.count("product", "uid=?", arrayOf(stock.productUid.toString())) == 0L) {
                            synchronized(missingProductUids) { missingProductUids.add(stock.productUid) }
                        }
                    }
                }
                BusProvider.getInstance().post(respond)
            }
    }

    /** The stocks of these products, answered to the callback (stocks, or null and the error). */
    @JvmStatic
    fun queryProductStocks(productUids: List<Long>, callback: (ArrayList<ProductStock>?, String?) -> Unit) {
        send("pos/v1/productStock/queryProductStocks", mapOf("productUids" to productUids),
            Array<ProductStock>::class.java, ApiRequest.requestTag())
            .setResponseListener { respond ->
                if (respond.isSuccess) {
                    val stocks = respond.result as Array<ProductStock>?
                    callback(if (stocks == null) ArrayList() else ArrayList(stocks.asList()), null)
                } else {
                    callback(null, respond.allErrorMessage)
                }
            }
    }

    /**
     * Asks for the next page of missing products (result SdkProduct[]) under "queryProductsByUids";
     * false when none is left.
     */
    @JvmStatic
    fun isSyncing(tagPrefix: String): Boolean {
        val page = ArrayList<Long>()
        synchronized(missingProductUids) {
            while (page.size < 100 && missingProductUids.isNotEmpty()) {
                page.add(missingProductUids.poll()!!)
            }
        }
        if (page.isEmpty()) {
            return false
        }
        send("pos/v1/product/queryProductsByUids", mapOf("productUids" to page), Array<SdkProduct>::class.java,
            tagPrefix + "queryProductsByUids")
        return true
    }

    /** The product pages are over (or failed): nothing more is asked for. */
    @JvmStatic
    fun finishSync() {
        synchronized(missingProductUids) { missingProductUids.clear() }
    }

    /** A full fetch starts again from the first stock page. */
    @JvmStatic
    fun resetSync() {
        lastSyncTime = 0L
        finishSync()
    }

    /** The stock and its products are in: the screens waiting on the fetch go on. */
    @JvmStatic
    fun finishStockSync() {
        BusProvider.getInstance().post(ProgressEvent(100))
    }

    /** A page of the plan's counts as stock-taking items (result SyncStockTakingItem[]), under "summaryTakingDataAsTakingItems". */
    @JvmStatic
    fun syncSummaryTakingItems(tagPrefix: String, planUid: Long, pageOffset: Int, pageSize: Int) {
        send("pos/v1/stockTaking/summaryTakingDataAsTakingItems", mapOf(
            "stockTakingPlanUid" to planUid, "offset" to pageOffset, "pageSize" to pageSize
        ), Array<SyncStockTakingItem>::class.java, tagPrefix + "summaryTakingDataAsTakingItems")
    }

    /** A page of the products added after the plan was made (result SdkProduct[]), under "queryProductAddAfterPlanCreate". */
    @JvmStatic
    fun syncProductsAfterCreate(tagPrefix: String, planUid: Long, pageOffset: Int, pageSize: Int) {
        send("pos/v1/stockTakingPlan/queryProductAddAfterPlanCreate", mapOf(
            "stockTakingPlanUid" to planUid, "offset" to pageOffset, "pageSize" to pageSize
        ), Array<SdkProduct>::class.java, tagPrefix + "queryProductAddAfterPlanCreate")
    }

    /**
     * Whether the cloud's stock covers the sale's lines: success, or error naming the first
     * product whose stock is short (or the request's error).
     */
    @JvmStatic
    fun checkStock(activity: Activity, products: List<Product>, listener: PayListener) {
        val uids = products.map { it.sdkProduct.uid }.distinct()
        queryProductStocks(uids) { stocks, error ->
            activity.runOnUiThread {
                if (stocks == null) {
                    listener.error(error)
                    return@runOnUiThread
                }
                for (uid in uids) {
                    val qty = products.filter { it.sdkProduct.uid == uid }.fold(BigDecimal.ZERO) { sum, p -> sum.add(p.qty) }
                    val stock = stocks.firstOrNull { it.productUid == uid }?.stock ?: BigDecimal.ZERO
                    if (stock < qty) {
                        val name = products.first { it.sdkProduct.uid == uid }.sdkProduct.name
                        listener.error(activity.getString(R.string.product_stock_not_enough, name))
                        return@runOnUiThread
                    }
                }
                listener.success()
            }
        }
    }
}
