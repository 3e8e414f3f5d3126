/*
 * Shows the self-service orders that carry a table name one at a time, and turns the selected
 * order into a hung receipt on its table or hands it back for editing. initData fills four maps on
 * a background thread: items and pay infos keyed by order number, and attributes keyed by item id.
 * It then binds the first order on the UI thread, and switchOrder steps through the list. The edit
 * and hang buttons reset the customer state and may look up the customer over HTTP, answered in
 * onHttpResponse, before submitHangOrder builds Products and a SellingData. Editing puts the
 * products into the shared selling session and returns the table when refresh type 19 arrives.
 * Hanging either calls CouponCostService when fromEvvoVel is set, with its outcome arriving in
 * onPendingOrderNotifyEvent, or finishes locally through handleTableState.
 */
package cn.valririo.www.android_phone_pos.activity.weborder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItemAttribute
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerGet
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SelfserviceExtData
import cn.valririo.www.vo.TableInputConfigVo
import cn.valririo.www.vo.TicketItemPackage
import app.db.ProductAttributeDao
import app.db.ProductDao2
import app.db.PromotionComboGroupDao
import app.db.SelfServiceOrderDao
import app.db.SelfServiceOrderItemAttributeDao
import app.db.SelfServiceOrderItemStore
import app.db.SelfServiceOrderPayInfoDao
import api2.BackgroundExecutor
import app.settings.HangReceiptHelper
import app.settings.HangReceiptManager
import hang.HangReceiptStore
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_self_order_get.*
import logging.Logger
import app.pendingorder.PendingOrderPaymentDao
import app.pos.ReceiptBuilder
import com.google.gson.reflect.TypeToken as TypeTokenHolder
import app.ticket.calc.PromotionEngine
import app.ticket.calc.SellingData
import app.pay.CustomerRepository
import app.pay.OrderSourceUtil
import service.CouponCostService
import app.data.SessionState
import app.util.TagUtil
import com.squareup.otto.Subscribe

/**
 * 获取自助点餐数据
 *
 */
class SelfOrderGetActivity : BaseActivity(), View.OnClickListener {

    /**
     * Orders whose restaurantTableName is not null, in the order the DAO returns them. Only
     * loadSelfServiceOrders assigns it. An order's index here is the "n/size" counter shown on
     * screen and the position switchOrder moves from.
     */
    private lateinit var selfServiceOrders: ArrayList<SyncSelfServiceOrder>
    /**
     * Items per order number, possibly with an extra seat-fee item appended at load time. An order
     * with no stored items gets no entry. The map is created only when at least one order exists,
     * so every reader runs behind a check that orders exist.
     */
    private lateinit var selfServiceOrderItemMap: HashMap<String, ArrayList<SyncSelfServiceOrderItem>>
    /**
     * Pay infos per order number, with an entry only when the order has at least one. An entry
     * makes editOrder refuse the order and sends submitHangOrder down the paid path.
     */
    private lateinit var selfServiceOrderPayInfoMap: HashMap<String, List<SyncSelfServiceOrderPayInfo>>
    /**
     * Attribute lists keyed by order item id. Only non-empty lists are stored, so a missing key
     * means the item has no attributes. The adapter's remark text depends on this.
     */
    private lateinit var selfServiceOrderItemAttributeMap: HashMap<Int, ArrayList<SyncSelfServiceOrderItemAttribute>>

    /**
     * Assigned only in fetchCustomer. Closing code dismisses this dialog when customerFetched is
     * true and calls hideLoading otherwise, so the dialog and the flag must stay in step.
     */
    private lateinit var loadingDialog: LoadingDialog

    /**
     * The order currently on screen and the one the buttons act on. It is set to the first order
     * after loading and changed only by switchOrder.
     */
    private lateinit var selectServiceOrder: SyncSelfServiceOrder
    /**
     * The customer found for the current edit or hang, or null. Both button handlers reset it
     * before a new flow starts.
     */
    private var customer: SdkCustomer? = null
    /**
     * True once a successful customer lookup has come back. It selects which loading indicator the
     * later steps close.
     */
    private var customerFetched = false
    /**
     * True when the edit button started the flow. submitHangOrder then fills the selling session
     * instead of hanging, and onRefreshEvent returns the table to the caller.
     */
    private var editing = false

    /**
     * 是否来自中餐三方标识，是的话就走中餐挂单
     */
    private var fromEvvoVel = false

    /**
     * Built on first use. Its calls take the activity tag, and onPendingOrderNotifyEvent matches
     * that tag to recognise its own results.
     */
    private val service by lazy { CouponCostService() }

