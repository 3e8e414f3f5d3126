/*
 * Shows one combined-table order on a phone screen and drives the actions on it: adding and taking
 * orders, changing dish status, refunding dishes, voiding, cancelling the combined table and
 * checking out. onCreate reads the CombinedAreaItem from the intent, picks its first table as the
 * target and sets up views. initData then either looks up the member first or goes straight to a
 * background reload through ChineseFoodPrintHelper.loadOrders, after which renderOrderDetail draws
 * the list and amounts on the UI thread. Buttons and popups either open other screens, whose
 * results arrive in onActivityResult by request code, or start service calls tagged with this
 * activity's tag. Replies to those calls arrive as PendingOrderNotifyEvent, and
 * handlePendingOrderNotify dispatches them by action type.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import app.pay.CustomerRepository
import app.data.AppState
import app.data.CurrencySymbols
import app.data.SessionState
import app.data.SettingsLoader
import app.callback.ApiCallback
import app.evvovel.adapter.CombinedAreaItem
import app.evvovel.adapter.PendingOrderViews
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelCombinedTableOrderDetailAdapter
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityEvvoVelOrderDetailBinding
import cn.valririo.www.android_phone_pos.databinding.LayoutEvvoVelPopCombinedOrderOperationBinding
import cn.valririo.www.android_phone_pos.databinding.PopCombinedTableInfoListBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.hardware.printer.oject.PendingOrderReceipt
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.request.LianTaiDeletePendingOrderRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.util.TextUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import com.android.volley.VolleyError
import app.settings.AppSettings
import app.settings.ErrorMessageProvider
import app.settings.QtyChangeDialog
import app.pendingorder.PendingOrderRefundItemDao
import api2.BackgroundExecutor
import java.math.BigDecimal
import cn.valririo.www.util.GsonUtil
import logging.AppLogger
import login.LoginManager
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import pos.ChineseFoodPrintHelper
import app.pos.DishesDisplayType
import app.pos.ReceiptBuilder
import service.CouponCostService
import service.CouponDataHelper
import shared.MemberHolder
import service.OrderModel
import service.ReceiptItemBuilder
import app.ticket.calc.SellingData
import com.squareup.otto.Subscribe

/**
 * 内容：餐饮联台订单详情页
 */
