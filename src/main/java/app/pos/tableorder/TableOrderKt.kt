/*
 * Links the POS table-service flows to three things: the local table-status records, the shared
 * selling session and the server. Lookups read TableStatusDao. openTable either reuses or resets a
 * table's status, loads it into SessionState.sellingManager.sellingState, and then opens an order
 * screen. fillPendingOrder and hangTicket show a loading indicator on the activity and pass the
 * work to BackgroundExecutor, where CouponCostService builds pending orders and syncs or adds
 * them. printInvoice first queries the invoice amount when the first enabled type-"6" template
 * contains the amount placeholder, then prints directly or through the print queue.
 */
@file:JvmName("TableOrderKt")

package app.pos.tableorder

import app.data.AppState
import app.data.SessionState
import app.data.SettingsLoader
import app.db.ClientPrintTemplateTable
import app.navigation.ActivityNavigator
import app.pendingorder.TableStatusDao
import app.ticket.calc.SellingData
import app.ticket.calc.SellingManager
import api2.ApiConfig
import api2.ApiRequest
import api2.BackgroundExecutor
import app.util.TagUtil
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderDetailActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.InvoicePrintJob
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketItem
import com.google.gson.reflect.TypeToken
import service.CouponCostService
import app.service.InvoicePrinter
import guider.GuiderConverter
import java.math.BigDecimal
import logging.AppLogger

/**
 * 桌位管理 相关扩展函数
 */

/**
 * 查找所选桌位中第一个桌位的状态
 */
fun findTableStatus(tables: List<SdkRestaurantTable>?): TableStatus? {
    // Returns null on non-restaurant devices before any database query, so null means either "not
    // applicable" or "no status found".
    if (!DeviceUtil.isRestaurantDevice()) {
        return null
    }
    if (tables.isNullOrEmpty()) {
        return null
    }
    // Only the first selected table is consulted. With tables [A, B], the result is A's stored
    // row, and if several rows share A's uid, the first row the query returns wins.
    val table = tables[0]
    val list = TableStatusDao.getInstance().queryTableStatuses("tableUid=?", arrayOf(table.uid.toString()))
    if (list.isNotEmpty()) {
        return list[0]
    }
    return null
}

/**
 * 中餐补单：根据已落单的桌台生成挂单并同步到主机
 */
fun HistoryOrderDetailActivity.fillPendingOrder(ticket: Ticket) {
    val status = TableInStatus.Ordered
    // Matches status rows whose uid equals the ticket's group uid and whose status is Ordered. An
    // empty result shows a warning dialog instead of syncing.
    var list = TableStatusDao.getInstance().queryTableStatuses("uid=? AND status=?",
        arrayOf(ticket.ticketGroupUid.toString(), status.status.toString())
    )
    if (list.isEmpty().not()) {
        showLoading("补单成功，正在同步...")
        // The activity is handed to the background call so its tag and loading indicator can be
        // used there.
        BackgroundExecutor.instance().execute { syncPendingOrder(list, this, ticket) }
    }else{
        AppLogger.getLogger().info("中餐补单，找不到已落单的桌台")
        val dialog = WarningDialogFragment.newWithMessage(getString(R.string.order_status_modified_successfully))
        dialog.setSingleButton(true)
        dialog.show(this)
    }
}

private fun  syncPendingOrder(list: java.util.ArrayList<TableStatus>, activity: HistoryOrderDetailActivity, oldTicket: Ticket) {
    val couponPromotionUseCase = CouponCostService()
    // This is reached only when list is non-empty, so index 0 exists.
    val tableStatus = list[0]


    val pendingOrderExtends = ArrayList<PendingOrderExtend>()
    // A non-empty markNo lets CouponCostService fill pendingOrderExtends from the whole list.
    // Otherwise only the first status is converted, and a null result leaves the list empty, which
    // ends the sync with only a log line and dismissing the loading indicator.
    if (tableStatus.markNo.isNullOrEmpty().not()) {
        couponPromotionUseCase.buildPendingOrders(
            tableStatus, list, pendingOrderExtends
        )
    }else{
        val pendingOrderExtend = couponPromotionUseCase.buildSinglePendingOrder(tableStatus)
        if (pendingOrderExtend != null) {
            pendingOrderExtends.add(pendingOrderExtend)
        }
    }
    if (pendingOrderExtends.isEmpty()) {
        AppLogger.getLogger().info("中餐补单，找不到已落单的挂单")
        activity.dismissLoading()
        return
    }
    AppLogger.getLogger().info( "中餐补单，同步主机")
    // The orders are synced together with the old ticket's serial number and the session's current
    // exchange rule uid.
    couponPromotionUseCase.syncPendingOrders(activity.tag, pendingOrderExtends, list, oldTicket.sdkTicket.sn,SessionState.sellingManager.exchangeRuleUid)
}



