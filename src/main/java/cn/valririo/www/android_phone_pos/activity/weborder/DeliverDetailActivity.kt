/*
 * Shows the delivery progress of one web order and lets the user cancel it, dispatch it again or
 * call the courier. onCreate reads the order from the intent, fills the header and queries its
 * logistics order. DetailCallback lists the distribution records through DeliverAdapter and sets
 * currentState, which decides what the single action button does. The button opens a cancel-reason
 * or deliver-type selection. That choice comes back through onActivityResult and either cancels
 * the logistics order or reaches submitDelivery, sometimes after a package or cargo-type dialog.
 * Each successful cancel or create queries the order again, and leaving the screen hands the
 * updated order back to the caller.
 */
package cn.valririo.www.android_phone_pos.activity.weborder

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callback.ApiCallback
import app.data.SessionState
import app.data.SettingsLoader
import app.db.OrderCache
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import app.pay.OrderSourceUtil

import logging.Logger

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.DeliverGoodsType
import cn.valririo.www.vo.DeliverOrderCancelReason
import cn.valririo.www.vo.LogisticsOrderDistributionInfo
import cn.valririo.www.vo.SingleItemSelectBean
import cn.valririo.www.vo.TakeoutDeliverOrder
import cn.valririo.www.vo.TakeoutDeliverOrderDetail
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.vo.web_order.Productorder

import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

import java.math.BigDecimal

import me.grantland.widget.AutofitTextView

class DeliverDetailActivity : BaseActivity() {

    companion object {
        @JvmField
        var deliverRequestCode = 216

        @JvmField
        var deliverEntityKey = "KEY_DELIVER_ENTITY"
    }

