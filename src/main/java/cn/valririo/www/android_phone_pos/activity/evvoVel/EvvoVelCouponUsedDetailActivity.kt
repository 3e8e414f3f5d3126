/*
 * Lists the coupons already applied to the current table's pending orders and cancels the ones the
 * user ticks, then voids the order they belonged to. The list combines coupon-cost records and
 * third-party coupon records, both taken from ActivityCache. Pressing OK copies the ticked rows
 * into a queue. cancelSelectedCoupon and processNextCoupon then work through that queue one coupon
 * at a time, each network callback passing control to the next. The last step voids the pending
 * order, and the result comes back later as a PendingOrderNotifyEvent. Only then does the activity
 * print receipts and close.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import app.data.AppState
import app.data.CurrencySymbols
import app.pay.CouponApiClient
import app.pendingorder.PendingOrderDao
import app.pendingorder.PendingOrderRefundItemDao
import app.pendingorder.TableStatusDao
import app.pos.ReceiptBuilder
import app.settings.AppSettings
import app.settings.QtyChangeDialog
import app.ticket.calc.CouponDialogHelper
import api2.CouponApi
import cn.valririo.www.android_phone_pos.databinding.ActivityEvvoVelCouponUsedDetailBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hardware.printer.oject.PendingOrderReceipt
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.PendingOrderCouponDetail
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.CancelCouponDetailResponseDTO
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.mo.outerCoupon.ThirdValririoCouponCancelInfo
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.SdkRestaurantTable
import com.android.volley.Response
import com.android.volley.VolleyError
import service.CouponCostService
import service.CouponDataHelper
import service.CouponInfoService
import service.ReceiptItemBuilder
import com.squareup.otto.Subscribe
import json.JsonCollectionUtils
import cache.ActivityCache
import java.util.Locale

/**
 * Registered as the click listener for the OK and cancel buttons. Its state is reset at the start
 * of every OK press.
 */