fun openTable(
    baseActivity: BaseActivity,
    targetTable: SdkRestaurantTable,
    ticketGroupUid: Long,
    scanningOrder: Boolean = false
) {
    // */写入当前桌位*/
    val tables = arrayListOf(targetTable)
    // */恢复桌位私有人数和备注*/
    if (!scanningOrder) {
        // When not scan ordering, an existing Ordered row for this table replaces the in-memory
        // status, so its people count, remark, guiders and uid carry over. Without one, the
        // current status gets a fresh uid and creation time, its pending-order id is cleared and
        // the seating fee is zeroed.
        val list = TableStatusDao.getInstance().queryTableStatuses("tableUid=?", arrayOf(targetTable.uid.toString()))
        val firstOrNull = list.firstOrNull { it.status == TableInStatus.Ordered}
        if (firstOrNull != null) {
            targetTable.tableStatus = (firstOrNull) // 重置桌台状态
        }else{
            targetTable.tableStatus.uid = NumberUtil2.nextUid()
            targetTable.tableStatus.pendingOrderUid = 0L // 重置挂单ID
            targetTable.tableStatus.createdDateTime = DateUtil2.nowDateTimeMillis()
            targetTable.seatingFee = BigDecimal.ZERO // 重置座位费
        }
    }else{
        // Scan ordering always takes this reset path and ignores stored rows.
        targetTable.tableStatus.uid = NumberUtil2.nextUid()
        targetTable.tableStatus.pendingOrderUid = 0L // 重置挂单ID
        targetTable.tableStatus.createdDateTime = DateUtil2.nowDateTimeMillis()
        targetTable.seatingFee = BigDecimal.ZERO // 重置座位费
    }
    // Writes into the shared selling state, replacing any previously selected tables with this
    // single table.
    val sellingData = SessionState.sellingManager.sellingState
    sellingData.tables = tables
    sellingData.peopleNum = targetTable.tableStatus.peopleCount

    targetTable.tableStatus.guiders?.apply {
        // guiders holds a JSON array of SdkSaleGuider. Only the first entry becomes the session
        // guider, and an empty array leaves the existing guider as it was.
        val guiderType = object : TypeToken<List<SdkSaleGuider>>() {}.type
        val guiderList: ArrayList<SdkSaleGuider> = GsonUtil.getInstance().fromJson(this,guiderType)
        guiderList.firstOrNull()?.let { SessionState.sellingManager.sellingState.guider = GuiderConverter.toGuider(it) }
    }
    SessionState.sellingManager.sellingState.remark = targetTable.tableStatus.remark

    SessionState.sellingManager.sellingState.isPrepare = targetTable.tableStatus.isPrepare

    if (scanningOrder) {
        ActivityNavigator.openScanningCodeTakeOrder(baseActivity, targetTable)
    }else{
        // The uid passed here is either the reused Ordered row's uid or the one just generated
        // above.
        ActivityNavigator.openEvvoVelTakeOrder(
            baseActivity, targetTable,
            targetTable.tableStatus.uid,
            null,null,
            ticketGroupUid,
            false
        )
    }
}



/**
 * 打印发票，模板包含开票金额时先查询开票金额
 */
fun HistoryOrderDetailActivity.printInvoice(selectTicket: Ticket) {
    // Only the first matching template is checked for the invoice-amount placeholder.
    val bls = ClientPrintTemplateTable.queryTemplates("templateType=? AND enable=?", arrayOf("6","1"))
    if (bls.isNotEmpty() && bls[0].jsonData.contains("#{开票金额}")) {
        showLoading("查询开票金额中")
        val sn = selectTicket.sdkTicket.sn

        queryInvoiceAmount(sn)
                .onSuccess { apiRespondData ->
                    dismissLoading()
                    if (apiRespondData.isSuccess) {
                        val invoiceAmount: Double = apiRespondData.result
                        // The Double goes through its string form, so 12.5 becomes
                        // BigDecimal("12.5") and not the exact binary expansion of the double.
                        selectTicket.invoiceAmount = BigDecimal("$invoiceAmount")

                        // printMode 2 prints immediately through InvoicePrinter, and any other
                        // value enqueues an InvoicePrintJob on the app print manager. The same
                        // choice is repeated below for templates without the placeholder.
                        if (SettingsLoader.printMode == 2){
                            InvoicePrinter.printTicket(selectTicket)
                        }else{
                            val invoicePrintJob = InvoicePrintJob(selectTicket)
                            AppState.printManager.enqueue(invoicePrintJob)
                        }
                    }else{
                        showError(apiRespondData.allErrorMessage)
                    }
                }.onError { _ ->
                    dismissLoading()
                    if (!isNetworkError) {
                        NetWarningDialogFragment.newInstance().show(this)
                    } else {
                        showMessage(R.string.net_error_warning)
                    }
                }
        // Returning here keeps the unqueried print path below from running while the amount
        // request is still pending.
        return
    }
    if (SettingsLoader.printMode == 2){
        InvoicePrinter.printTicket(selectTicket)
    }else{
        val invoicePrintJob = InvoicePrintJob(selectTicket)
        AppState.printManager.enqueue(invoicePrintJob)
    }
}