    /**
     * Assigned in onCreate from the intent extra. After that, the network callbacks change its
     * state, uid, platform and cargo fields, and finishWithResult returns it.
     */
    private lateinit var productOrder: ProductOrderAndItems
    /**
     * Set only when a distribution record with status 10 is found. Until then the phone icon
     * ignores taps.
     */
    private var deliverPhone: String? = null
    /**
     * Starts as the order's own logisticsOrderUid. submitDelivery replaces it with a freshly
     * generated uid, and the duplicate-order path replaces it with the server's uid, so later
     * queries and cancels target the most recent logistics order.
     */
    private var logisticsOrderUid = 0L
    /**
     * The click handler on btnCancel switches on these five values. The screen stays at stateNone
     * until DetailCallback receives at least one record, so until then a tap does nothing.
     */
    private val stateNone = 0
    private val stateCancel = 1
    private val stateSelectType = 2
    private val stateDelivering = 3
    private val stateDeliverBack = 4
    private var currentState = stateNone
    /**
     * Filled by loadCancelReasons. onActivityResult indexes it with the position returned by the
     * selection screen, so its order must match the list that was shown.
     */
    private var cancelReasons: Array<DeliverOrderCancelReason>? = emptyArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deliver_detail)
        initTitleBar()

        val htvTitle = findViewById<AutofitTextView>(ViewIds.title_tv)
        htvTitle.setText(R.string.title_deliver_detail)

        // The non-null cast throws if the extra is missing or is another type, so callers must put
        // a ProductOrderAndItems under deliverEntityKey.
        val obj = intent.getSerializableExtra(deliverEntityKey)
        productOrder = obj as ProductOrderAndItems
        logisticsOrderUid = productOrder.logisticsOrderUid

        // The platform name and the logo are both derived from the order's logisticsPlatform, so
        // they always describe the same platform.
        val deliverTypeStr = OrderSourceUtil.getPlatformName(productOrder.logisticsPlatform)
        val deliverTypeLogoId = ResourceUtil.getDeliverIcon(
            OrderSourceUtil.getDeliverTypeId(productOrder.logisticsPlatform)
        )
        findViewById<TextView>(ViewIds.deliverTypeTv).text = deliverTypeStr
        findViewById<ImageView>(ViewIds.logoIv).setImageResource(deliverTypeLogoId)
        findViewById<TextView>(ViewIds.deliverOrderNo).text = productOrder.orderNo

        findViewById<ImageView>(ViewIds.deliverIv).setOnClickListener {
            // Tapping the phone icon has an effect only after DetailCallback has stored a courier
            // phone.
            if (!TextUtils.isEmpty(deliverPhone)) {
                deliverPhone?.let { phone -> dialPhone(phone) }
            }
        }

        findViewById<Button>(ViewIds.btnCancel).setOnClickListener {
            // Taps that ClickUtil reports as a fast double click are dropped, which keeps one tap
            // from starting two requests or two selection screens.
            if (ClickUtil.isFastDoubleClick()) return@setOnClickListener

            when (currentState) {
                stateNone -> return@setOnClickListener
                stateCancel -> loadCancelReasons()
                stateSelectType -> {
                    // Builds one entry per SessionState.deliverTypes element, using its typeId for
                    // the icon and its type as the label. onActivityResult later indexes the same
                    // list with the returned position, so the list must not change while the
                    // selection is open.
                    val items = ArrayList(SessionState.deliverTypes.mapIndexed { index, item ->
                        SingleItemSelectBean(
                            ResourceUtil.getDeliverIcon(SessionState.deliverTypes[index].typeId),
                            item.type
                        )
                    })
                    // The result arrives in onActivityResult, which tells the two selections apart
                    // by the "title" extra. That is why the title string passed here must equal
                    // the one checked there.
                    ActivityNavigator.openSingleItemButtonSelect(
                        this@DeliverDetailActivity,
                        getString(R.string.title_deliver_type),
                        items,
                        -1,
                        getString(R.string.deliver)
                    )
                }
                // In these two states the button only shows a message and sends no request.
                stateDelivering -> showToast(R.string.order_delivering_cancel_fail)
                stateDeliverBack -> showToast(R.string.deliver_back)
            }
        }

        // This first query fills the record list and picks the initial button state through
        // DetailCallback.
        OrderSourceUtil.queryLogisticsOrder(logisticsOrderUid, 102, DetailCallback())
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    /**
     * Back sets the result and finishes first, and the key event is still passed on to the
     * superclass afterwards.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onTitleLeftClick(v: View) {
        finishWithResult()
    }

    /**
     * Shows a loading view and queries the cancel reasons for the order's platform. Both callbacks
     * hide the loading view. A successful reply with at least one reason opens a selection list; a
     * null or empty reply shows can_not_get_message instead.
     */
    private fun loadCancelReasons() {
        showLoading(ResourceUtil.getString(R.string.loading))
        OrderSourceUtil.queryCancelReasons(
            103,
            productOrder.logisticsPlatform,
            object : ApiCallback {
                override fun error(result: ApiRespondData<*>) {
                    hideLoading()
                    val message = result.messages
                    Logger.debug("chl", " error message : " + message)
                    // Only the first returned message is shown; the whole list goes to the debug
                    // log.
                    if (message.isNotEmpty()) {
                        ManagerApp.getInstance().showToast(message[0])
                    }
                }

                override fun success(result: ApiRespondData<*>) {
                    hideLoading()
                    if (!result.isSuccess) {
                        val message = result.messages
                        Logger.debug("chl", " error message : " + message)
                        if (message.isNotEmpty()) {
                            ManagerApp.getInstance().showToast(message[0])
                        }
                        return
                    }
                    // The reasons are kept in the field so that onActivityResult can turn the
                    // chosen position back into a reason id and text.
                    cancelReasons = result.result as Array<DeliverOrderCancelReason>?
                    val reasons = cancelReasons
                    if (reasons != null && reasons.isNotEmpty()) {
                        val items = ArrayList<SingleItemSelectBean>()
                        // Items are added in the same order as cancelReasons, so the returned
                        // position maps straight back to a reason.
                        for (r in reasons) {
                            items.add(SingleItemSelectBean(r.reason))
                        }
                        val alertView = findViewById<LinearLayout>(ViewIds.deliverLl)
                        // Posting to a view runs the navigation on the main thread, whichever
                        // thread the callback arrives on.
                        alertView.post {
                            ActivityNavigator.openSingleItemButtonSelect(
                                this@DeliverDetailActivity,
                                getString(R.string.title_cancel_reason),
                                items,
                                -1,
                                getString(R.string.deliver_cancel)
                            )
                        }
                    } else {
                        showToast(R.string.can_not_get_message)
                    }
                }
            }
        )
    }

    /**
     * Turns a logistics-order query result into the record list and the button state. The same
     * callback is reused after every create and cancel, so each call fully resets currentState,
     * the button look and the courier row.
     */
    inner class DetailCallback : ApiCallback {
        override fun error(result: ApiRespondData<*>) {
            val message = result.messages
            Logger.debug("chl", " error message : " + message)
            if (message.isNotEmpty()) {
                ManagerApp.getInstance().showToast(message[0])
            }
        }

        override fun success(result: ApiRespondData<*>) {
            if (!result.isSuccess) {
                val message = result.messages
                Logger.debug("chl", " error message : " + message)
                if (message.isNotEmpty()) {
                    ManagerApp.getInstance().showToast(message[0])
                }
                return
            }

            val detailObj = result.result as TakeoutDeliverOrderDetail
            val infos: Array<LogisticsOrderDistributionInfo>? = detailObj.distributionInfos

            // With no records the method returns early, leaving the list, the state and the button
            // exactly as they were.
            if (infos == null || infos.isEmpty()) {
                return
            }

            // The first element is taken before the array is reversed in place. For records
            // received as [A, B, C], the list shows C, B, A; toCheckInfo is A when A has status
            // -1, and C otherwise.
            val latestInfo = infos[0]
            infos.reverse()
            // The adapter holds this same reversed array, so rows appear in reversed order.
            val adapter = DeliverAdapter(infos)

            val checkStatus = latestInfo.currentStatus
            val toCheckInfo = if (checkStatus != null && checkStatus == -1) {
                latestInfo
            } else {
                infos[0]
            }

            val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerview)
            recyclerView.layoutManager = LinearLayoutManager(this@DeliverDetailActivity)
            recyclerView.adapter = adapter

            when (toCheckInfo.currentStatus) {
                // the button offers delivering again
                -1 -> {
                    // With stateSelectType, the next tap opens the deliver-type list, so the same
                    // order can be dispatched again.
                    currentState = stateSelectType
                    findViewById<Button>(ViewIds.btnCancel).setText(R.string.re_deliver)
                    findViewById<Button>(ViewIds.btnCancel).setBackgroundResource(R.drawable.blue_round_rectangle_btn_large)
                    findViewById<View>(ViewIds.dividerLine).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.deliverLl).visibility = View.GONE
                    val content = toCheckInfo.content
                    if (content != null && content.isNotEmpty()) {
                        // The record's text is shown in a warning dialog with one button, and only
                        // when that text is non-empty.
                        val dialogFragment = WarningDialogFragment.newWithMessage(toCheckInfo.content)
                        dialogFragment.setSingleButton(true)
                        dialogFragment.showDialog(this@DeliverDetailActivity)
                    }
                }
                // the button can still cancel the delivery
                1, 2, 5, 101 -> {
                    currentState = stateCancel
                    findViewById<Button>(ViewIds.btnCancel).setText(R.string.cancel_deliver)
                    findViewById<Button>(ViewIds.btnCancel).setBackgroundResource(R.drawable.blue_round_rectangle_btn_large)
                    findViewById<View>(ViewIds.dividerLine).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.deliverLl).visibility = View.GONE
                    // In this branch toCheckInfo came from the reversed array, so infos[0] is the
                    // same record whose text is shown.
                    if (toCheckInfo.currentStatus == 101) {
                        showToast(infos[0].content)
                    }
                }
                // a courier is assigned: show the courier's contact
                10, 100 -> {
                    // The button gets the disabled drawable but keeps its listener; in this state
                    // a tap only shows order_delivering_cancel_fail.
                    currentState = stateDelivering
                    findViewById<Button>(ViewIds.btnCancel).setText(R.string.cancel_deliver)
                    findViewById<Button>(ViewIds.btnCancel).setBackgroundResource(R.drawable.round_rectangle_disable)
                    findViewById<View>(ViewIds.dividerLine).visibility = View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.deliverLl).visibility = View.VISIBLE
                    var info = ""
                    // The reversed array is scanned from its first element, and the first record
                    // with status 10 supplies the courier name and phone. If none is found, the
                    // row text becomes empty and deliverPhone keeps its previous value.
                    for (i in infos.indices) {
                        val tmpInfo = infos[i]
                        if (tmpInfo.currentStatus == 10) {
                            info = ResourceUtil.formatString(
                                R.string.delivering_info,
                                tmpInfo.deliverName,
                                tmpInfo.deliverTel
                            )
                            deliverPhone = tmpInfo.deliverTel
                            break
                        }
                    }
                    findViewById<TextView>(ViewIds.deliverTv).text = info
                }
                else -> {
                    // Every other status, including a null currentStatus, ends up here.
                    currentState = stateDeliverBack
                    findViewById<Button>(ViewIds.btnCancel).setText(R.string.cancel_deliver)
                    findViewById<Button>(ViewIds.btnCancel).setBackgroundResource(R.drawable.round_rectangle_disable)
                    findViewById<View>(ViewIds.dividerLine).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.deliverLl).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Row 0 is drawn bold in deliver_type_color and the other rows in deliver_order_no_color. The
     * last row hides its connector line. With a single record, that row is both highlighted and
     * without a line.
     */
    inner class DeliverAdapter(
        private val datas: Array<LogisticsOrderDistributionInfo>
    ) : RecyclerView.Adapter<ViewHolder>() {

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            viewHolder.typeView.text = datas[position].content
            viewHolder.timeView.text = datas[position].updateTime
            if (position == 0) {
                viewHolder.typeView.setTextColor(ResourceUtil.getColor(R.color.deliver_type_color))
                // Both the bold flag and the color are set in each branch because recycled holders
                // keep whatever they had from a previous row.
                viewHolder.typeView.paint.isFakeBoldText = true
            } else {
                viewHolder.typeView.setTextColor(ResourceUtil.getColor(R.color.deliver_order_no_color))
                viewHolder.typeView.paint.isFakeBoldText = false
            }
            if (position == datas.size - 1) {
                // INVISIBLE keeps the line's space, so the last row stays as tall as the others.
                viewHolder.lineView.visibility = View.INVISIBLE
            } else {
                viewHolder.lineView.visibility = View.VISIBLE
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_deliver, viewGroup, false)
            return ViewHolder(v)
        }

        override fun getItemCount(): Int = datas.size
    }

    /**
     * Looks up the three row views once for each inflated item view, and onBindViewHolder reuses
     * them.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeView: TextView = itemView.findViewById(R.id.typeTv)
        val timeView: TextView = itemView.findViewById(R.id.timeTv)
        val lineView: View = itemView.findViewById(R.id.line)
    }

    /**
     * Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK. The intent carries
     * productOrder together with any state this screen wrote onto it.
     */
    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra(deliverEntityKey, productOrder)
        setResult(1, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both selection screens report here with request code 215, and the "title" extra tells
        // which one answered. data!! throws if a RESULT_OK reply comes without an intent.
        if (requestCode == 215 && resultCode == RESULT_OK) {
            val title = data!!.getStringExtra("title")
            if (title == getString(R.string.title_cancel_reason)) {
                findViewById<Button>(ViewIds.btnCancel).post { showLoading(R.string.deliver_canceling) }
                // The position indexes cancelReasons, which loadCancelReasons filled before it
                // opened this list.
                val defaultPosition = data.getIntExtra("defaultPosition", -1)
                OrderSourceUtil.cancelLogisticsOrder(
                    logisticsOrderUid,
                    cancelReasons!![defaultPosition].id,
                    cancelReasons!![defaultPosition].reason,
                    3,
                    object : ApiCallback {
                        override fun error(result: ApiRespondData<*>) {
                            hideLoading()
                            val message = result.messages
                            Logger.debug("chl", " error message : " + message)
                            if (message.isNotEmpty()) {
                                ManagerApp.getInstance().showToast(message[0])
                            }
                        }

                        override fun success(result: ApiRespondData<*>) {
                            hideLoading()
                            if (!result.isSuccess) {
                                val message = result.messages
                                Logger.debug("chl", " error message : " + message)
                                if (message.isNotEmpty()) {
                                    val dialogFragment = WarningDialogFragment.newWithTitleAndMessage(
                                        ResourceUtil.getString(R.string.title_cancel_deliver_fail),
                                        message[0]
                                    )
                                    dialogFragment.setSingleButton(true)
                                    dialogFragment.showDialog(this@DeliverDetailActivity)
                                }
                                return
                            }
                            // After a successful cancel, the order gets state -1 and
                            // logisticsOrderType 1 and is saved to OrderCache before the new
                            // query. The returned result carries the same values.
                            productOrder.state = -1
                            productOrder.logisticsOrderType = 1
                            val orderCache = OrderCache.getInstance()
                            orderCache.save(productOrder)

                            showToast(ResourceUtil.getString(R.string.cancel_success))
                            OrderSourceUtil.queryLogisticsOrder(
                                logisticsOrderUid,
                                102,
                                DetailCallback()
                            )
                        }
                    }
                )
            } else if (title == getString(R.string.title_deliver_type)) {
                val defaultPosition = data.getIntExtra("defaultPosition", -1)
                // The position indexes SessionState.deliverTypes, the list shown by the button
                // handler. Types 2, 5 and 11 first ask for package details, and types 4 and 8
                // first need a cargo type. Any other id is mapped through TextUtil, and an
                // unmapped id shows delivery_platform_not_support.
                val typeId = SessionState.deliverTypes[defaultPosition].typeId
                if (typeId != 0) {
                    when (typeId) {
                        5, 2, 11 -> showPackageDialog(typeId)
                        4, 8 -> {
                            handleCargoTypeSelection(typeId)
                        }
                        else -> {
                            findViewById<Button>(ViewIds.btnCancel).post {
                                val deliveryPlatformStr = TextUtil.getLogisticsPlatform(typeId)
                                if (deliveryPlatformStr != null) {
                                    submitDelivery(deliveryPlatformStr)
                                } else {
                                    showToast(R.string.delivery_platform_not_support)
                                }
                            }
                        }
                    }
                } else {
                    // A typeId of 0 dispatches nothing; the screen just returns RESULT_OK and
                    // closes.
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    /**
     * Opens the package dialog with the order's total quantity. A confirmed number above
     * NumberUtil2.minQuantity stores the cargo number, weight and package flag (1 or 0) on the
     * order, then submits to the matching FengNiao platform. A number at or below the minimum is
     * ignored.
     */
    private fun showPackageDialog(deliverTypeId: Int) {
        DeliverPackageDialog.show(
            this,
            productOrder.totalQuantity,
            OrderSourceUtil.getDeliverType(deliverTypeId),
            object : PopDeliverPackageFragment.OnPackageConfirmListener {
                override fun onConfirm(number: BigDecimal, weight: BigDecimal, isNeedPackage: Boolean) {
                    if (number > NumberUtil2.minQuantity) {
                        // Repeated confirms that ClickUtil reports as fast clicks under this key
                        // are dropped before anything is written to the order.
                        if (ClickUtil.isFastClick("popDeliverPackageFragment")) {
                            return
                        }
                        Logger.info("打包信息：数量=", number, "，重量=", weight, "，平台打包=", isNeedPackage)

                        productOrder.cargoNum = number
                        productOrder.cargoWeight = weight
                        productOrder.isNeedPackage = if (isNeedPackage) 1 else 0

                        // Only type ids 2, 5 and 11 call this method, so each of them maps to a
                        // platform name here.
                        val deliveryPlatformStr: String? = when (deliverTypeId) {
                            2 -> Productorder.LogisticsPlatform.FengNiao.name
                            5 -> Productorder.LogisticsPlatform.FengNiaoPaoTui.name
                            11 -> Productorder.LogisticsPlatform.FengNiaoKA.name
                            else -> null
                        }
                        submitDelivery(deliveryPlatformStr)
                    }
                }
            }
        )
    }

    /**
     * A new uid is generated before the request, so the query after a successful create uses it.
     * On success the order records state 101, the uid, type 0 and the server's platform; it is
     * then cached, synced and queried again. On failure the error text decides between adopting
     * the existing delivery order and showing a warning dialog.
     */
    private fun submitDelivery(str: String?) {
        findViewById<Button>(ViewIds.btnCancel).post { showLoading(R.string.deliver_loading) }
        logisticsOrderUid = NumberUtil2.generateUid()
        OrderSourceUtil.createLogisticsOrder(
            productOrder,
            logisticsOrderUid,
            str,
            101,
            object : ApiCallback {
                override fun error(result: ApiRespondData<*>) {
                    hideLoading()
                    val message = result.messages
                    Logger.debug("chl", " error message : " + message)
                    if (message.isNotEmpty()) {
                        ManagerApp.getInstance().showToast(message[0])
                    }
                }

                override fun success(result: ApiRespondData<*>) {
                    hideLoading()
                    if (!result.isSuccess) {
                        // This path uses allErrorMessage, a single string, unlike the messages
                        // list read in the other callbacks.
                        val message = result.allErrorMessage
                        Logger.debug("chl", " error message : " + message)
                        if (message != null && message.isNotEmpty()) {
                            // This fixed server text says the web order already has a delivery
                            // order that cannot be sent again. The reply then carries that
                            // existing order, so its uid is adopted and queried instead of showing
                            // an error.
                            if (message.contains("网单存在配送单，不能重复下发配送单。")) {
                                val deliverOrder = result.result as TakeoutDeliverOrder
                                logisticsOrderUid = deliverOrder.uid.toLong()
                                OrderSourceUtil.queryLogisticsOrder(
                                    logisticsOrderUid,
                                    102,
                                    DetailCallback()
                                )
                            } else {
                                val dialogFragment = WarningDialogFragment.newWithTitleAndMessage(
                                    ResourceUtil.getString(R.string.title_deliver_fail),
                                    message
                                )
                                dialogFragment.setSingleButton(true)
                                dialogFragment.showDialog(this@DeliverDetailActivity)
                            }
                        }
                        return
                    }
                    val deliverOrder = result.result as TakeoutDeliverOrder
                    productOrder.state = 101
                    productOrder.logisticsOrderUid = logisticsOrderUid
                    productOrder.logisticsOrderType = 0
                    productOrder.logisticsPlatform = deliverOrder.logisticsPlatform
                    val orderCache = OrderCache.getInstance()
                    orderCache.save(productOrder)

                    OrderSourceUtil.syncOrder(productOrder)

                    OrderSourceUtil.queryLogisticsOrder(
                        logisticsOrderUid,
                        102,
                        DetailCallback()
                    )
                }
            }
        )
    }

    /**
     * For type 4 (ShunFeng) or type 8 (ShanSong), a saved cargo type other than -1 is submitted at
     * once. Otherwise a cached goods type that has cargo types opens the picker. Only if neither
     * exists is the server queried. Any other id returns without doing anything.
     */
    private fun handleCargoTypeSelection(deliverTypeId: Int) {
        val deliveryPlatformStr: String
        when (deliverTypeId) {
            4 -> {
                deliveryPlatformStr = Productorder.LogisticsPlatform.ShunFeng.name
                val shunFengCargoType = SettingsLoader.shunFengCargoType
                if (shunFengCargoType != -1) {
                    submitWithCargoType(shunFengCargoType, deliveryPlatformStr)
                    return
                }
                val deliverGoodsType = SettingsLoader.shunFengGoodsType
                if (deliverGoodsType != null && ListUtil.isNotEmpty(deliverGoodsType.cargoTypes)) {
                    showCargoTypeDialog(deliverGoodsType, deliveryPlatformStr)
                    return
                }
            }
            8 -> {
                deliveryPlatformStr = Productorder.LogisticsPlatform.ShanSong.name
                val shanSongCargoType = SettingsLoader.shanSongCargoType
                if (shanSongCargoType != -1) {
                    submitWithCargoType(shanSongCargoType, deliveryPlatformStr)
                    return
                }
                val deliverGoodsType = SettingsLoader.shanSongGoodsType
                if (deliverGoodsType != null && ListUtil.isNotEmpty(deliverGoodsType.cargoTypes)) {
                    showCargoTypeDialog(deliverGoodsType, deliveryPlatformStr)
                    return
                }
            }
            else -> return
        }

        // deliveryPlatformStr is always assigned here, because the else branch returns before this
        // point.
        OrderSourceUtil.queryCargoTypes(
            deliveryPlatformStr,
            104,
            object : ApiCallback {
                override fun success(result: ApiRespondData<*>) {
                    if (!result.isSuccess) {
                        val message = result.messages
                        Logger.debug("chl", " error message : " + message)
                        if (message.isNotEmpty()) {
                            ManagerApp.getInstance().showToast(message[0])
                        }
                        return
                    }
                    // A null reply or one without cargo types shows can_not_get_message and opens
                    // no picker.
                    val deliverGoodsType = result.result as DeliverGoodsType?
                    if (deliverGoodsType == null || ListUtil.isEmpty(deliverGoodsType.cargoTypes)) {
                        showToast(R.string.can_not_get_message)
                    } else {
                        // The goods type is cached in SettingsLoader so the next selection skips
                        // this query, and both the caching and the dialog run on the main thread.
                        runOnUiThread {
                            if (4 == deliverTypeId) {
                                SettingsLoader.shunFengGoodsType = deliverGoodsType
                            } else if (8 == deliverTypeId) {
                                SettingsLoader.shanSongGoodsType = deliverGoodsType
                            }
                            showCargoTypeDialog(deliverGoodsType, deliveryPlatformStr)
                        }
                    }
                }

                // A failed request shows the first returned message, if any.
                override fun error(result: ApiRespondData<*>) {
                    val message = result.messages
                    Logger.debug("chl", " error message : " + message)
                    if (message.isNotEmpty()) {
                        ManagerApp.getInstance().showToast(message[0])
                    }
                }
            }
        )
    }

    /**
     * Items follow the order of cargoTypes, so CargoTypeCallback can map the chosen position
     * straight back to a cargo type. The callback is attached right after showDialog.
     */
    private fun showCargoTypeDialog(deliverGoodsType: DeliverGoodsType, deliveryPlatformStr: String) {
        val cargoTypes = deliverGoodsType.cargoTypes
        val items = ArrayList<SingleItemSelectBean>()
        for (ct in cargoTypes) {
            items.add(SingleItemSelectBean(ct.typeName))
        }
        val dialog = SingleItemButtonSelectDialog.newInstance(
            ResourceUtil.getString(R.string.title_deliver_goods_type),
            ResourceUtil.getString(R.string.deliver),
            items,
            -1
        )
        dialog.showDialog(this@DeliverDetailActivity)
        dialog.setDialogCallback(CargoTypeCallback(cargoTypes, this, deliveryPlatformStr))
    }

    private fun submitWithCargoType(cargoType: Int, deliveryPlatformStr: String) {
        productOrder.cargoType = cargoType
        // cargo type 32 takes its weight from the ordered quantities
        if (cargoType == 32) {
            // For quantities 2 and 3, totalWeight is 5 and cargoWeight becomes 5 ×
            // NumberUtil2.itemWeight. Every other cargo type gets a weight of 1.
            var totalWeight = BigDecimal.ZERO
            for (product in productOrder.orderItems) {
                totalWeight = totalWeight.add(product.productQuantity)
            }
            productOrder.cargoWeight = totalWeight.multiply(NumberUtil2.itemWeight)
        } else {
            productOrder.cargoWeight = BigDecimal.ONE
        }
        submitDelivery(deliveryPlatformStr)
    }

    /**
     * A nested class rather than an inner one, so it reaches the screen only through the activity
     * it is given. onResult turns the chosen position into a cargo type and submits it. Cancel and
     * dismiss do nothing, so no delivery is created.
     */
    private class CargoTypeCallback(
        private val cargoTypes: List<DeliverGoodsType.CargoTypesBean>,
        private val activity: DeliverDetailActivity,
        private val platform: String
    ) : BaseDialogFragment.DialogCallback {

        override fun onResult(data: Intent?) {
            // data!! throws if the dialog returns no intent. The position indexes the same
            // cargoTypes list that built the items.
            val defaultPosition = data!!.getIntExtra("defaultPosition", -1)
            val cargoType = cargoTypes[defaultPosition].type
            activity.submitWithCargoType(cargoType, platform)
        }

        override fun onCancel() {}

        override fun onDismiss() {}
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. Any
     * exception, such as having no app that handles the intent, is printed and swallowed, so the
     * screen stays open.
     */
    fun dialPhone(phone: String) {
        try {
            val intent = Intent("android.intent.action.DIAL")
            intent.data = Uri.parse("tel:$phone")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
