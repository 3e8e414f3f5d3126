/*
 * Lets a cashier move a customer to a paid membership category: it loads the categories the
 * customer may buy, lets one be picked, opens a payment selector, then charges by the chosen
 * method and submits the upgrade. Results come back through onActivityResult from the selector,
 * scanner and external payment screens, through PayListener callbacks, and as ApiRespondData and
 * LoadingEvent posts on the Otto bus, all matched by request tags built from tagPrefix. doUpgrade
 * is the hub: it sends scan methods to a scanner first, checks cashier permission, then sends
 * either a plain upgrade request or a scan-payment request that carries the upgrade as extra data.
 * completeUpgrade runs after a successful upgrade response or a confirmed payment; it updates
 * session totals, queues a receipt or a drawer opening, and records the payment. The selected
 * category, payMethod, paymentId, pendingData and loadingHelper.needLoading must all be set before
 * doUpgrade runs.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.payment_equipment.PayResultData
import cn.valririo.www.hardware.printer.oject.CustomerUpgradePrint
import cn.valririo.www.hardware.printer.oject.DrawerOpenReceipt
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerUpgrade
import cn.valririo.www.mo.SaleGuiderType
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerCategory
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkTicketPayment
import api2.ApiConfig
import api2.ApiRequest
import app.callback.PayListener
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import app.data.AppState
import app.data.CurrencySymbols
import app.data.SessionState
import app.data.SettingsLoader
import app.pay.CustomerRepository
import app.pay.OnlinePayApi
import app.device.util.ExtPayLauncher
import permission.CashierPermissionChecker
import pay.allinhk.AllInHkPayUtils
import logging.Logger
import logging.AppLogger
import com.squareup.otto.Subscribe
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import feature.FeatureFlags
import loading.LoadingHolder
import me.grantland.widget.AutofitTextView
import java.math.BigDecimal

/**
 * 会员升级页面
 * Customer upgrade page
 */
class CustomerUpgradeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the "sdkCustomer" intent extra in onCreate; its category is replaced with the
     * selected one just before it is handed back to the caller.
     */
    private lateinit var customer: SdkCustomer
    /**
     * Holds the full server list only until the response handler swaps in the filtered list;
     * list-click positions index into that filtered list.
     */
    private var categories: List<SdkCustomerCategory>? = null
    /**
     * Compared by identity in the adapter to draw the check mark; every step after the confirm
     * button dereferences it with !!.
     */
    private var selectedCategory: SdkCustomerCategory? = null
    private var categoryAdapter: CommonAdapter<SdkCustomerCategory>? = null
    /**
     * Starts as the first session pay method, so that list must be non-empty when the activity is
     * built; it is replaced by the selector result (request 39) or by the ticket payment of an
     * external result.
     */
    private var payMethod: SdkCustomerPayMethod = SessionState.payMethods[0]
    /**
     * Ties the payment to the server and to cancel requests. A new id is drawn on each category
     * pick, each selector result, a failed external payment and a cancel answered with callback
     * code 1, so a new attempt does not reuse an id that may already be charged.
     */
    private var paymentId: Long = 0
    /**
     * Kept after a scan so onDelayedRetry can resend the same code; cleared before non-scan
     * submissions.
     */
    private var pendingData: String? = null // payment code returned by the scan pages
    private var printType: Int = 0
    private val defaultType: Int = 1
    private lateinit var loadingHelper: LoadingHolder
    private var singleGuider: SdkGuider? = null // 带单员 Guider
    /**
     * Set from the selector's "have2Print" extra, defaulting to true; when false, completeUpgrade
     * only opens the drawer for pay code 1.
     */
    private var have2Print: Boolean = false // 是否进行打印 Print receipt or not
    /**
     * Used only for the permission check in doUpgrade. An authorizing cashier replaces it, but the
     * upgrade record still carries the logged-in cashier's uid.
     */
    private var cashier: SdkCashier? = SessionState.cashierData?.loginCashier?.deepCopy()
    /**
     * Tag suffix for scan payments, kept apart from the plain upgrade tag so responses and loading
     * events can tell the two flows apart.
     */
    private val posScanTag: String = "posScanClient"

    /**
     * Pays through AllInHkPayUtils. If there is no config for the method code, it returns without
     * any message. On success it submits the upgrade as a non-scan request, with needLoading set
     * so its dialog appears. On error, a blank message falls back to a generic failure toast.
     */
    private fun startThirdPartyPay(amount: BigDecimal) {
        val payMethodCode = payMethod.code
        val payConfig = AllInHkPayUtils.fetchPayConfig(payMethodCode) ?: return

        showLoading()
        AllInHkPayUtils.startPay(amount, paymentId, payConfig, object : PayListener {
            override fun success() {
                dismissLoading()
                showToast(R.string.pay_success)
                pendingData = null
                loadingHelper.needLoading = true
                doUpgrade(null)
            }
            override fun error(msg: String) {
                dismissLoading()
                if (TextUtils.isEmpty(msg)) {
                    showToast(R.string.online_pay_fail)
                } else {
                    showError(msg)
                }
            }
        })
    }

    /**
     * 获取可升级会员等级 Get available upgrade customer categories
     */
    private fun requestCustomerCategories() {
        showLoading(R.string.get_customer_category)
        // onHttpRespond ignores any reply whose tag is not in pendingTags, so each send is
        // followed by trackRequest with the same tag.
        val requestTag = tagPrefix + "getCustomerCategories"
        CustomerRepository.requestCategories(requestTag)
        trackRequest(requestTag)
    }

    /**
     * 构建会员升级请求参数 Build customer upgrade request parameters
     */
    private fun buildUpgradeRequest(): CustomerUpgrade {
        val upgrade = CustomerUpgrade()
        // A fresh uid on every build, so a resend from onDelayedRetry carries a new record uid
        // while paymentId stays the same.
        upgrade.uid = NumberUtil2.nextId()
        upgrade.customerUid = customer.uid
        upgrade.upgradePayAmount = selectedCategory!!.purchaseAmountOrZero
        upgrade.payMethodCode = payMethod.code
        upgrade.datetime = ClickUtil.nowDatetime()
        upgrade.customerCategoryUid = selectedCategory!!.uid
        // Always the logged-in cashier, even when another cashier authorized the payment.
        upgrade.cashierUid = SessionState.cashierData.loginCashier.uid
        val guider = singleGuider
        if (guider != null) {
            val saleGuider = SdkSaleGuider()
            // The guider is attached always as type RANDOM.
            saleGuider.guiderUid = guider.uid
            saleGuider.guiderType = SaleGuiderType.RANDOM.toString()
            saleGuider.appendMode = 0
            upgrade.guider = saleGuider
        }
        return upgrade
    }

    /**
     * Takes the first session method whose code equals the ticket's code. A null ticket or no
     * match leaves payMethod as the selector chose it.
     */
    private fun updatePayMethodFromTicket(sdkTicketPayment: cn.valririo.www.vo.SdkTicketPayment?) {
        if (sdkTicketPayment == null) return
        val methodCode = sdkTicketPayment.payMethodCode
        for (method in SessionState.payMethods) {
            if (methodCode == method.code) {
                payMethod = method
                Logger.debug("chl", " sdkCustomerPayMethod name = " + payMethod.name)
                return
            }
        }
    }

    private fun openPaymentSelector() {
        // A list of one guider, or null when none was picked.
        val guiders = singleGuider?.let { arrayListOf(it) }
        ActivityNavigator.openPayInfo(this, selectedCategory!!.purchaseAmountOrZero, 5, true, guiders)
    }

    /**
     * Only scan methods get a cancellable dialog. For example, payCode 11 gives cancelType 1,
     * while payCode 1 with a method that is not general open pay gives 0.
     */
    private fun showLoadingDialog(payCode: Int, payMethod: SdkCustomerPayMethod?, requestTag: String) {
        val cancellable = payCode == 11
                || payCode == 13
                || (payMethod != null && payMethod.isGeneralOpenPay)
        val cancelType = if (cancellable) 1 else 0
        // Stored in loadingHelper so the network-error path and the cancel flow can dismiss or
        // replace it.
        loadingHelper.dialog = LoadingDialog.newInstance(requestTag, getString(R.string.customer_upgrade), cancelType, 10)
        loadingHelper.dialog!!.show(this)
    }

    /**
     * Called with null for the first attempt, or with a scanned code. It may defer through the
     * scanner or the auth dialog, and each of these comes back into this same method.
     */
    private fun doUpgrade(scanCode: String?) {
        val payCode = payMethod.code
        // A scan method without a code goes to the scanner first; requests 220, 221 and 222 bring
        // the code back, store it in pendingData and call here again.
        if (((payCode != null && payCode == 11)
                || (payCode != null && payCode == 13)
                || payMethod.isGeneralOpenPay) && scanCode == null) {
            // Scan payment: get the customer's payment code first
            ActivityNavigator.openCheckoutScanner(this, payMethod, selectedCategory!!.purchaseAmountOrZero, false)
            return
        }

        // The check uses the `cashier` field, which an earlier authorization may have replaced,
        // not the session login.
        val permissionGranted = CashierPermissionChecker.instance.isPermitted(payCode, cashier)
        if (!permissionGranted) {
            showError(getString(R.string.current_cashier_not_allow_payment, payMethod.displayName))
            // On authorization the cashier field is replaced and the same call is repeated with
            // the same scanCode. Cancelling leaves the flow stopped with the error already shown.
            val authDialogFragment = AuthDialogFragment.newInstance(-1)
            authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(cashier: SdkCashier) {
                    setCashier(cashier)
                    doUpgrade(scanCode)
                }

                override fun onCancel() {
                }
            })
            authDialogFragment.show(this)
            return
        }

        if (scanCode == null) {
            // 非扫码支付可以直接进行升级 Non-scan payment can be upgraded directly
            val requestTag = tagPrefix + "upgradeCustomerCategory"
            showLoadingDialog(payCode, payMethod, requestTag)
            CustomerRepository.submitUpgrade(buildUpgradeRequest(), requestTag)
            trackRequest(requestTag)
            return
        }

        // 主扫支付，则用新的 TAG Main scan payment, then use new TAG
        val requestTag = tagPrefix + posScanTag
        // The dialog is shown only while `needLoading` is true. A retry from
        // LoadingHolder.onDelayedRetry clears it first, so it resends without opening another dialog.
        if (loadingHelper.needLoading) {
            showLoadingDialog(payCode, payMethod, requestTag)
        }

        val parentParams = ApiConfig.commonParams
        // A copy of the common params with the upgrade record nested under
        // "payUpGradeCategoryDto"; both transports send it serialized to JSON.
        val childParams = HashMap(parentParams)
        val upgradeRequest = buildUpgradeRequest()
        childParams["payUpGradeCategoryDto"] = upgradeRequest

        if (payCode == 11
                || payCode == 13
                || payMethod.isGeneralOpenPay) {
            // onlinePayApiEnabled picks the transport: either a direct PosScanClient request built
            // here, or OnlinePayApi. The same flag later decides in onHttpRespond whether a
            // success response is final.
            if (!SettingsLoader.onlinePayApiEnabled) {
                val payName = payMethod.name
                val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/UnifiedPayment/PosScanClient")
                Logger.info("DDDDDD url = $url")
                val serviceParams = HashMap(parentParams)
                // paymentId goes as a string. The businessType value matches the one passed to
                // cancelOnlinePay, so a cancel reaches this same payment.
                val paymentIdStr = "" + paymentId
                val totalAmount = selectedCategory!!.purchaseAmountOrZero
                serviceParams["totalAmount"] = totalAmount
                serviceParams["paymentId"] = paymentIdStr
                serviceParams["paymethod"] = payName
                serviceParams["code"] = scanCode
                val upgradeJson = GsonUtil.getInstance().toJson(childParams)
                serviceParams["extraData"] = upgradeJson
                serviceParams["businessType"] = "customerupgradecategory"
                val cashierData = SessionState.cashierData
                if (cashierData != null && cashierData.loginCashier != null) {
                    val jobNumber = cashierData.loginCashier.jobNumber
                    serviceParams["cashierNumber"] = jobNumber
                }
                val remark = ClickUtil.getSerialNumber()
                serviceParams["remark"] = remark
                val onlinePayRequest = ApiRequest<Any>(
                    url, serviceParams, null, requestTag
                )
                // Uses the shared default retry policy for this request.
                onlinePayRequest.retryPolicy = ApiRequest.defaultRetryPolicy()
                ManagerApp.requestQueue().add(onlinePayRequest)
                trackRequest(requestTag)
            } else {
                val childParamsJson = GsonUtil.getInstance().toJson(childParams)
                val retryPolicy = ApiRequest.defaultRetryPolicy()
                OnlinePayApi.payWithBusinessType(paymentId, scanCode, selectedCategory?.purchaseAmountOrZero, payCode, null, "customerupgradecategory", childParamsJson, null, requestTag, retryPolicy)
                trackRequest(requestTag)
            }
        }
    }

    /**
     * Reached from a success response, from loadingHelper.onPaySuccess and from cancel callback
     * code 4. It must run before the success LoadingEvent is posted, because that event leads to
     * finish().
     */
    private fun completeUpgrade() {
        SessionState.cashierData.updateCustomer(selectedCategory!!.purchaseAmountOrZero, payMethod)
        if (have2Print) {
            val printJob = CustomerUpgradePrint(printType, SessionState.cashierData.loginCashier, customer, selectedCategory)
            printJob.setPayType(payMethod.displayName)
            AppState.printerBus.addPrintJob(printJob)
        } else {
            val payCode = payMethod.code
            // The drawer-open job is queued only for pay code 1 and only when no receipt is
            // printed.
            if (payCode != null && payCode == 1) {
                val drawerOpenReceipt = DrawerOpenReceipt.getInstance()
                AppState.printerBus.addPrintJob(drawerOpenReceipt)
            }
        }

        // The payment is recorded against the same paymentId sent to the server.
        CustomerRepository.recordPayment(selectedCategory!!.purchaseAmountOrZero, payMethod, paymentId, "会员付费升级")
    }

    override fun initData(): Boolean {
        // The category request starts before the base initialization returns, and its reply fills
        // the list.
        requestCustomerCategories()
        return super.initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_update)
        initView()

        val titleTv = findViewById<AutofitTextView>(ViewIds.title_tv)
        titleTv.setText(R.string.customer_update_title)
        val okUpdateTv = findViewById<TextView>(ViewIds.ok_update_tv)
        okUpdateTv.visibility = View.VISIBLE

        // The caller must pass a serializable SdkCustomer under "sdkCustomer"; without it the cast
        // throws.
        customer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer
        val lv = findViewById<ListView>(ViewIds.update_ls)
        // The position indexes the filtered category list. Picking a category redraws the check
        // marks and draws a new paymentId.
        lv.setOnItemClickListener { _, _, position, _ ->
            selectedCategory = categories!![position]
            categoryAdapter!!.notifyDataSetChanged()
            paymentId = NumberUtil2.nextId()
        }

        // LoadingHolder drives scan payments whose result is decided after the first response. Success
        // runs the same completion as a direct success. A retry clears `needLoading` and resends with the
        // stored payment code.
        loadingHelper = object : LoadingHolder(this) {
            override fun onPaySuccess(respondTag: String) {
                completeUpgrade()

                val loadingEvent = LoadingEvent()
                loadingEvent.tag = respondTag
                loadingEvent.status = 1
                loadingEvent.type = 0
                loadingEvent.msg = getString(R.string.customer_upgrade_success)
                BusProvider.getInstance().post(loadingEvent)
            }

            override fun onDelayedRetry(respondTag: String) {
                needLoading = false
                doUpgrade(pendingData)
            }
        }

        // The confirm button starts the flow through onClick.
        findViewById<TextView>(ViewIds.ok_update_tv).setOnClickListener(this)
    }

    /**
     * Ignores double clicks and requires a selected category before opening the payment selector.
     */
    override fun onClick(v: View) {
        if (ClickUtil.isDoubleClick()) {
            return
        }
        // check whether category chosen
        if (selectedCategory != null) {
            // check new discount
            if (customer.sdkCustomerCategory != null &&
                    customer.sdkCustomerCategory.discount < selectedCategory!!.discount) {
                // For example, a current discount of 80 and a selected discount of 90 give 80 <
                // 90, so the warning shows. Only the dialog's onResult goes on to the selector;
                // confirm and cancel stop here.
                val dialogFragment = WarningDialogFragment.newWithMessage(getString(R.string.current_discount_better))
                dialogFragment.show(this)
                dialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onResult(intent: Intent?) {
                        openPaymentSelector()
                    }

                    override fun onConfirm() {
                    }

                    override fun onCancel() {
                    }
                })
            } else {
                openPaymentSelector()
            }
        } else {
            showToast(R.string.please_select_customer_level)
        }
    }

    /**
     * Handles four kinds of results: 16841 (external payment), 39 (payment selector), and 220, 221
     * and 222 (scanned codes). Any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 第三方支付结果 Third-party payment result
            16841 -> {
                Logger.info("resultCode = $resultCode")
                // resultData may be null; on failure an error is shown only when it is present.
                val resultData = data?.getSerializableExtra("payResultData") as cn.valririo.www.hardware.payment_equipment.PayResultData?
                if (RESULT_OK == resultCode) {
                    showToast(R.string.pay_success)
                    // On success the extra "pay_type" must be present; its method code can switch
                    // payMethod before the upgrade is submitted.
                    val ticketPayment = data!!.getSerializableExtra("pay_type") as cn.valririo.www.vo.SdkTicketPayment
                    updatePayMethodFromTicket(ticketPayment)
                    pendingData = null
                    loadingHelper.needLoading = true
                    doUpgrade(null)
                } else {
                    resultData?.let { showError(it.errorMsg) }
                    // A failed attempt gets a new paymentId for the next try.
                    paymentId = NumberUtil2.nextId()
                }
            }
            39 -> {
                if (resultCode != RESULT_OK) return
                // The selector's method, guider and print flag replace the previous values, and a
                // new paymentId is drawn.
                payMethod = data!!.getSerializableExtra("payType") as SdkCustomerPayMethod
                paymentId = NumberUtil2.nextId()
                singleGuider = data.getSerializableExtra("singleGuider") as? SdkGuider
                have2Print = data.getBooleanExtra("have2Print", true)
                // 使用第三方支付 Use third-party payment
                val payCode = payMethod.code
                // Read as (code 3 and the app name is not "sunmi") or the code is in
                // externalPayCodes. Only when FeatureFlags.enabled is set does it launch the
                // external payment, with request code 16845, or return quietly on a network error.
                // Otherwise control falls through to the checks below.
                if (payCode != null && payCode == 3 && SettingsLoader.appName != "sunmi"
                        || SessionState.externalPayCodes.contains(payCode)) {
                    if (FeatureFlags.enabled) {
                        if (isNetworkError) return
                        ExtPayLauncher.startPay(this, paymentId.toString(), selectedCategory!!.purchaseAmountOrZero, payMethod, null, null, null, null, 16845)
                        return
                    }
                }
                // AllInHk codes take the PayListener path; every other method submits through
                // doUpgrade, which may still route to the scanner.
                if (AllInHkPayUtils.isAllInHkPayCode(payCode)) {
                    startThirdPartyPay(selectedCategory!!.purchaseAmountOrZero)
                    return
                }
                pendingData = null
                loadingHelper.needLoading = true
                doUpgrade(null)
            }
            220 -> {
                if (resultCode != RESULT_OK) return
                // All three scan results behave the same: the code is kept for retries, and the
                // dialog is shown for this fresh attempt.
                pendingData = data!!.getStringExtra("data")
                loadingHelper.needLoading = true
                doUpgrade(pendingData)
            }
            221 -> {
                if (resultCode != RESULT_OK) return
                pendingData = data!!.getStringExtra("data")
                loadingHelper.needLoading = true
                doUpgrade(pendingData)
            }
            222 -> {
                if (resultCode != RESULT_OK) return
                pendingData = data!!.getStringExtra("data")
                loadingHelper.needLoading = true
                doUpgrade(pendingData)
            }
        }
    }

    @Subscribe
    fun onHttpRespond(httpRespond: ApiRespondData<*>) {
        val tag = httpRespond.tag
        if (!pendingTags.contains(tag)) return

        if (httpRespond.isSuccess) {
            when {
                // This tag is matched exactly and removed from pendingTags here. With the direct
                // transport the cancel result is read here; otherwise loadingHelper interprets it
                // with mode 1.
                tag == tagPrefix + "onlinePayCancel" -> {
                    pendingTags.remove(tag)
                    if (!SettingsLoader.onlinePayApiEnabled) {
                    val response = httpRespond.result as SdkOnlinePayCancelResult
                    Logger.info("cancelResult = $response")

                    val event = LoadingEvent()
                    AppLogger.getInstance().log(tagPrefix, "取消支付的结果：", GsonUtil.getInstance().toJson(response))
                    if (response.isPayed) {
                        loadingHelper.showSuccessMessage(tag, ResourceUtil.getString(R.string.pay_success_already))
                    } else {
                        loadingHelper.showMessage(tag, R.string.pay_cancel_already)
                    }

                    // This event is posted with none of its fields set.
                    BusProvider.getInstance().post(event)
                    } else {
                        loadingHelper.onHttpResult(httpRespond, tag, 1)
                    }
                }
                tag.contains(tagPrefix + "getCustomerCategories") -> {
                    dismissLoading()
                    // For example, with the customer in category 7 and a server list of [7 with
                    // payUpgrade 1, 8 with payUpgrade 1, 9 with payUpgrade 0], only category 8 is
                    // kept. A customer with no category keeps every payUpgrade 1 entry.
                    val categoryList = (httpRespond.result as Array<SdkCustomerCategory>).toList()
                    categories = categoryList
                    val availableCategories = ArrayList<SdkCustomerCategory>()
                    for (category in categoryList) {
                        var hasPrivilege = (category.payUpgrade == 1)
                        if (hasPrivilege) {
                            if (customer.sdkCustomerCategory != null) {
                                hasPrivilege = customer.sdkCustomerCategory.uid != category.uid
                            }
                        }
                        if (hasPrivilege) {
                            availableCategories.add(category)
                        }
                    }
                    categories = availableCategories
                    // The adapter is rebuilt on the filtered list, so list positions match
                    // `categories`.
                    setupCategoryAdapter()
                    val ls = findViewById<ListView>(ViewIds.update_ls)
                    ls.adapter = categoryAdapter
                }
                tag == tagPrefix + posScanTag || tag == tagPrefix + "upgradeCustomerCategory" -> {
                    val payCode = payMethod.code
                    // With the online pay API, a successful response for a scan payment does not
                    // prove the payment finished. LoadingHolder.onHttpResult decides, and its onPaySuccess
                    // does the completion. Every other success completes immediately.
                    if (SettingsLoader.onlinePayApiEnabled &&
                        ((payCode != null && payCode == 11)
                        || (payCode != null && payCode == 13)
                        || payMethod.isGeneralOpenPay)) {
                        loadingHelper.onHttpResult(httpRespond, tag, 0)
                    } else {
                        completeUpgrade()

                        val loadingEvent = LoadingEvent()
                        loadingEvent.tag = tag
                        loadingEvent.status = 1
                        loadingEvent.type = 0
                        loadingEvent.msg = getString(R.string.customer_upgrade_success)
                        BusProvider.getInstance().post(loadingEvent)
                    }
                }
            }
        } else if (httpRespond.volleyError != null) {
            // Both the plain loading view and the payment dialog are closed; nothing is retried
            // automatically.
            dismissLoading()
            loadingHelper.dialog?.dismissAllowingStateLoss()
            if (showNetWarning) {
                val fragment = NetWarningDialogFragment.newInstance()
                fragment.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onResult(intent: Intent?) {
                    }

                    override fun onConfirm() {
                    }

                    override fun onCancel() {
                    }
                })
                fragment.show(this)
            } else {
                showToast(R.string.net_error_warning)
            }
        } else if (tag.contains(tagPrefix + "getCustomerCategories")) {
            // A failed category load only closes the loading view, and the list stays empty.
            dismissLoading()
        } else if (tag.contains(tagPrefix + "upgradeCustomerCategory") || tag.contains(tagPrefix + posScanTag) || tag == tagPrefix + "onlinePayCancel") {
            // A server-side failure (of the upgrade, the scan payment or its cancel) is reported to
            // its dialog as status 2 with the server's message. The upgrade is not completed.
            val event = LoadingEvent()
            event.tag = tag
            event.status = 2
            event.type = 0
            event.msg = httpRespond.allErrorMessage
            BusProvider.getInstance().post(event)
        }
    }

    @Subscribe
    override fun onLoadingEvent(event: LoadingEvent) {
        val tag = event.tag
        if (tag.contains("upgradeCustomerCategory") || tag.contains(posScanTag)) {
            if (event.callBackCode == 1) {
                // The returned customer carries the new category so the caller can refresh without
                // reloading.
                customer.sdkCustomerCategory = selectedCategory
                val intent = Intent()
                intent.putExtra("sdkCustomer", customer)
                setResult(RESULT_OK, intent)
                finish()
            }
            if (event.actionCode == 1) {
                val requestTag = tagPrefix + "upgradeCustomerCategory"
                // The upgrade tag and the scan tag are cancelled here before the payment cancel
                // request is sent.
                ManagerApp.requestQueue().cancelAll(requestTag)
                ManagerApp.requestQueue().cancelAll(tagPrefix + posScanTag)
                // The cancel gets its own dialog under the cancel tag, so its result events reach
                // this branch.
                loadingHelper.dialog = LoadingDialog.newInstance(tagPrefix + "onlinePayCancel", ResourceUtil.getString(R.string.cancel))
                loadingHelper.dialog!!.show(this)
                OnlinePayApi.cancelOnlinePay(paymentId, "customerupgradecategory", tagPrefix)
                trackRequest(tagPrefix + "onlinePayCancel")
            }
        } else if (tag == tagPrefix + "onlinePayCancel") {
            Logger.info("TAG_ONLINE_PAY_CANCEL = $event")
            when (event.callBackCode) {
                // Callback code 4 is handled as a completed payment: the upgrade finishes as if
                // the payment response had succeeded.
                4 -> {
                    showLoadingDialog(1, null, tagPrefix + "upgradeCustomerCategory")
                    // Shown at once: the dialog listens from here, so the success posted below is not lost.
                    fragmentManager.executePendingTransactions()
                    completeUpgrade()

                    val loadingEvent = LoadingEvent()
                    loadingEvent.tag = tagPrefix + "upgradeCustomerCategory"
                    loadingEvent.status = 1
                    loadingEvent.type = 0
                    loadingEvent.msg = getString(R.string.customer_upgrade_success)

                    BusProvider.getInstance().post(loadingEvent)
                }
                1 -> {
                    // Callback code 1 gets a new paymentId, so the next attempt does not reuse the
                    // cancelled one.
                    paymentId = NumberUtil2.nextId()
                }
            }
        }
    }

    /**
     * Each row shows a check mark for the selected category, its name, its discount and its price
     * with the session currency symbol.
     */
    private fun setupCategoryAdapter() {
        categoryAdapter = object : CommonAdapter<SdkCustomerCategory>(this, categories, R.layout.adapter_customer_update) {
            override fun convert(helper: ViewHolder, t: SdkCustomerCategory, position: Int) {
                helper.setSelect(R.id.check_iv, t === selectedCategory)
                helper.setText(R.id.name_tv, t.name)
                helper.setText(R.id.info_msg_tv, getString(R.string.customer_ctg_discount, NumberUtil2.format(t.discount)))
                helper.setText(R.id.price_tv, CurrencySymbols.symbol + NumberUtil2.format(t.purchaseAmountOrZero))
            }
        }
    }

    /**
     * Called after authorization; the new cashier is used for later permission checks in
     * doUpgrade.
     */
    fun setCashier(cashier: SdkCashier?) {
        this.cashier = cashier
    }
}