/**
 * 查询开票金额
 */
private fun queryInvoiceAmount(
    ticketSn:String
): ApiRequest<Double> {

    val url = ApiConfig.baseUrl + "pos/v1/invoice/queryInoviceAmount"
    // HashMap's copy constructor gives a new map, so adding ticketSn leaves ApiConfig.commonParams
    // unchanged.
    val params = HashMap(ApiConfig.commonParams)
    params["ticketSn"] = ticketSn
    val request: ApiRequest<Double> = ApiRequest(url, params, (null), "pos/v1/invoice/queryInoviceAmount")
    // The request is already queued when it is returned, and the caller attaches onSuccess and
    // onError afterwards.
    ManagerApp.requestQueue().add(request)
    return request
}



/**
 * 中餐挂单业务
 */
fun hangTicket(activity: HistoryOrderDetailActivity, ticket: Ticket, ticketItems: List<SdkTicketItem>,printKitchen: Boolean) {
    // 1. 去除特殊的虚拟商品，并生成products
    val products = ArrayList<Product>()
    for (sdkTicketItem in ticketItems) {
        // Items with a null product are also skipped, along with the two listed uids.
        if (sdkTicketItem.sdkProduct != null &&
            sdkTicketItem.sdkProduct.uid != 999912388869479999L && sdkTicketItem.sdkProduct.uid != 88881238886947888L) {
            val product = SellingManager.toProduct(sdkTicketItem)
            // Only non-empty tags are converted to the product attribute list form.
            if (product.tags.isNullOrEmpty().not()){
                product.tags = TagUtil.toProductAttributeList(product.tags)
            }
            products.add(product)
        }
    }
    val couponPromotionUseCase = CouponCostService()
    val sellingData = SellingData()
    sellingData.products = products
    // Both fields refer to the same list object, so a change through either one shows in the
    // other.
    sellingData.originalProducts = products
    sellingData.peopleNum = ticket.sdkTicket.peopleNum.toInt()
    sellingData.tables = ticket.sdkRestaurantTables
    for (table in ticket.sdkRestaurantTables) {
        // This clears the status on the ticket's own table objects, which are also the ones placed
        // in sellingData.tables.
        table.tableStatus = null
    }
    // 沿用原单的客户
    sellingData.customer = ticket.sdkTicket.sdkCustomer
    activity.showLoadingRes(R.string.client_hanging)
    // Rule preparation and the pending-order request both run off the UI thread, after the hanging
    // message is shown.
    BackgroundExecutor.instance().execute { hangTicketInBackground(couponPromotionUseCase, sellingData, products, activity,printKitchen) }
}

/**
 * 后台挂单业务
 */
private fun hangTicketInBackground(
    couponPromotionUseCase: CouponCostService,
    sellingData: SellingData,
    products: MutableList<Product>,
    activity: HistoryOrderDetailActivity,
    isPendingPrint: Boolean
) {
    // 准备规则计算
    couponPromotionUseCase.prepareSellingData(sellingData, sellingData.customer, products, null, null)
    AppLogger.getLogger().info("中餐分机>反结账复用挂单")
    // The amount logged is the one after prepareSellingData has run. The following add uses
    // isShouldCalculation = false, marks the order with isOtherTypes, passes printKitchen as
    // isPrintAll, and uses two freshly generated uids.
    AppLogger.getLogger().info("中餐分机>sellingData amount>" + TextUtil.formatAmount(sellingData.payAmount))

    // 开始挂单
    couponPromotionUseCase.addPendingOrder(
        activity.tag,
        sellingData,
        AddPendingOrderParams(
            NumberUtil2.nextUid(),
            NumberUtil2.nextUid(),
            isPrintAll = isPendingPrint,
            isOtherTypes = true,
            isShouldCalculation = false
        )
    )
}