class EvvoVelCombinedTableOrderDetailActivity : EvvoVelBaseActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate before initViews, so every view access in this class depends on
     * onCreate having run first.
     */
    private lateinit var binding: ActivityEvvoVelOrderDetailBinding
    /**
     * Created only in fetchCustomer when showLoading is true, which is why handleCustomerError
     * checks isInitialized before dismissing it.
     */
    private lateinit var loadingDialog: LoadingDialog

    /** 联台区域项 */
    lateinit var combinedArea: CombinedAreaItem
    /** 客户 */
    var customer: SdkCustomer? = null
        /**
         * Written only inside this class, by handleCustomerResponse after a successful member
         * lookup; submitWithCustomer reads it to decide whether another lookup is needed.
         */
        private set
    /** 菜品订单适配器 */
    private lateinit var detailAdapter: EvvoVelCombinedTableOrderDetailAdapter
    /** 餐饮分组订单项列表 */
    lateinit var groupOrderItems: MutableList<EvvoVelGroupOrderItem>
    /** 餐厅桌台状态列表 */
    lateinit var tableStatuses: MutableList<TableStatus>
    /** 备注 */
    var remark: String? = null
    /** 挂单订单 */
    var pendingOrder: PendingOrder? = null
    /** 挂单订单项列表 */
    var pendingOrderItems: MutableList<PendingOrderItem>? = null
    /** 挂单项扩展信息列表 */
    var pendingOrderExtends: MutableList<PendingOrderExtend>? = null
    /** 挂单退菜项列表 */
    var pendingOrderRefundItems: MutableList<PendingOrderRefundItem>? = null
    var syncInfo: SellingData? = null
    /** 目标桌台 */
    var targetTable: SdkRestaurantTable? = null
        /**
         * Set in onCreate to the first table of the combined area. Checkout, table lock and
         * unlock, and the take-order screen all read it with !!, or pass it on.
         */
        private set
    /** 选中的商品项 */
    var selectedItems: MutableList<PendingOrderItem>? = null
    /** 联台桌台列表 */
    lateinit var lianTaiTables: MutableList<SdkRestaurantTable>
    /** 流水号 */
    private var serialNumber: String? = null
    /**
     * Passed unchanged to every openEvvoVelTakeOrderInCombinedArea call; nothing in this class
     * changes it.
     */
    var splitEnabled = false
    /** 当前操作类型（默认、批量修改菜品状态） */
    private var operationType = DishesDisplayType.DISHES_DEFAULT
    /** 撤单原因 */
    private var cancelReason = ""
    /** 挂单扩展列表 */
    val hangOrderList: MutableList<PendingOrderExtend> = ArrayList()
    /** 是否打印挂单 */
    private val printEnabled = AppSettings.isPrintPendingOrder()
    /**
     * Created on first use. Saving, syncing, cancelling and checkout calls go through it, each
     * passing this activity's tag so that replies can be matched in handlePendingOrderNotify.
     */
    val syncService: CouponCostService by lazy { CouponCostService() }
    /**
     * Declared as ReceiptItemBuilder but built as CouponDataHelper. The two receipt-printing
     * methods use it to convert an extend's order items before ReceiptBuilder.build.
     */
    val receiptHelper: ReceiptItemBuilder by lazy { CouponDataHelper() }
    /**
     * Performs the check, lock and unlock calls on the target table's status during the checkout
     * flow.
     */
    private val tableService: OrderModel by lazy { OrderModel() }
    /**
     * Used only in submitCombinedOrder to update the table statuses with the chosen customer and
     * the target table.
     */
    private val orderService: MemberHolder by lazy { MemberHolder() }
    /** 当前操作是否已通过权限验证 */
    private var operateAuthorized = SessionState.hasAuth(1383290484018525230L)
    private var refundEnabled = !SessionState.hasAuth(1473430314500210927L)
    /**
     * Gates the reason input for dish operation 4 in onActivityResult. It becomes true after the
     * auth dialog for the same id succeeds.
     */
    private var extraAuthPassed = SessionState.hasAuth(1708658137864599448L)
    /** 订单金额 */
    var totalAmount: BigDecimal = BigDecimal.ZERO

    /**
     * 更新选中"全选"商品集合
     * 功能描述：获取选中"全选"的所有商品集合
     */
    private fun collectSelectedItems() {
        // In default mode selectedItems is null, so every ?. call here does nothing and only the
        // icon state flips. The list exists only after setOperationMode.
        selectedItems?.clear()
        // This reads the icon state from before the tap. If it was off, every selectable item is
        // collected. If it was on, the list stays cleared, so a second tap deselects everything.
        if (!binding.selectAllIv.isActivated) {
            for (item in groupOrderItems) {
                when {
                    // Combination rows add all of their sub-items without the special-uid check;
                    // only single items are filtered through isSpecialProductUid.
                    item.combPendingOrderItems != null -> selectedItems?.addAll(item.combPendingOrderItems)
                    item.pendingOrderItem != null -> {
                        if (!PendingOrderViews.isSpecialProductUid(item.pendingOrderItem.productUid)) {
                            selectedItems?.add(item.pendingOrderItem)
                        }
                    }
                }
            }
        }
        // The icon is flipped after collecting, so the check above saw the state from before this
        // tap.
        binding.selectAllIv.isActivated = !binding.selectAllIv.isActivated
        // The adapter holds the same list through setSelectedItems, so a full redraw is enough to
        // show the new selection.
        detailAdapter.notifyDataSetChanged()
    }

    /**
     * 更新金额显示
     */
    private fun updateAmountViews() {
        // Scans the order items for two fixed product uids. Each match overwrites its total
        // instead of adding to it, so only the last matching item of each uid counts.
        var totalFee: BigDecimal = BigDecimal.ZERO
        var totalDiscount: BigDecimal = BigDecimal.ZERO
        pendingOrderItems?.let {
            for (item in it) {
                if (item.productUid == 999912388869479999L) {
                    totalFee = item.subTotal
                    // An item matching the first uid skips the second check and goes straight to
                    // the next item.
                    continue
                }
                if (item.productUid == 88881238886947888L) {
                    totalDiscount = item.subTotal
                }
            }
        }
        // Example: totalAmount 100, a fee item of 10 and a discount item of 5 give 15 in the
        // service field and 100 − 5 − 10 = 85 in the dishes field.
        val totalVoucher = totalFee.add(totalDiscount)
        val totalWithoutVoucher = totalAmount.subtract(totalDiscount).subtract(totalFee)
        // Only this field is formatted with NumberUtil2.format; the other three use
        // TextUtil.formatPrice.
        binding.serviceAmountTv.setText(CurrencySymbols.symbol + NumberUtil2.format(totalVoucher))
        binding.dishesAmountTv.setText(CurrencySymbols.symbol + TextUtil.formatPrice(totalWithoutVoucher))
        binding.orderAmountTv.setText(CurrencySymbols.symbol + TextUtil.formatPrice(totalAmount))
        binding.totalAmountTv.setText(CurrencySymbols.symbol + TextUtil.formatPrice(totalAmount))
    }

    /**
     * 刷新订单详情
     * 功能描述：展示订单数据
     */
    private fun renderOrderDetail() {
        // Throws if pendingOrder is still null. This method runs only from refreshUi, after the
        // background load.
        binding.peopleCntTv.setText(pendingOrder!!.peopleCount.toString())
        //显示备注
        if (!remark.isNullOrEmpty()) {
            binding.remarkTv.setText(remark)
        }
        binding.amountTv.setText(CurrencySymbols.symbol + TextUtil.formatPrice(totalAmount))
        //商品列表
        if (groupOrderItems.isNotEmpty()) {
            detailAdapter = EvvoVelCombinedTableOrderDetailAdapter(this, groupOrderItems)
            binding.dishesRv.adapter = detailAdapter
            // The tap listener ignores single items with a special product uid. For anything else,
            // it replaces the selection with the tapped item, or with all items of a tapped
            // combination, and then opens the dish-operation screen.
            detailAdapter.setListener { _, groupItem ->
                if (groupItem.pendingOrderItem == null || !PendingOrderViews.isSpecialProductUid(groupItem.pendingOrderItem.productUid)) {
                    // This lazily creates the list, because selectedItems is null in default mode.
                    if (selectedItems == null) selectedItems = ArrayList<PendingOrderItem>()
                    selectedItems?.clear()
                    if (groupItem.pendingOrderItem != null) {
                        //点击菜品
                        selectedItems?.add(groupItem.pendingOrderItem)
                    } else {
                        //点击组合项
                        selectedItems?.addAll(groupItem.combPendingOrderItems!!)
                    }
                    ActivityNavigator.openEvvoVelDishesOperation(baseActivity, false, false, true, 0)
                }
            }
        } else {
            // With no order lines, the operation bar is hidden and the empty view is shown.
            // Amounts are still updated below.
            binding.operationLayout.setVisibility(View.GONE)
            binding.emptyView.setVisibility(View.VISIBLE)
        }
        updateAmountViews()
    }

    /**
     * 获取会员信息
     *
     * @param customerUid 会员uid
     */
    private fun fetchCustomer(customerUid: Long) {
        // onLoadingEvent compares against this same tag + "customerGet" string to recognise the
        // result event.
        val requestTag = tag + "customerGet"
        val activity: EvvoVelCombinedTableOrderDetailActivity = this
        // The loading dialog is shown only when showLoading is set, and is created with a 600 ms
        // show delay.
        if (showLoading) {
            loadingDialog = LoadingDialog.newInstance(requestTag, this.getString(R.string.search_customer_info))
            loadingDialog.setShowDelay(600L)
            loadingDialog.show(this)
        }
        // Both listeners end in finishLoadingAndRefresh, so the order is loaded whether the member
        // lookup succeeds or fails.
        CustomerRepository.getCustomer(customerUid.toString(), requestTag)
            .setSuccessListener { data -> handleCustomerResponse(activity, requestTag, data) }
            .setErrorListener { e -> handleCustomerError(activity, e) }
    }

    /** 会员信息查询返回后回调，处理会员结果并发送加载事件 */
    private fun handleCustomerResponse(activity: EvvoVelCombinedTableOrderDetailActivity, tag: String, data: ApiRespondData<*>) {
        // There are three outcomes. A success with no customer posts status 2 with a no-member
        // message. A success with a customer stores it and posts status 1. A failure posts status
        // 2 with the server's error text. A success with empty raw data posts no event at all.
        if (data.isSuccess) {
            if (!data.raw.isNullOrEmpty()) {
                val customer = data.result as SdkCustomer?
                if (customer == null) {
                    val event = LoadingEvent()
                    event.setTag(tag)
                    event.setStatus(2)
                    event.setType(0)
                    event.setMsg(activity.getString(R.string.search_no_customers))
                    BusProvider.getInstance().post(event)
                } else {
                    // Stored before the event is posted, so a subscriber handling the event can
                    // already read activity.customer.
                    activity.customer = customer
                    val event = LoadingEvent()
                    event.setTag(tag)
                    event.setStatus(1)
                    event.setType(0)
                    event.setMsg(activity.getString(R.string.membership_inquiry_successful))
                    BusProvider.getInstance().post(event)
                }
            }
        } else {
            val event = LoadingEvent()
            event.setTag(tag)
            event.setStatus(2)
            event.setType(0)
            event.setMsg(data.allErrorMessage)
            BusProvider.getInstance().post(event)
        }
        activity.finishLoadingAndRefresh()
    }

    /** 会员信息查询发生网络或其他错误，根据配置决定显示网络警告并刷新界面 */
    private fun handleCustomerError(activity: EvvoVelCombinedTableOrderDetailActivity, error: VolleyError) {
        // Guards the dismiss, because the dialog exists only if fetchCustomer ran with showLoading
        // set.
        if (this::loadingDialog.isInitialized) {
            val dialog = activity.loadingDialog
            dialog.dismissAllowingStateLoss()
        }
        // The network warning appears only when loading feedback is enabled; the order reload
        // below runs either way.
        if (activity.showLoading) {
            NetWarningDialogFragment.newInstance().show(activity)
        }
        activity.finishLoadingAndRefresh()
    }

    /**
     * 打印挂单扩展
     *
     */
    private fun printPendingOrderExtends() {
        // Printing is gated by a setting read once, when the activity is constructed.
        if (!printEnabled) {
            return
        }
        if (hangOrderList.isEmpty()) {
            return
        }
        // Each entry in hangOrderList becomes one PendingOrderReceipt on the print queue. Its
        // table is found by matching the order's tableUid among the combined tables, and is null
        // if none matches.
        val iterator = hangOrderList.iterator()
        while (iterator.hasNext()) {
            val extend = iterator.next()
            val orderItems = ArrayList<PendingOrderItem>(extend.orderItems.size)
            for (item in extend.orderItems) {
                orderItems.add(item)
            }
            val productUid: Any = if (orderItems.size > 0) orderItems[0].productUid else ""
            // Refund records for the first item's productUid are queried. maxWithOrNull keeps the
            // one with the largest uid, or null when none match.
            val cursor = PendingOrderRefundItemDao.queryItems("productUid=?", arrayOf(productUid.toString()))
            val latestItem = cursor.maxWithOrNull { first, second -> first.uid.compareTo(second.uid) }
            AppState.printManager.enqueue(PendingOrderReceipt(orderItems, combinedArea.tables.firstOrNull { it.uid == extend.order.tableUid },
                    extend.order, latestItem, customer))
        }
    }

    /** 显示联台桌台列表弹窗 */
    private fun showTableListPopup() {
        val inflater = layoutInflater
        val rootLayout = (window.decorView as ViewGroup)
        val popupBinding = PopCombinedTableInfoListBinding.inflate(inflater, rootLayout, false)
        val popupWidth = ResourceUtil.getDimen(this, R.dimen.pop_combined_table_list_width)
        // A height of -2 is ViewGroup.LayoutParams.WRAP_CONTENT; the width comes from a dimension
        // resource.
        val popupWindow = PopupWindow(popupBinding.root, popupWidth, -2)
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.setOutsideTouchable(true)
        popupWindow.elevation = 10f
        // A negative x offset shifts the popup left, so its right edge lines up with the anchor's
        // right edge. Example: a 300 px popup under a 200 px anchor is shown at x = −100.
        val xOffset = popupWidth - binding.combinedTableLl.width
        popupWindow.showAsDropDown(binding.combinedTableLl, -xOffset, ResourceUtil.getDimen(this, R.dimen.dp_4))
        //设置数据适配器
        val adapter = object : CommonAdapter<SdkRestaurantTable>(this, combinedArea.tables, R.layout.adapter_chinese_food_combined_table_item) {
            override fun convert(holder: ViewHolder?, table: SdkRestaurantTable, position: Int) {
                // The displayed name is the area name, then the table name, then "-" and the split
                // name if present. Example: "Hall", "A1" and "2" give "HallA1-2".
                val nameBuilder = StringBuilder()
                nameBuilder.append(table.restaurantAreaName)
                nameBuilder.append(table.name)
                if (table.splitName != null) {
                    nameBuilder.append("-")
                    nameBuilder.append(table.splitName)
                }
                holder?.setText(R.id.name_tv, nameBuilder.toString())
            }
        }
        popupBinding.tableLv.setAdapter(adapter)
        //监听
        popupBinding.cancelCombinedBtn.setOnClickListener { onCancelCombinedClick(this@EvvoVelCombinedTableOrderDetailActivity, it) }
        popupBinding.returnBtn.setOnClickListener { returnCombinedArea(this@EvvoVelCombinedTableOrderDetailActivity, it) }
    }

    /** 处理撤单小票 */
    private fun printHangReceipts() {
        // Prints one receipt per entry in hangOrderList. The !! throws if an entry's tableUid is
        // not among the combined tables.
        for (extend in hangOrderList) {
            val table = combinedArea.tables.firstOrNull { it.uid == extend.order.tableUid }!!
            val receipt = ReceiptBuilder.build(table, receiptHelper.convertItems(extend.orderItems!!))
            // 0 means a reason was entered. With an empty reason the plain title is printed;
            // otherwise the reason is appended after a colon.
            val showCancelled = if (this.cancelReason.length != 0) 0 else 1
            QtyChangeDialog.printReceipt(receipt, receipt.products, if (showCancelled != 0) "正餐撤单" else "正餐撤单: " + cancelReason)
        }
    }

    /** 取消联台 */
    private fun onCancelCombinedClick(activity: EvvoVelCombinedTableOrderDetailActivity, view: View) {
        activity.confirmCancelCombinedTable()
    }

    /** 处理撤菜小票 */
    private fun printCancelDishReceipts() {
        // Same pattern as printHangReceipts, but with the dish-cancel title. The local val shadows
        // the field, so the field is read through this.cancelReason.
        for (extend in hangOrderList) {
            val table = combinedArea.tables.firstOrNull { it.uid == extend.order.tableUid }!!
            val receipt = ReceiptBuilder.build(table, receiptHelper.convertItems(extend.orderItems!!))
            val showCancelled = if (cancelReason.length != 0) 0 else 1
            val cancelReason = if (showCancelled != 0) "正餐联台撤菜" else "正餐联台撤菜: " + this.cancelReason
            QtyChangeDialog.printReceipt(receipt, receipt.products, cancelReason)
        }
    }

    /** 返回联台区域 */
    private fun returnCombinedArea(activity: EvvoVelCombinedTableOrderDetailActivity, ignored: View) {
        // Result code 2 differs from RESULT_OK (−1), so the caller can tell a plain return to the
        // area from a finished action.
        val intent = Intent()
        intent.putExtra("combinedAreaItem", activity.combinedArea)
        activity.setResult(2, intent)
        activity.finish()
    }

    /**
     * 撤单成功
     *
     */
    private fun onOrderInvalidated() {
        // Runs on action 2106 success. Receipts are printed from hangOrderList before the OK
        // result is set and the activity finishes.
        showMessage(R.string.chinese_food_order_invalid_success)
        printHangReceipts()
        printPendingOrderExtends()
        setResult(-1)
        finish()
    }

    /**
     * 展示更多操作弹窗
     *
     */
    private fun showOperationMenu() {
        // Builds the more-operations popup. It is focusable and uses a transparent background, so
        // an outside touch dismisses it.
        val inflater = LayoutInflater.from(baseActivity)
        val rootView = (window.decorView as ViewGroup)
        // This local binding shadows the activity field, which is why the anchor button is reached
        // through this.binding.
        val binding = LayoutEvvoVelPopCombinedOrderOperationBinding.inflate(inflater, rootView, false)

        // 创建PopupWindow
        val popupWindow = PopupWindow(
            binding.root,
            ResourceUtil.getDimension(R.dimen.chinese_food_pop_table_opera_menu_width).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val activity: EvvoVelCombinedTableOrderDetailActivity = this
        binding.batchChangeTv.setOnClickListener { onBatchChangeClick(activity, popupWindow, it) }
        binding.returnFoodTv.setOnClickListener { onRefundClick(popupWindow, activity, it) }
        binding.syncTv.setOnClickListener { onSyncClick(activity, popupWindow, it) }

        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.setOutsideTouchable(true)
        popupWindow.setFocusable(true)
        popupWindow.elevation = ResourceUtil.dpToPx(2f).toFloat()

        val location = IntArray(2)
        this.binding.moreOperaBtn.getLocationInWindow(location)

        // measure(0, 0) passes UNSPECIFIED specs, so the popup's natural height is known before it
        // is shown.
        binding.root.measure(0, 0)
        val xOffset = ResourceUtil.getDimension(R.dimen.dp_12).toInt()
        // The popup's bottom sits on the button's top edge. Example: a button at y = 1500 and a
        // 400 px popup give y = 1100.
        val yOffset = location[1] - binding.root.measuredHeight

        popupWindow.showAtLocation(this.binding.moreOperaBtn, Gravity.START or Gravity.TOP, xOffset, yOffset)
        // Dims the window while the popup is open. The dismiss listener below restores full
        // opacity.
        setWindowAlpha(0.5f)
        popupWindow.setOnDismissListener { restoreWindowAlpha(activity) }
    }

    /** 设置操作类型 */
    private fun setOperationMode(type: DishesDisplayType) {
        // Starts a fresh selection list and gives the same instance to the adapter, so adapter
        // taps and select-all both write one shared list.
        operationType = type
        selectedItems = ArrayList()
        binding.selectAllIv.isActivated = false
        detailAdapter.setDisplayType(operationType)
        detailAdapter.setSelectedItems(selectedItems)
        // The normal operation bar is hidden in every non-default mode. Only batch mode shows the
        // batch bar and its title.
        binding.operationLayout.setVisibility(View.GONE)
        when (type) {
            DishesDisplayType.DISHES_STATUS_BATCH_CHANGE -> {
                binding.titleBar.setTitleName(R.string.batch_edit_dish_status)
                binding.batchLayout.setVisibility(View.VISIBLE)
            }
            else -> {
                binding.titleBar.setTitleName(R.string.combined_table_order_detail)
            }
        }
    }

    /** 批量修改菜品状态 */
    private fun onBatchChangeClick(activity: EvvoVelCombinedTableOrderDetailActivity, popupWindow: PopupWindow, ignored: View) {
        // The mode switch happens before dismiss, so the list is already in batch mode when the
        // popup closes.
        activity.setOperationMode(DishesDisplayType.DISHES_STATUS_BATCH_CHANGE)
        popupWindow.dismiss()
    }

    /** 重置操作类型为默认 */
    private fun resetOperationMode() {
        // Nulling selectedItems puts back the default-mode rule that a tap creates a new one-item
        // selection in renderOrderDetail's listener.
        operationType = DishesDisplayType.DISHES_DEFAULT
        selectedItems?.clear()
        selectedItems = null
        detailAdapter.setDisplayType(operationType)
        detailAdapter.setSelectedItems(selectedItems)
        binding.operationLayout.setVisibility(View.VISIBLE)
        binding.batchLayout.setVisibility(View.GONE)
        binding.titleBar.setTitleName(R.string.combined_table_order_detail)
    }

    /** 退菜 */
    private fun onRefundClick(popupWindow: PopupWindow, activity: EvvoVelCombinedTableOrderDetailActivity, ignored: View) {
        // The popup is dismissed first, so an auth dialog opened by requestAuthAndRefund is not
        // covered by it.
        popupWindow.dismiss()
        activity.requestAuthAndRefund()
    }

    /** 同步联台订单 */
    private fun onSyncClick(activity: EvvoVelCombinedTableOrderDetailActivity, popupWindow: PopupWindow, ignored: View) {
        // prepareSync runs before syncOrders, which receives all combined tables and their
        // statuses under this activity's tag.
        ChineseFoodPrintHelper.prepareSync(activity)
        val service = activity.syncService
        val tag = activity.tag
        val area = activity.combinedArea
        val statuses = activity.tableStatuses
        service.syncOrders(tag, area.tables, statuses)
        popupWindow.dismiss()
    }

    /** 恢复窗口透明度 */
    private fun restoreWindowAlpha(activity: EvvoVelCombinedTableOrderDetailActivity) {
        // Runs from the popup's dismiss listener and undoes the 0.5 alpha set in
        // showOperationMenu.
        activity.setWindowAlpha(1.0f)
    }

    /**
     * 后台加载数据后刷新界面
     *
     */
    private fun finishLoadingAndRefresh() {
        // The order load runs on BackgroundExecutor; views are touched only later, through
        // runOnUiThread in reloadInBackground.
        dismissLoading()
        val activity = this
        BackgroundExecutor.getInstance().execute { reloadInBackground(activity) }
    }

    /** 在后台加载订单数据，加载完成后回调主线程刷新UI */
    private fun reloadInBackground(activity: EvvoVelCombinedTableOrderDetailActivity) {
        // Loads the orders for the combined area and the current customer off the main thread,
        // then hops back to refresh the UI.
        ChineseFoodPrintHelper.loadOrders(activity, activity.combinedArea, activity.customer)
        activity.runOnUiThread { refreshUi(activity) }
    }

    /** 隐藏加载提示并刷新订单详情界面 */
    private fun refreshUi(activity: EvvoVelCombinedTableOrderDetailActivity) {
        // The loading indicator is hidden before the list and amounts are redrawn.
        activity.hideLoading()
        activity.renderOrderDetail()
    }

    /**
     * Runs off the UI thread from submitWithCustomer. It saves the pending orders, then updates
     * the table statuses with the customer and target table, and only then opens checkout on the
     * UI thread. pendingOrderExtends and targetTable must be non-null.
     */
    private fun submitCombinedOrder(customer: SdkCustomer?) {
        val service = syncService
        val extends = pendingOrderExtends!!
        service.savePendingOrders(extends)
        val holder = orderService
        val statuses = tableStatuses
        val extends2 = pendingOrderExtends!!
        val target = targetTable!!
        holder.updateTables(statuses, extends2, customer, target)
        val activity = this
        runOnUiThread { markSyncAndStart(activity) }
    }

    /**
     * The checkout-started flag is set before the checkout screen opens.
     */
    private fun markSyncAndStart(activity: EvvoVelCombinedTableOrderDetailActivity) {
        SessionState.sellingManager.checkoutStarted = true
        ActivityNavigator.openCheckout(activity.baseActivity)
    }

    /** 取消联台 */
    private fun confirmCancelCombinedTable() {
        // Only Confirm issues cancelCombinedTable with the area's mark number. The 1007 branch of
        // handlePendingOrderNotify shows the cancel-success or cancel-fail text.
        val dialog = WarningDialogFragment.newWithMessageRes(R.string.cancel_combined_table_warning)
        dialog.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                showLoadingText(R.string.cancel_combined_table)
                val service = syncService
                val markNo = combinedArea.lianTaiConfig.markNo
                service.cancelCombinedTable(tag, markNo)
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
            }
        })
        dialog.show(this)
    }

    /** 结账：检查待称重商品后锁定桌台 */
    private fun checkOut() {
        // When checkout with items awaiting weighing is disallowed, the first item with
        // isWaitWeigh == 1 in any extend blocks checkout with a single-button warning.
        if (!SettingsLoader.allowWaitWeighCheckout) {
            var hasWeighing = false
            for (extend in pendingOrderExtends!!) {
                var waitWeighItem: PendingOrderItem? = null
                for (item in extend.getOrderItems()) {
                    if (item.getIsWaitWeigh() == 1) {
                        waitWeighItem = item
                        break
                    }
                }
                if (waitWeighItem != null) {
                    hasWeighing = true
                    break
                }
            }
            if (hasWeighing) {
                val dialog = WarningDialogFragment.newWithMessageRes(R.string.chinese_food_items_pending_weighing)
                dialog.setSingleButton(true)
                dialog.show(baseActivity)
                return
            }
        }
        // The target table must pass checkTable. Code 0 moves on to the background member lookup
        // and submit; any other code shows the returned message.
        showLoadingText(R.string.redirecting_check)
        val service = tableService
        val status = targetTable!!.tableStatus
        val activity = this
        service.checkTable(status) { code, message ->
            hideLoading()
            if (code == 0) {
                showLoadingText(R.string.chinese_food_syncing_to_host)
                BackgroundExecutor.getInstance().execute { activity.submitWithCustomer() }
            } else {
                val dialog = WarningDialogFragment.newWithMessage(message)
                dialog.setSingleButton(true)
                dialog.show(this)
            }
        }
    }

    /**
     * 下单成功后返回
     *
     */
    private fun processReturnFoodOrSync() {
        // Return mode 0 finishes with a bare OK. Any other mode also sends the combined area back
        // in the result.
        if (AppSettings.getTableReturnMode() == 0) {
            setResult(-1)
            finish()
        } else {
            val intent = Intent()
            intent.putExtra("combinedAreaItem", combinedArea)
            setResult(-1, intent)
            finish()
        }
    }

    /** 结账 */
    private fun syncOrderToHost() {
        // Uses the serial number taken from the request 16 result. It is also the retry action of
        // the action-2007 failure dialog.
        showLoadingText(R.string.chinese_food_syncing_to_host)
        val syncService = this.syncService
        val tag = this.tag
        val extends = this.pendingOrderExtends
        val statuses = this.tableStatuses
        val serial = this.serialNumber
        val sellingData = SessionState.sellingManager!!.sellingState
        syncService.checkout(tag, extends, statuses, serial, sellingData)
    }

    /**
     * 获取会员后提交结账
     */
    private fun submitWithCustomer() {
        // A cached customer is used directly. Otherwise the first table status with a positive
        // customerUid is queried. Example: uids 0, 55 and 70 pick 55. A failed or non-member
        // response, or no uid at all, submits with null.
        val customer = this.customer
        if (customer == null) {
            var customerUid: Long = 0L
            for (status in tableStatuses) {
                if (status.customerUid > 0L) {
                    customerUid = status.customerUid
                    break
                }
            }
            if (customerUid > 0L) {
                CustomerRepository.queryCustomer(this.baseActivity, customerUid.toString(), object : ApiCallback {
                    override fun success(response: ApiRespondData<*>) {
                        val result = if (response.isSuccess) response.result as? SdkCustomer else null
                        submitCombinedOrder(result)
                    }

                    override fun error(reason: ApiRespondData<*>) {
                        submitCombinedOrder(null)
                    }
                })
            } else {
                submitCombinedOrder(null)
            }
        } else {
            submitCombinedOrder(customer)
        }
    }

    /**
     * Hides the single-order sections and shows the combined-table header. Checkout stays disabled
     * when the setting turns it off, and all buttons go to onClick.
     */
    private fun initViews() {
        binding.titleBar.setTitleName(getString(R.string.combined_table_order_detail))
        binding.titleBar.setActionIconVisibility(View.GONE)
        binding.combinedNameTv.setVisibility(View.VISIBLE)
        binding.combinedNameTv.setText(getString(R.string.combined_str) + combinedArea.lianTaiConfig.title)
        //联台桌台列表
        binding.combinedTableLl.setVisibility(View.VISIBLE)
        // The count is the number of tables in the combined area, formatted into a string
        // resource.
        binding.totalTableCntTv.setText(getString(R.string.total_table_cnt, combinedArea.tables.size))
        binding.orderInfoLayout.setVisibility(View.GONE)
        binding.reserveLayout.setVisibility(View.GONE)
        binding.settleLayout.setVisibility(View.GONE)
        binding.orderMoreLayout.setVisibility(View.GONE)
        binding.dishesRv.setVisibility(View.VISIBLE)
        if (!SettingsLoader.checkoutEnabled) {
            binding.checkOutBtn.setEnabled(false)
        }
        //监听器
        binding.combinedTableLl.setOnClickListener(this)
        binding.moreOperaBtn.setOnClickListener(this)
        binding.selectAllIv.setOnClickListener(this)
        binding.editDishStatusBtn.setOnClickListener(this)
        binding.addOrderBtn.setOnClickListener(this)
        binding.cancelCombinedTableBtn.setOnClickListener(this)
        binding.takeOrderBtn.setOnClickListener(this)
        binding.checkOutBtn.setOnClickListener(this)
        //设置列表
        binding.dishesRv.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        binding.dishesRv.addItemDecoration(RecyclerViewItemDecoration(1, 0))
    }

    /**
     * Both branches end in finishLoadingAndRefresh; the member path gets there after its lookup
     * finishes.
     */
    override fun initData(): Boolean {
        //获取会员
        val customerUid = ChineseFoodPrintHelper.getCustomerUid(combinedArea)
        if (customerUid > 0) {
            fetchCustomer(customerUid)
        } else {
            //刷新界面
            finishLoadingAndRefresh()
        }
        return super.initData()
    }

    override fun onTitleLeftClick(view: View) {
        // In a non-default mode, Back leaves that mode instead of closing the screen.
        if (operationType != DishesDisplayType.DISHES_DEFAULT) {
            resetOperationMode()
        } else {
            super.onTitleLeftClick(view)
        }
    }

    /**
     * Runs on action 2103 success. It clears the shared selection, and in batch mode also returns
     * to the default mode.
     */
    private fun onDishesStatusModified() {
        showMessage(R.string.chinese_food_modify_dishes_status_success)
        selectedItems?.clear()
        detailAdapter.setSelectedItems(selectedItems)
        if (operationType == DishesDisplayType.DISHES_STATUS_BATCH_CHANGE) {
            resetOperationMode()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request 16 always clears the selling state. OK stores the "sn" extra and, after a
            // post to the scroll view, locks the table and syncs. Anything else unlocks the target
            // table.
            16 -> {
                SessionState.sellingManager.clearSelling(true, tag + "16")
                if (resultCode == Activity.RESULT_OK) {
                    serialNumber = if (data != null) data.getStringExtra("sn") else null
                    val activity: EvvoVelCombinedTableOrderDetailActivity = this
                    findViewById<ScrollView>(R.id.data_ls).post { onSyncDone(activity) }
                } else {
                    hideLoading()
                    val service = tableService
                    val status = targetTable!!.tableStatus
                    service.unlockTable(status)
                }
            }

            // Any result other than OK rebuilds lianTaiTables from the combined area's table list.
            248 -> if (resultCode == Activity.RESULT_OK) {
                showMessage(R.string.place_the_order_success)
                processReturnFoodOrSync()
            } else {
                lianTaiTables.clear()
                lianTaiTables.addAll(combinedArea.tables)
            }
            251 -> if (resultCode == Activity.RESULT_OK) {
                // Operations 0 to 3 map to dish statuses; any other value, including the −1
                // default, does nothing. Operation 4 opens the reason input, asking for
                // authorization first unless extraAuthPassed is already true.
                val operation = data!!.getIntExtra("arg_operation", -1)
                when (operation) {
                    0 -> ChineseFoodPrintHelper.changeDishesStatus(this, DishesStatus.Normal)
                    1 -> ChineseFoodPrintHelper.changeDishesStatus(this, DishesStatus.DelayedProduction)
                    2 -> ChineseFoodPrintHelper.changeDishesStatus(this, DishesStatus.UrgentProduction)
                    3 -> ChineseFoodPrintHelper.changeDishesStatus(this, DishesStatus.ServeOfFood)
                    4 -> {
                        if (extraAuthPassed) {
                            showReasonInput()
                            return
                        }
                        val dialog = AuthDialogFragment.newInstance(1708658137864599448L)
                        dialog.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                            override fun onAuthSuccess(cashier: SdkCashier?) {
                                extraAuthPassed = true
                                showReasonInput()
                            }

                            override fun onCancel() {
                            }
                        })
                        dialog.show(this)
                    }
                }
            } else {
                // A cancelled dish operation in default mode drops the single-item selection made
                // by the list tap.
                if (operationType == DishesDisplayType.DISHES_DEFAULT) {
                    selectedItems = null
                }
            }
            // Runs for any result code: unless the helper reports the area as blocked, it prepares
            // dish adding and opens the take-order screen.
            273 -> if (!ChineseFoodPrintHelper.isBlocked(this)) {
                ChineseFoodPrintHelper.prepareAddDishes(this)
                ActivityNavigator.openEvvoVelTakeOrderInCombinedArea(baseActivity, targetTable, pendingOrder, combinedArea, splitEnabled)
            }
            294 -> if (resultCode == Activity.RESULT_OK) {
                // The reason comes from the "msg" extra; the !! calls throw if data or the extra
                // is missing.
                val reason = data!!.getStringExtra("msg")!!
                val activity: EvvoVelCombinedTableOrderDetailActivity = this
                findViewById<ScrollView>(R.id.data_ls).post { onCancelReasonSet(activity, reason) }
            }
        }
    }

    private fun onCancelReasonSet(activity: EvvoVelCombinedTableOrderDetailActivity, reason: String) {
        // The reason is stored before invalidateOrders, so the void receipts printed on action
        // 2106 success include it.
        activity.cancelReason = reason
        ChineseFoodPrintHelper.invalidateOrders(activity, reason)
    }

    private fun onSyncDone(activity: EvvoVelCombinedTableOrderDetailActivity) {
        // The table is locked before checkout sync, matching the unlock in request 16's non-OK
        // branch.
        val service = activity.tableService
        val status = activity.targetTable!!.tableStatus
        service.lockTable(status)
        activity.syncOrderToHost()
    }

    override fun onClick(v: View?) {
        // Clicks that ClickUtil reports as too fast are dropped before any branch runs.
        if (ClickUtil.isFastClick()) {
            return
        }
        val viewId = v?.id
        if (viewId == R.id.combined_table_ll) {
            showTableListPopup()
        } else if (viewId == R.id.more_opera_btn) {
            //更多操作
            showOperationMenu()
        } else if (viewId == R.id.select_all_iv) {
            //菜品全选
            collectSelectedItems()
        } else if (viewId == R.id.edit_dish_status_btn) {
            //修改菜品状态
            if (!selectedItems.isNullOrEmpty()) ActivityNavigator.openEvvoVelDishesOperation(baseActivity, false, false, true, 0)
        } else if (viewId == R.id.add_order_btn) {
            //加单
            if (!ensureNetworkConnected()) {
                return
            }
            // Adding dishes needs a loaded order with at least one item.
            if (pendingOrder == null || pendingOrderItems.isNullOrEmpty()) {
                showMessage(R.string.chinese_food_find_order_fail)
                return
            }
            ChineseFoodPrintHelper.prepareAddDishes(this)
            ActivityNavigator.openEvvoVelTakeOrderInCombinedArea(baseActivity, targetTable, pendingOrder, combinedArea, splitEnabled)
        } else if (viewId == R.id.cancel_combined_table_btn) {
            //取消联台
            confirmCancelCombinedTable()
        } else if (viewId == R.id.take_order_btn) {
            //取单
            if (!ensureNetworkConnected()) {
                return
            }
            if (!ChineseFoodPrintHelper.isBlocked(this)) {
                ChineseFoodPrintHelper.prepareAddDishes(this)
                ActivityNavigator.openEvvoVelTakeOrderInCombinedArea(baseActivity, targetTable, pendingOrder, combinedArea, splitEnabled)
            }
        } else if (viewId == R.id.check_out_btn) {
            //结账
            if (!ensureNetworkConnected()) {
                return
            }
            // A cashier with authFrontend == 1 checks out directly; anyone else must pass the auth
            // dialog first.
            if (SessionState.cashierData.loginCashier.authFrontend == 1) {
                checkOut()
            } else {
                val dialog = AuthDialogFragment.newInstance(222221L)
                dialog.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        checkOut()
                    }

                    override fun onCancel() {
                    }
                })
                dialog.show(this)
            }
        }
    }

    /**
     * The event bus is registered before any lookup can post events. The cast throws if the
     * "combinedAreaItem" extra is missing, and tables[0] throws if the area has no tables.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus()
        binding = ActivityEvvoVelOrderDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //获取数据
        combinedArea = intent.getSerializableExtra("combinedAreaItem") as CombinedAreaItem
        targetTable = combinedArea.tables[0]
        groupOrderItems = ArrayList()
        lianTaiTables = ArrayList()
        lianTaiTables.addAll(combinedArea.tables)
        initViews()
    }

    /** 展示会员 */
    @Subscribe
    override fun onLoadingEvent(event: LoadingEvent) {
        // Reacts only to the member lookup's own tag with callback code 1. It shows the member's
        // name, followed by the phone number when one is set.
        if (event.tag == tag + "customerGet" && event.callBackCode == 1) {
            val customer = this.customer
            if (customer != null) {
                val info = StringBuilder(customer.name)
                if (customer.tel != null) {
                    info.append(" ").append(customer.tel)
                }
                binding.customerTv.setText(info.toString())
            }
        }
    }

    //region 服务端挂单推送
    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        // The event may arrive on any thread, so handling moves to the UI thread.
        val notifyInfo = event.notifyInformation
        AppLogger.getLogger().debug(tag, " onPendingOrderNotifyEvent type = ", notifyInfo.notifyType)
        val activity: EvvoVelCombinedTableOrderDetailActivity = this
        runOnUiThread { handlePendingOrderNotify(notifyInfo, activity) }
    }

    private fun handlePendingOrderNotify(
        notifyInfo: NotifyInformation,
        activity: EvvoVelCombinedTableOrderDetailActivity
    ) {
        // Action replies are handled only when their actionTag equals this activity's tag. Loading
        // is hidden first. Code 0 dispatches by action type; an action-2007 failure offers a retry
        // of syncOrderToHost; other failures show a message.
        when (notifyInfo.notifyType) {
            NotifyType.NOTIFY_ACTION -> {
                val callback = notifyInfo.callbackData
                if (callback.actionTag == activity.tag) {
                    activity.hideLoading()
                    if (notifyInfo.code == 0) {
                        when (callback.actionType) {
                            1007 -> {
                                activity.showCancelSuccessAndFinish()
                            }
                            2007 -> {
                                activity.onCheckoutSuccess()
                                AppLogger.getInstance().log(activity.tag, "-checkoutSuccess")
                            }
                            2101 -> {
                                activity.processReturnFood()
                            }
                            2103 -> {
                                activity.finishLoadingAndRefresh()
                                activity.onDishesStatusModified()
                            }
                            2106 -> {
                                activity.onOrderInvalidated()
                            }
                        }
                    } else {
                        if (callback.actionType == 2007) {
                            val dialog = WarningDialogFragment.newWithMessageRes(R.string.chinese_food_synchronization_with_host_failed)
                            dialog.setSingleButton(true)
                            dialog.setConfirmText(activity.getString(R.string.retry))
                            dialog.setDialogCallback(object : BaseDialogFragment.DialogCallback {
                                override fun onCancel() {
                                }

                                override fun onDismiss() {
                                }

                                override fun onConfirm(data: Intent?) {
                                    activity.syncOrderToHost()
                                }

                            })
                            dialog.show(activity)
                            return
                        }
                        var message = notifyInfo.msg
                        // Without a server message, a default text is chosen by action type. An
                        // unknown type leaves the message null.
                        if (message == null) {
                            message = when (callback.actionType) {
                                1007 -> activity.getString(R.string.cancel_combined_table_fail)
                                2101 -> activity.getString(R.string.return_food_fail)
                                2103 -> activity.getString(R.string.modify_dishes_status_fail)
                                2106 -> activity.getString(R.string.chinese_food_order_invalid_fail)
                                else -> message
                            }
                        }
                        val dialog = WarningDialogFragment.newWithMessage(message)
                        dialog.setSingleButton(true)
                        dialog.show(activity)
                    }
                }
            }
            NotifyType.NOTIFY_SYNC -> {
                // Sync notices are not tied to this activity's tag. A successful 2106 notice whose
                // models include a status uid of any table in this area triggers a warning.
                if (notifyInfo.code == 0 && notifyInfo.actionItem != null &&
                    notifyInfo.actionItem.actionType == 2106) {
                    val request = GsonUtil.getGson().fromJson(notifyInfo
                        .actionItem.actionData, LianTaiDeletePendingOrderRequest::class.java)
                    val tableUids = request.models.map { it.tableStatusUid }

                    val containsUids = activity.combinedArea.tables
                        .any { checkTable -> tableUids.contains(checkTable.tableStatus.uid) }
                    if (containsUids) {
                        val message = getString(R.string.other_extension_has_invalidate_warning)
                        showWarning(message)
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Runs on action 1007 success: shows the message, sets the OK result and closes.
     */
    private fun showCancelSuccessAndFinish() {
        showMessage(R.string.cancel_combined_table_success)
        setResult(-1)
        finish()
    }

    /**
     * Returns true when online. Otherwise it shows the not-connected warning and returns false, so
     * callers stop.
     */
    private fun ensureNetworkConnected(): Boolean {
        if (LoginManager.getInstance().isOnline()) return true
        val dialog = WarningDialogFragment.newWithMessage(ErrorMessageProvider.getNotConnectedMessage())
        dialog.setSingleButton(true)
        dialog.show(baseActivity)
        return false
    }

    /**
     * Runs on action 2007 success.
     */
    private fun onCheckoutSuccess() {
        showToast("收银成功")
        setResult(-1)
        finish()
    }

    /**
     * A successful authorization is remembered in operateAuthorized, and the dialog is dismissed
     * before the dishes are returned with the current reason.
     */
    private fun requestAuthAndRefund() {
        if (operateAuthorized) {
            ChineseFoodPrintHelper.returnDishes(this, cancelReason)
        } else {
            // 需要申请权限
            val dialog = AuthDialogFragment.newInstance(1383290484018525230L)
            dialog.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    operateAuthorized = true
                    dialog.dismissAllowingStateLoss()
                    ChineseFoodPrintHelper.returnDishes(this@EvvoVelCombinedTableOrderDetailActivity, cancelReason)
                }

                override fun onCancel() {
                    dialog.dismissAllowingStateLoss()
                }
            })
            dialog.show(this)
        }
    }
    //endregion

    /**
     * 退菜成功
     *
     */
    private fun processReturnFood() {
        // Runs on action 2101 success. Receipts are printed while hangOrderList is still in
        // memory, then the activity finishes with OK.
        printCancelDishReceipts()
        printPendingOrderExtends()
        showMessage(R.string.return_food_success)
        setResult(-1)
        finish()
    }

    private fun showReasonInput() {
        // The current reason is passed in as the starting text.
        ActivityNavigator.startEvvoVelReasonInput(this, cancelReason, 0)
    }

    companion object {
    }
}