class EvvoVelCouponUsedDetailActivity : EvvoVelBaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityEvvoVelCouponUsedDetailBinding

    /**
     * Backing list of the adapter, so list positions index straight into it. Each row's selected
     * flag holds the user's choice.
     */
    private lateinit var couponDetails: MutableList<PendingOrderCouponDetail>
    /**
     * Work queue for one OK press. The head is always the coupon currently being cancelled, and
     * processNextCoupon removes it once its outcome is known.
     */
    private lateinit var selectCouponDetails: MutableList<PendingOrderCouponDetail>
    private lateinit var adapter: CommonAdapter<PendingOrderCouponDetail>

    private lateinit var table: SdkRestaurantTable
    /**
     * Set when at least one coupon in the current batch was cancelled. When the queue empties, it
     * decides whether the order is voided or only the loading dialog is closed.
     */
    private var cancelSucceeded = false

    /**
     * Read once when the activity is built. A settings change while the screen is open has no
     * effect until it is reopened.
     */
    private val refundEnabled: Boolean = AppSettings.isDishRefundPrintReceipt()

    /**
     * Regenerated on every OK press, so all batch ("v2") cancel requests from one press share the
     * same value.
     */
    private var requestTimestamp = NumberUtil2.generateUid()

    private val couponService by lazy { CouponInfoService() }
    private val pendingOrderService by lazy { CouponCostService() }
    private val receiptService: ReceiptItemBuilder by lazy { CouponDataHelper() }

    /**
     * Called exactly once per queued coupon, whether it succeeded, failed or got no matching batch
     * result. The order-level step therefore runs only after the whole queue has drained. The
     * order is picked from the last coupon handled.
     */
    private fun processNextCoupon(selectCouponDetail: PendingOrderCouponDetail, sdkPromotionCoupon: SdkPromotionCoupon?) {
        selectCouponDetails.remove(selectCouponDetail)
        if (selectCouponDetails.isEmpty()) {
            // All selected coupons handled: void the order only if at least one cancellation succeeded
            if (cancelSucceeded) {
                val cost = selectCouponDetail.pendingOrderCouponCost
                if (cost != null) {
                    // Cost-based coupons first ask the server to cancel the order's coupons. The
                    // order is voided only if that request succeeds, in onCancelResponse.
                    requestCouponCancel(cost.pendingOrderUid, cost.tableUid, sdkPromotionCoupon!!.promotionCouponCode)
                } else {
                    val info = selectCouponDetail.pendingOrderThirdCouponInfo
                    if (info != null) {
                        // Third-party coupons skip the server request and void the order at once,
                        // keeping the temporary hang-order data, since the default flag is true.
                        cancelPendingOrder(info.pendingOrderUid, info.code)
                    }
                }
            } else {
                hideLoading()
            }
        } else {
            // Chains the next request instead of looping, so requests never overlap and each
            // outcome is known before the next starts.
            cancelSelectedCoupon(selectCouponDetails[0])
        }
    }

    /**
     * Prints a dish-withdrawal receipt for the items removed by the void, using the fixed Chinese
     * title. The item list is converted twice: once to build the receipt and once for the print
     * call.
     */
    private fun printDishCancelReceipt(delPendingOrderExtend: PendingOrderExtend) {
        val orderItems = delPendingOrderExtend.orderItems
        if (orderItems != null && orderItems.isNotEmpty()) {
            val receiptTitle = "正餐撤菜"
            val receipt = ReceiptBuilder.build(table, receiptService.convertItems(orderItems))
            QtyChangeDialog.printReceipt(receipt, receiptService.convertItems(orderItems), receiptTitle)
        }
    }

    /**
     * Queues a kitchen print for the withdrawn items, but only when refund receipt printing is
     * enabled in settings.
     */
    private fun sendCancelToKitchen(delPendingOrderExtend: PendingOrderExtend) {
        if (!refundEnabled) {
            return
        }
        val orderItems = delPendingOrderExtend.orderItems
        if (orderItems != null && orderItems.isNotEmpty()) {
            // Only the first item's product is used to look up refund records, even when several
            // items were withdrawn.
            val productUid = if (delPendingOrderExtend.orderItems.size > 0) delPendingOrderExtend.orderItems[0].productUid else ""
            val items = PendingOrderRefundItemDao.queryItems("productUid=?", arrayOf(productUid.toString()))
            // Picks the latest refund record (largest uid) for that product, or null when there
            // are none.
            val lastRefundItem = items.maxWithOrNull { o1, o2 -> o1.uid.compareTo(o2.uid) }
            AppState.printManager.enqueue(PendingOrderReceipt(orderItems, table, delPendingOrderExtend.order, lastRefundItem, null))
        }
    }

    /**
     * Voids the order through the first table-status row that matches its uid. The outcome is not
     * returned here: it arrives later as a notify event carrying this activity's tag.
     */
    private fun cancelPendingOrder(pendingOrderUid: Long, code: String, delHangOrderTemp: Boolean = true) {
        val order = PendingOrderDao.getInstance().getOrderByUid(pendingOrderUid)
        val statuses = TableStatusDao.getInstance().queryTableStatuses("pendingOrderUid=?", arrayOf(pendingOrderUid.toString()))
        // The void reason is the coupon code followed by a fixed Chinese note.
        pendingOrderService.voidPendingOrder(tag, statuses[0], order, "$code 退券，作废订单！", delHangOrderTemp)
    }

    /**
     * Returns every group-buy cost coupon attached to the same pending order. Third-party rows and
     * non-group-buy costs are never included.
     */
    private fun findCouponsByOrder(pendingOrderUid: Long): MutableList<PendingOrderCouponDetail> {
        val matching = ArrayList<PendingOrderCouponDetail>()
        for (detail in couponDetails) {
            val cost = detail.pendingOrderCouponCost
            if (cost != null && cost.pendingOrderUid == pendingOrderUid) {
                val simpleCodeInfo = couponService.toPromotionCoupon(cost).simpleCodeInfo
                val sourceType = simpleCodeInfo.sourceType
                // A null sourceType counts as not group-buy.
                if (sourceType != null && CouponDialogHelper.isGroupBuySourceType(sourceType.toInt())) {
                    matching.add(detail)
                }
            }
        }
        return matching
    }

    /**
     * Clicking a ticked row clears every tick. Clicking an unticked row clears all ticks first, so
     * only one group is ever selected at a time.
     */
    private fun onCouponItemClicked(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val detail = couponDetails[position]
        if (detail.selected) {
            for (item in couponDetails) {
                item.selected = false
            }
        } else {
            for (item in couponDetails) {
                item.selected = false
            }
            val cost = detail.pendingOrderCouponCost
            if (cost != null) {
                // A group-buy coupon pulls in all group-buy coupons of its order, so they are
                // cancelled together. For example, two such coupons on one order both get ticked
                // and the warning is shown.
                val linked = findCouponsByOrder(cost.pendingOrderUid)
                if (linked.isNotEmpty()) {
                    for (item in linked) {
                        item.selected = true
                    }
                    if (linked.size > 1) {
                        val warning = getString(R.string.cancel_tuangou_coupon_warning)
                        showWarning(warning, false)
                    }
                } else {
                    // The clicked cost coupon is not group-buy, so only it is ticked.
                    couponDetails[position].selected = true
                }
            } else {
                couponDetails[position].selected = true
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Handles the asynchronous result of voidPendingOrder. Events of other types, or tagged for
     * another screen, are ignored, which leaves the loading dialog in place.
     */
    private fun handleCancelNotify(event: PendingOrderNotifyEvent) {
        val notifyInformation = event.notifyInformation
        val notifyType = notifyInformation.notifyType
        if (notifyType != NotifyType.NOTIFY_ACTION) {
            return
        }
        val actionData = notifyInformation.callbackData
        if (actionData.actionTag != tag) {
            return
        }
        hideLoading()
        // Code 0 means success. Only action type 2021 triggers the success steps, and success for
        // any other action type does nothing beyond closing the loading dialog.
        if (notifyInformation.code == 0) {
            if (actionData.actionType == 2021) {
                showToast(R.string.tuangou_coupon_cancel_success)
                printDishCancelReceipt(actionData.pendingOrderExtend)
                sendCancelToKitchen(actionData.pendingOrderExtend)
                // -1 is Activity.RESULT_OK, so the caller can refresh. The screen then closes.
                setResult(-1)
                finish()
            }
            return
        }
        var errMsg = notifyInformation.msg
        // The fallback text applies only to action type 2021. For any other action the server
        // message is used as is.
        if (errMsg == null && actionData.actionType == 2021) {
            errMsg = getString(R.string.tuangou_coupon_cancel_fail)
        }
        showWarning(errMsg!!, false)
    }

    /**
     * Asks the server to cancel the order's coupons before the order is voided locally. The table
     * uid comes from the coupon-cost record.
     */
    private fun requestCouponCancel(pendingOrderUid: Long, tableUid: Long, code: String) {
        CouponApi.cancelOrderCoupons(pendingOrderUid, tableUid, null)
            .onSuccess(Response.Listener { data: ApiRespondData<*> -> onCancelResponse(pendingOrderUid, code, data) })
            .onError(Response.ErrorListener { e: VolleyError -> onCancelError(e) })
    }

    private fun onCancelResponse(pendingOrderUid: Long, code: String, data: ApiRespondData<*>) {
        if (data.isSuccess) {
            // The cloud side already succeeded, so the void is told not to delete the temporary
            // hang-order data (false).
            cancelPendingOrder(pendingOrderUid, code, false)
        } else {
            hideLoading()
            showWarning(data.allErrorMessage, false)
        }
    }

    private fun onCancelError(e: VolleyError) {
        hideLoading()
        showWarning(ApiRespondData.getVolleyErrorString(e), false)
    }

    /**
     * Starts the cancel for one queued coupon. Every branch that fires a request ends in a
     * callback that calls processNextCoupon.
     */
    private fun cancelSelectedCoupon(selectCouponDetail: PendingOrderCouponDetail) {
        if (selectCouponDetail.pendingOrderCouponCost != null) {
            val cost = selectCouponDetail.pendingOrderCouponCost!!
            val coupon = couponService.toPromotionCoupon(cost)
            val simpleCodeInfo = coupon.simpleCodeInfo
            showLoading(R.string.tuangou_coupon_canceling)
            val sourceType = simpleCodeInfo.sourceType
            if (sourceType != null && CouponDialogHelper.isGroupBuySourceType(sourceType.toInt())) {
                // Lowercased with the root locale, so the "v2" test is case-insensitive and does
                // not depend on the device language.
                val normalizedCode = coupon.promotionCouponCode.lowercase(Locale.ROOT)
                // "v2" codes are cancelled through the batch request
                val request = if (!normalizedCode.startsWith("v2")) {
                    CouponApiClient.cancelCoupon(coupon.promotionCouponCode, 3, sourceType.toInt(), null)
                } else {
                    // The batch call takes a set of codes but is given just this one, along with
                    // the press-wide requestTimestamp.
                    CouponApiClient.cancelCoupons(HashSet<String>().apply { add(coupon.promotionCouponCode) }, requestTimestamp, null)
                }
                request
                    .onSuccess(CancelCouponResponseListener(normalizedCode, this, coupon, selectCouponDetail))
                    .onError(Response.ErrorListener { e: VolleyError -> onCouponCancelError(selectCouponDetail, coupon, e) })
            } else {
                // Non-group-buy cost coupons need no remote cancel. They count as cancelled
                // straight away and the queue moves on synchronously.
                cancelSucceeded = true
                processNextCoupon(selectCouponDetail, coupon)
            }
        } else {
            val info = selectCouponDetail.pendingOrderThirdCouponInfo
            if (info != null) {
                // The stored coupon JSON is parsed to recover the local order number, which the
                // third-party cancel request needs.
                val couponDto = GsonUtil.getGson().fromJson(info.commonCouponItem, PrepareCouponResponseDTO::class.java)
                showLoading(R.string.tuangou_coupon_canceling)
                CouponApi.cancelThirdCoupon(
                    "${info.paymethodCode}",
                    couponDto.localOrderNo!!
                ).onSuccess(Response.Listener { data: ApiRespondData<*> -> onThirdCouponCancelResponse(selectCouponDetail, data) })
                    .onError(Response.ErrorListener { e: VolleyError -> onThirdCouponCancelError(selectCouponDetail, e) })
            }
        }
    }

    /**
     * A network failure for one coupon is reported but does not stop the queue. cancelSucceeded is
     * left unchanged.
     */
    private fun onCouponCancelError(selectCouponDetail: PendingOrderCouponDetail, sdkPromotionCoupon: SdkPromotionCoupon, e: VolleyError) {
        showWarning(ApiRespondData.getVolleyErrorString(e), false)
        processNextCoupon(selectCouponDetail, sdkPromotionCoupon)
    }

    /**
     * The request can succeed while the cancel itself fails. Only a positive success count marks
     * the coupon as cancelled.
     */
    private fun onThirdCouponCancelResponse(selectCouponDetail: PendingOrderCouponDetail, data: ApiRespondData<*>) {
        if (data.isSuccess) {
            val result = data.result as CancelCouponDetailResponseDTO
            if (result.success > 0) {
                cancelSucceeded = true
            } else {
                val detailList = result.detailDTOList
                var message = getString(R.string.tuangou_coupon_cancel_fail)
                if (detailList != null && detailList.isNotEmpty()) {
                    // Shows the first detail entry's message in place of the generic failure text.
                    message = detailList[0].message
                }
                showWarning(message, false)
            }
            processNextCoupon(selectCouponDetail, null)
        } else {
            showWarning(data.allErrorMessage, false)
            processNextCoupon(selectCouponDetail, null)
        }
    }

    private fun onThirdCouponCancelError(selectCouponDetail: PendingOrderCouponDetail, e: VolleyError) {
        showWarning(ApiRespondData.getVolleyErrorString(e), false)
        processNextCoupon(selectCouponDetail, null)
    }

    /**
     * Response handler for group-buy cancels. It keeps the coupon and its row so the result can be
     * matched and the queue advanced.
     */
    private class CancelCouponResponseListener(
        private val normalizedCode: String,
        private val activity: EvvoVelCouponUsedDetailActivity,
        private val coupon: SdkPromotionCoupon,
        private val detail: PendingOrderCouponDetail
    ) : Response.Listener<ApiRespondData<*>> {
        override fun onResponse(data: ApiRespondData<*>) {
            handleCancelResult(data)
        }

        private fun handleCancelResult(data: ApiRespondData<*>) {
            if (data.isSuccess) {
                if (!normalizedCode.startsWith("v2")) {
                    activity.cancelSucceeded = true
                } else {
                    // Batch response: find the result entry for this coupon's code
                    val cancelResultList = JsonCollectionUtils.parseList(
                        JsonUtil.getValue(data.raw, "result"),
                        "cancelResultList",
                        ThirdValririoCouponCancelInfo::class.java
                    )
                    // An empty or missing result list marks nothing as cancelled, but still falls
                    // through to advance the queue.
                    if (cancelResultList != null && cancelResultList.isNotEmpty()) {
                        var cancelResult: ThirdValririoCouponCancelInfo? = null
                        for (info in cancelResultList) {
                            // Codes are compared ignoring case, matching the lowercased prefix
                            // test.
                            if (info.code.equals(coupon.promotionCouponCode, ignoreCase = true)) {
                                cancelResult = info
                                break
                            }
                        }
                        // No entry for this coupon: the queue advances without marking success.
                        // The early return keeps processNextCoupon from running twice for this
                        // coupon.
                        if (cancelResult == null) {
                            activity.processNextCoupon(detail, coupon)
                            return
                        }
                        if (cancelResult.cancelSuccess) {
                            activity.cancelSucceeded = true
                        } else {
                            var errorMessage = cancelResult.desc
                            if (errorMessage == null) {
                                errorMessage = "撤销异常"
                            }
                            activity.showWarning(errorMessage, false)
                        }
                    }
                }
            } else {
                activity.showWarning(data.allErrorMessage, false)
            }
            // Reached on every path except the early return above, so each response advances the
            // queue exactly once.
            activity.processNextCoupon(detail, coupon)
        }
    }

    /**
     * Fast repeated taps are dropped, which keeps one batch from being started twice.
     */
    override fun onClick(v: View?) {
        if (ClickUtil.isFastClick()) {
            return
        }
        val id = v?.id
        // Any click that is neither the cancel nor the OK button is ignored.
        if (id == null || id != R.id.cancel_btn) {
            if (id == null || id != R.id.ok_btn) {
                return
            }
            // The rows are copied into a fresh list, so removing them from the queue leaves the
            // displayed list untouched.
            selectCouponDetails = couponDetails.filter { it.selected }.toMutableList()
            if (selectCouponDetails.isEmpty()) {
                showToast(R.string.choose_coupon_to_validate_first)
                return
            }
            // Per-press state is reset before the first request, so a retry after a partial
            // failure starts clean.
            requestTimestamp = NumberUtil2.generateUid()
            cancelSucceeded = false
            cancelSelectedCoupon(selectCouponDetails[0])
        } else {
            goBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEvvoVelCouponUsedDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        // The table is read from the "data" extra. The receipts printed after a void use it.
        table = intent.getSerializableExtra("data") as SdkRestaurantTable
        binding.cancelBtn.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)
        couponDetails = ArrayList()
        selectCouponDetails = ArrayList()
        // Cost coupons are added first and third-party coupons after, and every row starts
        // unticked. Each row holds exactly one of the two record kinds.
        val costList = ActivityCache.getCouponCosts()
        if (costList != null) {
            for (cost in costList) {
                couponDetails.add(PendingOrderCouponDetail(cost, null))
            }
        }
        val thirdCouponInfoList = ActivityCache.getThirdCouponInfos()
        if (thirdCouponInfoList != null) {
            for (info in thirdCouponInfoList) {
                couponDetails.add(PendingOrderCouponDetail(null, info))
            }
        }
        // Each row shows the tick state, name, use time, operator and an optional amount, all
        // looked up through CouponInfoService.
        adapter = object : CommonAdapter<PendingOrderCouponDetail>(this, couponDetails, R.layout.adapter_chinese_food_coupon_used_detail) {
            override fun convert(helper: ViewHolder?, item: PendingOrderCouponDetail, position: Int) {
                helper?.setActivated(R.id.check_iv, item.selected)
                helper?.setText(R.id.name_tv, couponService.getName(item.pendingOrderCouponCost, item.pendingOrderThirdCouponInfo))
                val time = couponService.getUseTime(item.pendingOrderCouponCost, item.pendingOrderThirdCouponInfo)
                if (time.isNotEmpty()) {
                    helper?.setText(R.id.time_tv, getString(R.string.time_str) + "：" + DateUtil2.formatDateTime(time))
                } else {
                    helper?.setText(R.id.time_tv, getString(R.string.time_str) + "：")
                }
                val operator = couponService.getOperatorName(item.pendingOrderCouponCost, item.pendingOrderThirdCouponInfo)
                if (operator.isNotEmpty()) {
                    helper?.setText(R.id.operator_tv, getString(R.string.employee) + "：" + operator)
                } else {
                    helper?.setText(R.id.operator_tv, getString(R.string.employee) + "：")
                }
                val amount = couponService.getAmount(item.pendingOrderCouponCost, item.pendingOrderThirdCouponInfo)
                if (amount != null) {
                    helper?.setText(R.id.amount_tv, CurrencySymbols.symbol + NumberUtil2.formatAmount(amount))
                    // 0 is View.VISIBLE. A row with no amount hides the field with 8, View.GONE.
                    helper?.setVisible(R.id.amount_tv, 0)
                } else {
                    helper?.setVisible(R.id.amount_tv, 8)
                }
            }
        }
        binding.listView.adapter = adapter
        binding.listView.setOnItemClickListener { parent, view, position, id -> onCouponItemClicked(parent, view, position, id) }
    }

    /**
     * Otto event handler. It may be called off the main thread, so the work is posted to the UI
     * thread before any views or dialogs are touched.
     */
    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        runOnUiThread { handleCancelNotify(event) }
    }
}