    /** 计算用的数据 */
    private var sellingData: SellingData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_order_get)

        afterSetContentView()
        // The flag defaults to false when the intent carries no such extra; it must be read before
        // any hang runs.
        fromEvvoVel = intent.getBooleanExtra("args_from_chinese_food", false)

        initViews()
    }

    /**
     * Loading runs off the main thread, and binding runs back on the UI thread only while the
     * activity is still active. With zero orders nothing is bound. With one order,
     * bindOrderInfo(…, 0) enables the next arrow, and the check below disables it again, so both
     * arrows end up off.
     */
    override fun initData(): Boolean {
        showLoading()
        BackgroundExecutor.getInstance().execute {
            loadSelfServiceOrders()
            runOnUiThread {
                if (!isActive) return@runOnUiThread
                hideLoading()
                if (selfServiceOrders.size > 0) {
                    selectServiceOrder = selfServiceOrders[0]
                    bindOrderInfo(selectServiceOrder, 0)
                }

                if (selfServiceOrders.size <= 1) {
                    tv_previous_order.isEnabled = false
                    tv_next_order.isEnabled = false
                }
            }
        }
        return true
    }

    override fun onClick(v: View?) {
        // Rapid repeated taps are dropped, so one press cannot start two hang flows.
        if (ClickUtil.isFastClick()) return
        when (v?.id) {
            R.id.left_iv -> finish()
            R.id.right_iv -> startActivity(Intent(this, SelfOrderSettingActivity::class.java))
            R.id.btn_edit -> { editOrder() }
            R.id.btn_hang -> { hangOrder() }
            R.id.tv_previous_order -> switchOrder(true)
            R.id.tv_next_order -> switchOrder(false)
        }
    }

    private fun initViews() {
        left_iv.setOnClickListener(this)
        right_iv.setOnClickListener(this)
        btn_edit.setOnClickListener(this)
        btn_hang.setOnClickListener(this)
        tv_previous_order.setOnClickListener(this)
        tv_next_order.setOnClickListener(this)
        title_tv.text = getString(R.string.self_order)
        right_iv.setImageResource(R.drawable.setting_icon)
        val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        layoutManager.orientation = androidx.recyclerview.widget.LinearLayoutManager.VERTICAL
        rv_order_item.layoutManager = layoutManager
        rv_order_item.addItemDecoration(RecyclerViewItemDecoration(1, 0))
    }

    /**
     * Runs on the background thread and does every lookup synchronously. The three maps exist only
     * if the order query returned something.
     */
    private fun loadSelfServiceOrders() {
        selfServiceOrders = SelfServiceOrderDao.getInstance().queryOrders("restaurantTableName IS NOT NULL", null)
        if (selfServiceOrders.size > 0) {
            selfServiceOrderItemMap = HashMap()
            selfServiceOrderPayInfoMap = HashMap()
            selfServiceOrderItemAttributeMap = HashMap()

            for (itemService in selfServiceOrders) {
                val selfServiceOrderItems = SelfServiceOrderItemStore.getInstance().queryItems("orderNo=?", arrayOf(itemService.orderNo))
                if (selfServiceOrderItems.size > 0) {
                    val areaList = OrderSourceUtil.findAreas(itemService.restaurantAreaName)
                    val matchedTable = OrderSourceUtil.findTable(itemService.restaurantTableName, areaList)
                    // The seat-fee item is added only when the table is found, peopleNum is
                    // positive and the order's seatingFee is above zero. The item's price comes
                    // from the matched table's seatingFee. Example: 4 people at such a table adds
                    // one more item, so the displayed item count and quantity include it.
                    if (matchedTable != null && itemService.peopleNum > 0 && itemService.seatingFee != null && itemService.seatingFee > BigDecimal.ZERO) {
                        val seatFeeProduct = HangReceiptManager.createSeatFeeProduct(matchedTable, itemService.peopleNum, matchedTable.seatingFee)
                        if (seatFeeProduct != null) {
                            val syncSelfServiceOrderItem = OrderSourceUtil.toOrderItem(itemService.orderNo, seatFeeProduct)
                            selfServiceOrderItems.add(syncSelfServiceOrderItem)
                        }
                    }
                    selfServiceOrderItemMap[itemService.orderNo] = selfServiceOrderItems
                    for (orderItem in selfServiceOrderItems) {
                        // Attributes are queried for every stored item, including the appended
                        // seat-fee item. The lookup uses the item id as text.
                        val attributeItems = SelfServiceOrderItemAttributeDao.getInstance().queryAttributes("productOrderItemId=?", arrayOf(orderItem.id.toString()))
                        if (attributeItems.size > 0) {
                            selfServiceOrderItemAttributeMap[orderItem.id] = attributeItems
                        }
                    }
                }

                // Pay infos are looked up for every order, including orders without items, so
                // paid-but-empty orders still count as paid.
                val selfServiceOrderPayInfo = SelfServiceOrderPayInfoDao.query("orderNo=?", arrayOf(itemService.orderNo))
                if (selfServiceOrderPayInfo.isNotEmpty()) {
                    selfServiceOrderPayInfoMap[itemService.orderNo] = selfServiceOrderPayInfo
                }
            }
        }
    }

    /**
     * Paid orders cannot be edited. Otherwise the flow matches hangOrder, except that editing is
     * set so submitHangOrder fills the session instead of hanging.
     */
    private fun editOrder() {
        if (selfServiceOrders.size > 0) {
            val payInfos = selfServiceOrderPayInfoMap[selectServiceOrder.orderNo]
            if (payInfos != null && payInfos.isNotEmpty()) {
                showToast(R.string.order_paid_cannot_be_edited)
                return
            }
            editing = true
            // No customer or fetch is kept from an earlier order.
            customer = null
            customerFetched = false
            val customerNumber = selectServiceOrder.customerNumber
            // Without a customer number, the hang runs without a customer.
            if (customerNumber.isNullOrEmpty()) {
                showLoading()
                submitHangOrder()
            } else {
                fetchCustomer(customerNumber)
            }
        }
    }

    /**
     * Starts a hang for the selected order. Without a customer number it builds the hang at once;
     * with one it waits for the customer lookup response.
     */
    private fun hangOrder() {
        if (selfServiceOrders.size > 0) {
            editing = false
            customer = null
            customerFetched = false
            val customerNumber = selectServiceOrder.customerNumber
            if (customerNumber.isNullOrEmpty()) {
                showLoading()
                submitHangOrder()
            } else {
                fetchCustomer(customerNumber)
            }
        }
    }

    /**
     * The tag ends in "customerGet", which onHttpResponse looks for with contains. addRequestTag
     * registers the tag so the response is not ignored. The hang continues only when a successful
     * response arrives.
     */
    private fun fetchCustomer(customerNumber: String) {
        val requestTag = tag + "customerGet"
        loadingDialog = LoadingDialog.getInstance(requestTag, getString(R.string.search_customer_info))
        loadingDialog.show(this)
        CustomerRepository.searchCustomer(customerNumber, requestTag)
        addRequestTag(requestTag)
    }

    private fun submitHangOrder() {
        // The map holds unmerged items. Package items are merged below, so a package bought twice
        // becomes one item with the combined quantity.
        val selfServiceOrderItems = selfServiceOrderItemMap[selectServiceOrder.orderNo]
        val payInfos = selfServiceOrderPayInfoMap[selectServiceOrder.orderNo]
        // Orders with no items have no map entry, so nothing is hung for them and the open loading
        // indicator is closed.
        if (selfServiceOrderItems.isNullOrEmpty()) {
            if (customerFetched) loadingDialog.dismissAllowingStateLoss() else hideLoading()
            return
        }
        val merged = mergePackageItems(selfServiceOrderItems)
        val products = ArrayList<Product>(merged.size)
        var totalQty = BigDecimal.ZERO
        val areaList = OrderSourceUtil.findAreas(selectServiceOrder.restaurantAreaName)
        val table = OrderSourceUtil.findTable(selectServiceOrder.restaurantTableName, areaList)
        // A table name that no longer matches a table stops the flow with a toast. No receipt is
        // touched.
        if (table == null) {
            showToastText("找不到对应的桌号!")
            if (customerFetched) loadingDialog.dismissAllowingStateLoss() else hideLoading()
            return
        }
        var allReceipts: List<HangReceipt>? = null
        var addTargetHangReceipt: HangReceipt? = null
        // Existing receipts are looked up only for tables whose showState is 1. The target receipt
        // is chosen by whether this order has pay infos.
        if (table.showState == 1) {
            allReceipts = HangReceiptHelper.getHangReceipts(table)
            addTargetHangReceipt = HangReceiptManager.findReceiptByPayFlag(payInfos != null && payInfos.isNotEmpty(), allReceipts)
        }
        for (itemService in merged) {
            // 座位费虚拟商品
            if (addTargetHangReceipt == null && itemService.productUid == 999912388869479999L) {
                val seatFeeProduct = HangReceiptManager.createSeatFeeProduct(table, selectServiceOrder.peopleNum, table.seatingFee)
                products.add(seatFeeProduct)
            } else {
                // Items whose product uid is not in the local product table are skipped entirely
                // and add nothing to totalQty.
                val sdkProduct = ProductDao2.getInstance().findByUid(itemService.productUid) ?: continue
                // totalQty sums only looked-up products, never the rebuilt seat-fee product. It is
                // later stored as orderAmount.
                totalQty += itemService.productQuantity
                val product = Product(sdkProduct, itemService.productQuantity)
                // The product's uid becomes the order item id, which is the same key the attribute
                // map uses.
                product.uid = itemService.id.toLong()
                product.remarks = itemService.comment
                // subTotal is recomputed as discountPrice × quantity, for example 12.50 × 2 =
                // 25.00, while amount copies the order's totalAmount unchanged.
                product.subTotal = itemService.discountPrice.multiply(itemService.productQuantity)
                product.amount = itemService.totalAmount
                // A hang item uid is generated only when the product has none, so each hung line
                // gets its own id.
                if (product.hangItemUid == 0L) {
                    product.hangItemUid = NumberUtil2.generateUid()
                }
                val items = selfServiceOrderItemAttributeMap[itemService.id]
                if (items != null && items.isNotEmpty()) {
                    val list = ArrayList<SdkProductAttribute>(items.size)
                    for (selfServiceOrderItemAttribute in items) {
                        val productAttribute = SdkProductAttribute(selfServiceOrderItemAttribute.productAttributeUid)
                        val productAttributeEntities = ProductAttributeDao.getInstance().searchData(
                            "uid=?", arrayOf(selfServiceOrderItemAttribute.productAttributeUid.toString()))
                        // An attribute missing from the local attribute table gets packageUid 0.
                        // Its group, name and value still come from the order.
                        val packageUid = if (productAttributeEntities != null && productAttributeEntities.isNotEmpty()) {
                            productAttributeEntities[0].packageUid
                        } else {
                            0L
                        }
                        productAttribute.attributeGroup = selfServiceOrderItemAttribute.attributeGroup
                        productAttribute.attributeName = selfServiceOrderItemAttribute.attributeName
                        productAttribute.attributeValue = selfServiceOrderItemAttribute.attributeValue
                        productAttribute.originalAttributeValue = selfServiceOrderItemAttribute.attributeValue
                        productAttribute.uid = selfServiceOrderItemAttribute.productAttributeUid
                        productAttribute.packageUid = packageUid
                        list.add(productAttribute)
                    }
                    product.tags = TagUtil.toProductAttributeList(list)
                }
                // Discount details arrive as a JSON list on the item and are applied to the
                // product before any package fields are set.
                if (itemService.discountTypes != null && itemService.discountTypes.isNotEmpty()) {
                    product.discountDetails = GsonUtil.getInstance().fromJson(itemService.discountTypes, object : TypeTokenHolder<List<SdkDiscountDetail>>() {}.getType())
                    TextUtil.applyDiscountDetails(product)
                    // Package fields are set only for items that have both discount types and a
                    // non-zero packageNo.
                    if (itemService.packageNo != 0L) {
                        product.promotionUid = itemService.packageUid
                        product.groupUid = itemService.packageGroupUid
                        product.groupBatchUId = itemService.packageNo
                        product.ticketItemPackage = TicketItemPackage.createTicketItemPackage(itemService.packageUid, itemService.packageGroupUid, itemService.packageCount)
                        product.ticketItemPackage.uid = itemService.packageUid.toString()
                        // On paid orders, a package is kept only when a PROMOTION_COMBO discount
                        // has a matching combo group. In that case the group's rule uid and combo
                        // name are copied in. Otherwise the package, group and batch fields are
                        // cleared and the item is hung as a plain product.
                        if (payInfos != null && payInfos.isNotEmpty()) {
                            val splitDiscountType = product.discountDetails.firstOrNull { it.discountType?.name == "PROMOTION_COMBO" }
                            if (splitDiscountType != null) {
                                val ppSelfPackageGroupTypes = PromotionComboGroupDao.getInstance().searchData("promotionRuleUid=?", arrayOf(splitDiscountType.discountRuleUid.toString()))
                                if (ppSelfPackageGroupTypes.isNotEmpty()) {
                                    product.ticketItemPackage.groupPromotionRuleUid = splitDiscountType.discountRuleUid
                                    product.ticketItemPackage.name = ppSelfPackageGroupTypes[0].comboName
                                } else {
                                    product.ticketItemPackage = null
                                    product.groupUid = 0
                                    product.groupBatchUId = 0
                                }
                            } else {
                                product.ticketItemPackage = null
                                product.groupUid = 0
                                product.groupBatchUId = 0
                            }
                        }
                    }
                }
                // 商品的额外信息
                if (StringUtil.isNotEmpty(itemService.extData)) {
                    // Hotpot flags from extData are written to both the product and its
                    // sdkProduct, so either one reads the same values.
                    val selfserviceExtData = GsonUtil.getInstance().fromJson<SelfserviceExtData>(itemService.extData, object : TypeTokenHolder<SelfserviceExtData>() {}.getType())
                    product.setIsHotpotBase(selfserviceExtData.getIsHotpotBaseProduct())
                    product.hotpotType = selfserviceExtData.hotpotType
                    product.sdkProduct.hotpotBase = selfserviceExtData.getIsHotpotBaseProduct()
                    product.sdkProduct.hotpotType = selfserviceExtData.hotpotType
                }

                product.discountedSellPrice = itemService.discountPrice
                products.add(product)
            }
        }
        // Editing does not hang anything here. Products go into the shared selling state, and the
        // activity returns the table when refresh type 19 arrives.
        if (editing) {
            // 修改挂单
            applyCustomer(customer)
            SessionState.sellingManager.setProducts(products)
        } else {
            if (fromEvvoVel) {
                val tableStatus = table.tableStatus
                // On the fromEvvoVel path, a table whose pending order already has payments blocks
                // any addition, and the user is told to clear the table first.
                if (tableStatus != null && tableStatus.pendingOrderUid > 0) {
                    val pendingOrderPayments = PendingOrderPaymentDao.getInstance().queryPayments(
                        "pendingOrderUid=?", arrayOf(tableStatus.pendingOrderUid.toString()))
                    if (pendingOrderPayments.size > 0) {
                        if (customerFetched) loadingDialog.dismissAllowingStateLoss() else hideLoading()
                        showAlreadyPaidWarning()
                        return
                    }
                }
            }
            val tables = ArrayList<SdkRestaurantTable>()
            // Paid path with no promotion calculation. Products are used as they are, and
            // payAmount is the sum of the pay infos: 30 and 20 give 50. Setting showState to 2
            // makes handleTableState hang a new receipt with the table.
            if (payInfos != null && payInfos.isNotEmpty()) {
                var totalPayAmount = BigDecimal.ZERO
                for (selfServiceOrderPayInfo in payInfos) {
                    totalPayAmount += selfServiceOrderPayInfo.payAmount
                }
                table.showState = 2
                tables.add(table)
                val d = SellingData()
                d.products = products
                d.resultPlus = products
                d.customer = customer
                d.remark = selectServiceOrder.comment
                d.tables = tables
                d.peopleNum = selectServiceOrder.peopleNum
                d.selfServiceOrder = selectServiceOrder
                d.orderAmount = totalQty
                d.payAmount = totalPayAmount
                d.selfServicePayInfos = payInfos
                this@SelfOrderGetActivity.sellingData = d

                // fromEvvoVel paid orders go to addPaidOrder and return, skipping both the
                // pending-order and local hang steps below.
                if (fromEvvoVel) {
                    // 走中餐挂单
                    service.addPaidOrder(tag, this@SelfOrderGetActivity.sellingData!!, selectServiceOrder, payInfos)
                    if (customerFetched) loadingDialog.dismissAllowingStateLoss() else hideLoading()
                    return
                }
            } else {
                // Unpaid path. The customer discount is placed in the shared session only while
                // calculate runs and is reset right after. payAmount and the product list then
                // come from the promotion result, not from the raw items.
                val promotionCalculator = PromotionEngine.create(1)
                applyCustomer(customer)
                val discountResult = promotionCalculator.calculate(products, customer, false)
                clearCustomerDiscount()
                val pr = HangReceiptManager.buildPromotionResult(discountResult, products)
                tables.add(table)
                val d = SellingData()
                d.discountResult = discountResult        // NOSONAR
                d.resultPlus = pr.getProducts()
                d.products = d.resultPlus
                d.payAmount = pr.getAmount()
                d.customer = customer
                d.remark = selectServiceOrder.comment
                d.selfServiceOrder = selectServiceOrder
                d.peopleNum = selectServiceOrder.peopleNum
                d.orderAmount = totalQty
                d.tables = tables
                d.peopleNum = selectServiceOrder.peopleNum
                this@SelfOrderGetActivity.sellingData = d
            }

            // 中餐三方走这个流程
            if (fromEvvoVel) {
                // The first table is checked for combined tables. If it is combined, prepareTables
                // must succeed with status 0 before addPendingOrder runs; any other status shows
                // its error. All three branches send identical parameters, and the outcome arrives
                // later in onPendingOrderNotifyEvent.
                val tableStatus = tables[0].tableStatus
                if (tableStatus != null) {
                    val interiorIds = ArrayList<Long>()
                    val isCombined = service.findCombinedTables(tableStatus.uid, tableStatus.markNo, interiorIds)
                    if (isCombined) {
                        service.prepareTables(tag, interiorIds) { status, errorMsg ->
                            if (status == 0) {
                                service.addPendingOrder(tag, sellingData!!, AddPendingOrderParams(service.resolveOrderUid(selectServiceOrder.orderNo), NumberUtil2.generateUid(), PendingOrderSourceType.SelfServiceOrder, selectServiceOrder.id, selectServiceOrder.orderNo, false, true))
                            } else {
                                val w = WarningDialogFragment.newWithMessage(errorMsg)
                                w.setSingleButton(true)
                                w.show(this@SelfOrderGetActivity)
                            }
                        }
                    } else {
                        service.addPendingOrder(tag, sellingData!!, AddPendingOrderParams(service.resolveOrderUid(selectServiceOrder.orderNo), NumberUtil2.generateUid(), PendingOrderSourceType.SelfServiceOrder, selectServiceOrder.id, selectServiceOrder.orderNo, false, true))
                    }
                } else {
                    service.addPendingOrder(tag, sellingData!!, AddPendingOrderParams(service.resolveOrderUid(selectServiceOrder.orderNo), NumberUtil2.generateUid(), PendingOrderSourceType.SelfServiceOrder, selectServiceOrder.id, selectServiceOrder.orderNo, false, true))
                }
            } else {
                // Not the Chinese-food path: the hang is done locally according to the table's
                // state. The hung receipt takes its amount from the sale's total: here the order's amount.
                sellingData!!.totalAmount = sellingData!!.payAmount
                // Receipts are hung or appended locally from here; allReceipts and the target
                // receipt are the values found before the item loop.
                handleTableState(sellingData!!, allReceipts, addTargetHangReceipt)
            }

            // The indicator closes here even on the fromEvvoVel path, before the server's result
            // for the pending order has arrived.
            if (customerFetched) {
                loadingDialog.dismissAllowingStateLoss()
            } else {
                hideLoading()
            }
        }
    }

    /**
     * 合并同一套餐下的多份
     * 获取到服务端推过来的购物车结果，如果packageNo > 0 即为套餐类商品，packageNo是同一套餐的标识
     */
    private fun mergePackageItems(selfServiceOrderItems: ArrayList<SyncSelfServiceOrderItem>): ArrayList<SyncSelfServiceOrderItem> {
        // Package items merge on the text of productUid followed by packageNo. For example, uid
        // 101 with packageNo 7 gives the key "1017".
        val pesSelfServiceOrderItemHashMap = HashMap<String, SyncSelfServiceOrderItem>()
        val selfServiceOrderItemArrayList = ArrayList<SyncSelfServiceOrderItem>()
        for (item in selfServiceOrderItems) {
            if (item.packageNo > 0) {
                val key = item.productUid.toString() + item.packageNo
                Logger.debug("SelfOrder", "key ==$key")
                if (pesSelfServiceOrderItemHashMap.containsKey(key)) {
                    // A copy of the first item seen for a key is kept and its productQuantity
                    // grows, so the item held in selfServiceOrderItemMap stays as stored.
                    pesSelfServiceOrderItemHashMap[key]!!.productQuantity = pesSelfServiceOrderItemHashMap[key]!!.productQuantity.add(item.productQuantity)
                } else {
                    // The Gson round trip makes a separate copy, so adding to its quantity leaves
                    // the stored item untouched.
                    pesSelfServiceOrderItemHashMap[key] = GsonUtil.getInstance().fromJson(GsonUtil.getInstance().toJson(item), SyncSelfServiceOrderItem::class.java)
                }
            } else {
                selfServiceOrderItemArrayList.add(item)
            }
        }
        // Merged package items come after all non-package items, in HashMap order. Example: A(pkg
        // 7, qty 1), B, A(pkg 7, qty 2) gives [B, A with qty 3].
        for (entry in pesSelfServiceOrderItemHashMap.entries) {
            selfServiceOrderItemArrayList.add(entry.value)
        }
        return selfServiceOrderItemArrayList
    }

    /**
     * Called only when an edit has finished. It puts the table and order into the shared selling
     * state and returns the table uid, plus the customer when there is one, with RESULT_OK. If the
     * table is not found, nothing is returned and the activity stays open.
     */
    private fun returnSelectedTable(sdkCustomer: SdkCustomer?) {
        val areaList = OrderSourceUtil.findAreas(selectServiceOrder.restaurantAreaName)
        val table = OrderSourceUtil.findTable(selectServiceOrder.restaurantTableName, areaList)
        table ?: return

        val selectedTables = ArrayList<SdkRestaurantTable>()
        selectedTables.add(table)

        val d = SessionState.sellingManager.sellingState
        d.tables = selectedTables
        d.selfServiceOrder = selectServiceOrder
        SessionState.sellingManager.sellingState.remark = selectServiceOrder.comment
        val intent = Intent()
        if (sdkCustomer != null) {
            intent.putExtra("args_customer", sdkCustomer)
        }
        intent.putExtra("args_table_uid", table.uid)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Acts on the first table's showState. 0 hangs a new receipt and sets the order's self-service
     * status to 2. 1 appends to the chosen receipt, but only when receipts were found. 2 hangs a
     * new receipt without updating the status. 3 shows a toast. Any other value, or 1 with no
     * receipts, does nothing and leaves the activity open.
     */
    private fun handleTableState(sellingData: SellingData, allReceipts: List<HangReceipt>?, addTargetHangReceipt: HangReceipt?) {
        val table = sellingData.tables[0]

        val state = table.showState
        // The input config carries people count, the table's seating fee and the print and
        // self-order flags into the hang calls.
        val vo = TableInputConfigVo.Builder().peopleCnt(sellingData.peopleNum).seatFee(table.seatingFee).print(true).selfOrder(true).build()

        // 根据桌台不同状态进行不同操作
        when (state) {
            0 -> {
                HangReceiptManager.hangOrderWithTables(sellingData, sellingData.tables, vo)
                HangReceiptHelper.updateSelfServiceStatus(selectServiceOrder.orderNo, 2)

                this@SelfOrderGetActivity.finishHangSuccess()
            }

            1 -> if (ListUtil.isNotEmpty(allReceipts)) {
                HangReceiptManager.appendToHangOrder(sellingData, addTargetHangReceipt, vo)

                // 标识已挂单
                OrderSourceUtil.markHung(selectServiceOrder)
                HangReceiptHelper.updateSelfServiceStatus(selectServiceOrder.orderNo, 2)

                this@SelfOrderGetActivity.finishHangSuccess()
            }

            2 -> {
                HangReceiptManager.hangOrderWithTables(sellingData, sellingData.tables, vo)

                this@SelfOrderGetActivity.finishHangSuccess()
            }

            3 -> {
                showToast(R.string.combined_can_not_split)
            }
        }
    }

    /**
     * Every local hang that succeeds ends here. The order is marked hung, refresh type 33 is
     * posted, and the activity finishes with result code 1.
     */
    private fun finishHangSuccess() {
        // 标识已挂单
        OrderSourceUtil.markHung(selectServiceOrder)
        postRefreshEvent()
        showToastText(selectServiceOrder.restaurantAreaName + " " + selectServiceOrder.restaurantTableName + " " + getString(R.string.hang_myself_success))
        setResult(1)
        finish()
    }

    /**
     * Posted on the shared event bus so other screens can reload after a hang.
     */
    private fun postRefreshEvent() {
        val event = RefreshEvent()
        event.setType(33)
        BusProvider.getInstance().post(event)
    }

    /**
     * Sets discountUpdated in every case. A customer with a category whose uid is non-zero gets
     * the category discount; otherwise the customer's own discount applies. A null customer resets
     * only the discount and leaves the session's customer field as it was.
     */
    private fun applyCustomer(customer: SdkCustomer?) {
        val sessionData = SessionState.sellingManager.sellingState
        sessionData.discountUpdated = true
        if (customer != null) {
            sessionData.customer = customer
            val sdkCustomerCategory = customer.sdkCustomerCategory
            // 有会员分类时用分类折扣
            if (sdkCustomerCategory != null && sdkCustomerCategory.uid != 0L) {
                SessionState.sellingManager.sellingState.customerDiscount = sdkCustomerCategory.discount
            } else {
                SessionState.sellingManager.sellingState.customerDiscount = customer.discount
            }
        } else {
            sessionData.customerDiscount = NumberUtil2.DEFAULT_DISCOUNT
        }
    }

    /**
     * Area, table and a people count appear only when peopleNum is positive. The time shown is
     * createTime from its twelfth character on. The item count is null when the order has no item
     * entry. Arrows: position 0 disables previous, the last position disables next, and any other
     * position enables both.
     */
    @SuppressLint("SetTextI18n")
    private fun bindOrderInfo(selfServiceOrder: SyncSelfServiceOrder, newPOs: Int) {
        val tableNameBuilder = StringBuilder()
        tableNameBuilder.append(selfServiceOrder.restaurantAreaName)
        tableNameBuilder.append(" ")
        tableNameBuilder.append(selfServiceOrder.restaurantTableName)
        if (selfServiceOrder.peopleNum > 0) {
            tableNameBuilder.append(" ")
            tableNameBuilder.append(getString(R.string.self_order_people_num, selfServiceOrder.peopleNum))
        }
        tv_table_name.text = tableNameBuilder.toString()
        tv_customer_info.text = selfServiceOrder.customerName + " " + selfServiceOrder.customerTel
        if (selfServiceOrder.comment != null) {
            tv_customer_remark.text = selfServiceOrder.comment
        } else {
            tv_customer_remark.text = getString(R.string.no_remark)
        }
        val orderItems = selfServiceOrderItemMap[selfServiceOrder.orderNo]
        var totalQty = BigDecimal.ZERO
        if (orderItems != null) {
            for (orderItem in orderItems) {
                totalQty = totalQty.add(orderItem.productQuantity)
            }
            rv_order_item.adapter = OrderItemAdapter(orderItems, rv_order_item)
        }
        tv_datetime_and_order_subtotal.text = getString(R.string.self_datetime_order_subtotal,
            selfServiceOrder.createTime.substring(11), orderItems?.size, NumberUtil2.formatQty(totalQty))
        // The counter uses indexOf, so it shows the first position holding an equal order.
        tv_current_order_cnt.text = "${selfServiceOrders.indexOf(selfServiceOrder) + 1}/${selfServiceOrders.size}"
        if (newPOs == 0) {
            tv_previous_order.isEnabled = false
            tv_next_order.isEnabled = true
        } else if (newPOs == selfServiceOrders.size - 1) {
            tv_previous_order.isEnabled = true
            tv_next_order.isEnabled = false
        } else {
            tv_previous_order.isEnabled = true
            tv_next_order.isEnabled = true
        }
    }

    /**
     * A single-button warning that the table's bill is already paid; the hang flow has already
     * returned when it shows.
     */
    private fun showAlreadyPaidWarning() {
        val w = WarningDialogFragment.newWithMessage("该桌号单据已支付，不允许追加，请先进行清台")
        w.setSingleButton(true)
        w.show(this@SelfOrderGetActivity)
    }

    /**
     * Requires sellingData from submitHangOrder. Action type 4003 appends the built receipt's
     * products to the stored receipt, and every other accepted type saves the receipt. The
     * activity then finishes with result code 1, as a local hang does.
     */
    private fun onHangActionResult(actionType: Int) {
        val hangReceipt = ReceiptBuilder.toHangReceipt(sellingData!!)
        if (4003 == actionType) {
            HangReceiptStore.appendProducts(hangReceipt, hangReceipt.products)
        } else {
            HangReceiptStore.saveReceipt(hangReceipt)
        }
        postRefreshEvent()
        showToastText(selectServiceOrder.restaurantAreaName + " " + selectServiceOrder.restaurantTableName + " " + getString(R.string.hang_myself_success))
        setResult(1)
        finish()
    }

    /**
     * Puts the session back on the default discount after the promotion calculation and marks the
     * discount as updated.
     */
    private fun clearCustomerDiscount() {
        val sessionData = SessionState.sellingManager.sellingState
        sessionData.discountUpdated = true
        sessionData.customerDiscount = NumberUtil2.DEFAULT_DISCOUNT
    }

    /**
     * 切换订单
     */
    private fun switchOrder(isPre: Boolean) {
        // The range depends on the arrows being disabled at either end. For example, at index 2 of
        // 5, previous moves to 1 and next moves to 3.
        var tar = selfServiceOrders.indexOf(selectServiceOrder)
        tar = if (isPre) tar - 1 else tar + 1

        // Previous slides the content in from the left and next from the right, before the new
        // order is bound.
        val slideInAnim = if (isPre) {
            AnimationUtils.loadAnimation(this, R.anim.slide_in_left)
        } else {
            AnimationUtils.loadAnimation(this, R.anim.slide_in_right)
        }

        ll_order_content.startAnimation(slideInAnim)
        selectServiceOrder = selfServiceOrders[tar]
        bindOrderInfo(selectServiceOrder, tar)
    }

    /**
     * The bus delivers every API response, so only tags this activity registered get through. A
     * successful customer lookup stores the customer, or leaves it null on an empty body, then
     * sets customerFetched and runs the hang. Failures never run the hang. Without a volley error
     * a LoadingEvent with status 2 and the error text is posted. With one, the dialog is dismissed
     * and a network warning appears if the activity is active.
     */
    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        if (!requestTags.contains(data.tag)) {
            return
        }

        if (data.isSuccess) {
            if (data.tag.contains("customerGet")) {
                // An empty body leaves the order without a customer, yet the hang still goes ahead.
                if (!data.raw.isNullOrEmpty()) {
                    customer = GsonUtil.getInstance().fromJson<SdkCustomerGet>(data.raw, SdkCustomerGet::class.java).sdkCustomer
                }
                customerFetched = true
                submitHangOrder()
            }
        } else {
            if (data.tag.contains("customerGet")) {
                if (data.volleyError == null) {
                    val e = LoadingEvent()
                    e.setTag(data.tag)
                    e.setStatus(2)
                    e.setType(0)
                    e.setMsg(data.allErrorMessage)
                    BusProvider.getInstance().post(e)
                } else {
                    loadingDialog.dismissAllowingStateLoss()
                    if (this.isActive) {
                        NetWarningDialogFragment.newInstance().show(this)
                    }
                }
            }
        }
    }

    /**
     * 服务端在挂单结果后推送到这里
     */
    @Subscribe
    fun onPendingOrderNotifyEvent(pendingOrderNotifyEvent: PendingOrderNotifyEvent) {
        // Runs on the UI thread because both outcomes show dialogs or finish the activity.
        runOnUiThread {
            val notifyInformation = pendingOrderNotifyEvent.notifyInformation
            if (notifyInformation.code == 0) {
                // 成功
                if (notifyInformation.notifyType == NotifyType.NOTIFY_ACTION) {
                    val callbackData = notifyInformation.callbackData
                    // 判断是否为当前页面发起的请求
                    if (callbackData.actionTag == tag) {
                        // Only these five action types lead to saving or appending the receipt
                        // locally; any other successful action from this tag is ignored.
                        val type = callbackData.actionType
                        if (type == 2001 || type == 4001 ||
                                type == 4012 || type == 4003 ||
                                type == 4004
                        ) {
                            onHangActionResult(type)
                        }
                    }
                }
            } else {
                // 失败
                val callBackData = notifyInformation.callbackData
                // Failures are reported only for actions this activity started, using the server
                // message or a default text when there is none.
                if (notifyInformation.notifyType == NotifyType.NOTIFY_ACTION && callBackData != null && callBackData.actionTag == tag) {
                    val w = WarningDialogFragment.newWithMessage(notifyInformation.msg ?: "挂单失败")
                    w.setSingleButton(true)
                    w.show(this@SelfOrderGetActivity)
                }
            }
        }
    }

    /**
     * Type 19 closes whichever indicator is open. Only when the flow was an edit does it return
     * the table and customer to the caller.
     */
    @Subscribe
    override fun onRefreshEvent(event: RefreshEvent) {
        if (event.type == 19) {
            runOnUiThread {
                if (customerFetched) {
                    loadingDialog.dismissAllowingStateLoss()
                } else {
                    hideLoading()
                }
                if (editing) {
                    returnSelectedTable(customer)
                }
            }
        }
    }

    /**
     * Lists the unmerged stored items of the selected order, with one view type for every row.
     */
    inner class OrderItemAdapter(dataList: List<SyncSelfServiceOrderItem>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<SyncSelfServiceOrderItem>(dataList, recyclerView) {
        override fun createHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this@SelfOrderGetActivity).inflate(R.layout.adapter_hang_product, parent, false)
            return ProductHolder(view)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ProductHolder) {
                holder.bindItem(mDataList[position])
            }
        }

        override fun getViewType(position: Int): Int = 1

        public inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val nameTv: TextView = itemView.findViewById(R.id.name_tv)
            private val qtyTv: TextView = itemView.findViewById(R.id.qty_tv)
            private val remarkTv: TextView = itemView.findViewById(R.id.remark_tv)

            /**
             * The seat-fee item is shown straight from the order without a product lookup. Any
             * other item whose product is not found locally is shown as a blank row.
             */
            fun bindItem(selfServiceOrderItem: SyncSelfServiceOrderItem) {
                // 座位费虚拟商品
                if (selfServiceOrderItem.productUid == 999912388869479999L) {
                    nameTv.text = selfServiceOrderItem.productName
                    qtyTv.text = "x" + NumberUtil2.formatQty(selfServiceOrderItem
                            .getProductQuantity())
                    remarkTv.visibility = View.GONE
                } else {
                    val product = ProductDao2.getInstance().findByUid(selfServiceOrderItem.productUid)
                    if (product != null) {
                        nameTv.text = selfServiceOrderItem.productName
                        qtyTv.text = "x" + NumberUtil2.formatQty(selfServiceOrderItem.productQuantity)
                        val items = selfServiceOrderItemAttributeMap[selfServiceOrderItem.id]
                        // The remark joins each attribute name, a signed price delta when the
                        // value parses as non-zero, and the item comment, each followed by a
                        // comma. A value of "2" adds "(+" and the formatted 2; a zero value adds
                        // nothing.
                        if (items != null || selfServiceOrderItem.comment != null) {
                            remarkTv.visibility = View.VISIBLE
                            val stringBuilder = StringBuilder()
                            if (items != null) {
                                for (selfServiceOrderItemAttribute in items) {
                                    stringBuilder.append(selfServiceOrderItemAttribute.attributeName)
                                    val attrValueStr = selfServiceOrderItemAttribute.attributeValue
                                    if (!attrValueStr.isNullOrEmpty()) {
                                        val decimal = NumberUtil2.parseDecimal(attrValueStr)
                                        if (decimal.signum() == 1) {
                                            stringBuilder.append("(+" + NumberUtil2.formatPrice(decimal) + ")")
                                        } else if (decimal.signum() == -1) {
                                            stringBuilder.append("(" + NumberUtil2.formatPrice(decimal) + ")")
                                        }
                                    }
                                    stringBuilder.append(",")
                                }
                            }
                            if (selfServiceOrderItem.comment != null) {
                                stringBuilder.append(selfServiceOrderItem.comment)
                                stringBuilder.append(",")
                            }
                            // Only the trailing comma is dropped. A stored attribute list is never
                            // empty and a comment adds its own comma, so at least one comma is
                            // always there.
                            remarkTv.text = stringBuilder.toString().substring(0, stringBuilder.toString().length - 1)
                        } else {
                            remarkTv.visibility = View.GONE
                        }
                    } else {
                        nameTv.text = ""
                        qtyTv.text = ""
                        remarkTv.visibility = View.GONE
                    }
                }
            }
        }
    }

    companion object
}
