package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.os.Handler
import app.util.NetworkUtil
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.callback.PayListener
import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import api2.CouponApi
import api2.ThirdPartyCouponApi
import helper.CheckoutHelper
import logging.AppLogger
import app.pay.OnlinePayApi as PayCodeUtil
import app.sell.state.CheckoutSession
import app.sell.state.CustomerController
import app.sell.state.IntentExtras
import app.sell.state.PayStatusData
import app.sell.state.SaleCache
import service.CouponCostService
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import app.ticket.calc.CheckoutTicket
import app.ticket.calc.SellingManager

import app.data.SessionState
import java.math.BigDecimal
import android.app.Activity
import app.navigation.ActivityNavigator
import feature.FeatureFlags
import app.data.SettingsLoader
import permission.CashierPermissionChecker
import app.pay.OnlinePayApi
import app.pendingorder.TableStatusDao
import app.settings.HangReceiptManager
import app.ticket.calc.MarkNoUtil
import app.ticket.calc.SellingData
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.hardware.payment_equipment.InnerPayEquipment
import cn.valririo.www.hardware.payment_equipment.PayData
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.otto.TakeOutPayEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.isLimitDateValid
import cn.valririo.www.vo.PrepaidCardCost
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import android.content.Intent
import android.text.TextUtils
import app.customer.loadCustomers
import app.customer.isPayMethodAllowed
import app.customer.queryCustomerByMutiCode
import app.pay.CustomerRepository
import app.sell.state.applyLargerTotal
import app.sell.state.applyTicketSplit
import app.sell.state.captureTotals
import app.sell.state.clearPendingDiscount
import app.sell.state.getExchangeTotal
import app.sell.state.getReturnTotal
import app.sell.state.getTempProductsForCheckout
import app.sell.state.isSellingActive
import app.sell.state.isTicketSplit
import app.sell.state.resetState
import app.sell.state.saveSecondTicket
import app.sell.state.setTicketSplit
import app.sell.state.updateDifferenceAmount
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.wxfacepay.WxApiHelper
import api2.BackgroundExecutor
import invoice.TaskDispatcher
import kotlin.Function2
import groupbuy.GroupBuyHelper
import app.device.util.SettingsUtils
import app.pay.OrderSourceUtil
import app.ticket.calc.CouponDialogHelper
import cn.valririo.www.hostclient.objects.PendingOrderState
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ThreadUtil
import cn.valririo.www.vo.SdkPromotionCoupon
import payment.PaymentManager
import payment.PaymentRequest
import sync.SaleSyncUtils
import logging.Logger
import app.navigation.ResourceUtil
import app.settings.ErrorMessageProvider
import app.ticket.calc.TicketCallback
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.ShoppingCardCost
import android.os.Build
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import cn.valririo.www.android_phone_pos.activity.checkout.payment.PayActivity
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.applyCouponPayment
import cn.valririo.www.vo.pay.PaymentPayRequest
import api2.CouponApi as CouponConsumeCache
import api2.ThirdPartyCouponApi as ThirdPartyCouponCache
import loading.LoadingHolder
import app.pay.OnlinePayApi as AliPayUtil
import rfid.RfidUploader
import app.settings.AppSettings
import ticket.PaymentHelper
import app.data.CurrencySymbols
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.garravan.valririo.checkout.vo.Paymethod
import cn.valririo.www.view.StaticListView
import cn.valririo.www.wxfacepay.WxFacePayCallBack
import java.util.HashMap
import payment.PayMethodLauncher
import android.content.Context
import android.view.LayoutInflater
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkAndMarkNoActivity
import cn.valririo.www.android_phone_pos.view.AppFragmentPageAdapter
import cn.valririo.www.view.ScrollControlViewPager
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import app.navigation.ResourceUtil as DensityUtil
import app.data.SessionState as CartState
import app.db.PaymethodMergeSettingDao
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.vo.TaiwanReplyResult

import coupon.CouponPayLauncher
import invoice.InvoiceCache
import paycode.PayCodeRegistry
import app.pay.BrotherUserCache
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.TaiwanBuyerInputFragment
import cn.valririo.www.util.AmountFormatter
import cn.valririo.www.util.ClickGuardUtil
import app.device.util.ExtPayLauncher
import app.settings.HangReceiptHelper
import thirdpay.ThirdPayLauncher
import app.analytics.Tracker
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.util.hasPointExchangeProduct
import jp.wasabeef.blurry.Blurry
import state.PayInfoAdapter
import android.util.Log
import app.ticket.calc.PromotionEngine
import cn.valririo.www.hardware.payment_equipment.PayResultData
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.vo.pay.PaymentPayResponse
import android.os.Bundle
import sell.ResultData
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ResourceIds
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.otto.HostClientLoginEvent
import com.squareup.otto.Subscribe
import pay.PayLauncher
import android.view.KeyEvent
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.ClientDisplayEvent
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkOnlinePayResult
import com.android.volley.TimeoutError
import app.data.SessionState as SaleContext
import manager.HostEventBus as EventDispatcher
import c5.CustomerPointHelper
import cn.valririo.www.otto.RefreshEvent
import app.callback.ApiCallback
import helper.PayInfoHelper
import handler.PayHandler
import service.OrderModel

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    /**
     * Static members are shared by every instance of the page; lastOpenTime is how onCreate
     * refuses to open a second checkout page while one is already open.
     */
    companion object {
        // Time the checkout page was opened, logged when a second one is opened
        private var openTime: Long = 0

        /**
         * Non-zero while a checkout page is open. onCreate writes the open time here and finish
         * clears it, but only from the instance whose checkoutStartTime was set, so a refused
         * second page leaves the first page's mark in place.
         */
        private var lastOpenTime: Long = 0

        /**
         * Shows a toast and writes a log line carrying openTime; the helpers below do the same
         * with lastOpenTime.
         */
        private fun showDuplicateWarning() {
            ManagerApp.getInstance().showToast("\u5df2\u7ecf\u6253\u5f00\u4e00\u4e2a\u6536\u94f6\u9875\u9762")
            AppLogger.getInstance().log("CheckoutNewActivity",
                    "\u540c\u65f6\u6253\u5f00\u4e86\u4e24\u4e2a\u4ed8\u6b3e\u754c\u9762\uff0c\u65f6\u95f4=" + openTime)
        }

        /**
         * The duplicate helper that onCreate calls when lastOpenTime is already non-zero, just
         * before it finishes the new page without setting anything up.
         */
        private fun logDuplicate() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            AppLogger.getInstance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=${lastOpenTime}")
        }

        private fun warnDuplicate() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            AppLogger.getInstance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=$lastOpenTime")
        }

        // Warns that a second checkout page has been opened
        private fun warnDuplicateCheckout() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            AppLogger.getInstance().log(
                "CheckoutNewActivity",
                "同时打开了两个付款界面，时间=" + lastOpenTime
            )
        }

        /**
         * Same toast as logDuplicate, but the log line goes through the debug level of
         * AppLogger.getLogger instead of AppLogger.getInstance().log.
         */
        private fun showDuplicateOpenWarning() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            AppLogger.getLogger().debug("CheckoutNewActivity", "同时打开了两个付款界面，时间=$lastOpenTime")
        }

        private fun logDuplicateOpen() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            AppLogger.getInstance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=" + lastOpenTime)
        }

        /**
         * Posted by finishWhenReady when submitCheckout cannot run right away. The page may have
         * started finishing by the time the post runs; then submitCheckout is skipped and only a
         * log line is written.
         */
        private fun finishIfNotDestroyed(self: CheckoutNewActivity) {
            if (!self.isFinishing) {
                self.submitCheckout()
            } else {
                AppLogger.getInstance().log("clickFinish，收银界面被销毁")
            }
        }

        /** The network warning closes the checkout with this result code. */
        private fun notifyNetWarningResult(activity: CheckoutNewActivity, resultCode: Int) {
            // Reached from the network warning dialog's cancel and close buttons, which pass
            // result code 10; the page ends with that code and no sale is saved from here.
            activity.setResult(resultCode)
            activity.finish()
        }

        /**
         * Returns the activity's live requestTags list, not a copy, so when the network dialog's
         * confirm button clears this list it clears the tags the activity waits on.
         */
        private fun getNetErrorTags(activity: CheckoutNewActivity): MutableList<String> = activity.requestTags

        /** The order is being saved: the pay was taken and the ticket is on its way. */
        private fun isOrderSavingOf(activity: CheckoutNewActivity): Boolean = CheckoutSession.fullyPaid

        /**
         * Used by the non-cancelable warning dialog: once the sale is fully paid its confirm
         * button closes the page the way the balanceKeepWindow option says, with no result intent.
         */
        private fun handleIntentResult(activity: CheckoutNewActivity, intent: Intent?) {
            activity.handleBalanceKeepWindow(intent)
        }

        /**
         * Lets the customer-pay dialog in handleCheckoutClick drop the customer's discount and pay
         * info when the controller is not verified, which also recalculates the sale.
         */
        private fun onCustomerResetStatic(activity: CheckoutNewActivity) {
            activity.resetCustomerInfo()
        }

        /**
         * Starts the Taiwan invoice chain off the main thread: TaskDispatcher runs PaymentTask,
         * which hops back to the UI thread and calls uploadInvoice with the same payment.
         */
        private fun sendTicketPayment(activity: CheckoutNewActivity, payment: SdkTicketPayment) {
            val task = PaymentTask(activity, payment)
            TaskDispatcher.dispatch(task)
        }

        /**
         * At most one of these warnings stays on screen: while the stored dialog is still added, a
         * new message is dropped. The dialog lives in customerData.warningDialog so the next call
         * can see it.
         */
        private fun showWarningDialog(activity: CheckoutNewActivity, message: String?) {
            if (activity.customerData.warningDialog != null && activity.customerData.warningDialog!!.isAdded) {
                return
            }
            activity.customerData.warningDialog = WarningDialogFragment.newWithSubMessage(message)
            activity.customerData.warningDialog!!.setSingleButton(true)
            activity.customerData.warningDialog!!.show(activity)
        }

        /**
         * Button handler that handleBalanceKeepWindow puts on finish_btn2 of a finished page: it
         * returns RESULT_OK, with the intent carrying the ticket sn when one was passed, and
         * closes the page.
         */
        private fun finishWithResult(intent: Intent?, activity: CheckoutNewActivity, view: View) {
            if (intent != null) {
                activity.setResult(Activity.RESULT_OK, intent)
            } else {
                activity.setResult(Activity.RESULT_OK)
            }
            activity.finish()
        }

        /**
         * Final save without pre-save. saveTicketPayments runs this on a new thread, so
         * prepareSubmit, submitPayment and the ticket save all start off the main thread.
         */
        private fun submitWithoutPreSave(activity: CheckoutNewActivity, ticketPayments: ArrayList<SdkTicketPayment>) {
            activity.prepareSubmit(false, ticketPayments, null)
        }

        /**
         * Continuation of OrderSourceUtil.requestMarkNo in finishPayment; it hands the mark number
         * to finishWithMarkNo, which saves the second ticket of a split sale.
         */
        private fun onMarkNoEntered(activity: CheckoutNewActivity, markNo: String) {
            activity.finishWithMarkNo(markNo)
        }

        /**
         * Hides the loading indicator, logs the message and restarts the payment through startPay
         * with whatever CheckoutSession.defaultPayMethod holds now.
         */
        private fun CheckoutNewActivity.logAndResume(msg: String) {
            hideLoading()
            AppLogger.getInstance().log(msg)
            startPay()
        }
    }

    private var payFinished = false
    /**
     * The ticket built by submitPayment. It is kept between a pre-save and the final save so the
     * final save reuses it with the mark number it already has, and it is set to null when an
     * online payment fails or the customer-pay commit reports an error.
     */
    private var localPreOrder: CheckoutTicket? = null
    private var isRetrying = false
    private var isResumed = false
    /**
     * Routes what happens after the customer screen: 0 makes useCustomerPoints run
     * handleCheckoutClick, 1 makes it open point exchange, and -1, set once points are applied,
     * makes it do neither. refreshCustomerView also lets the customer be edited only while it is
     * 0.
     */
    private var retryCount = 0
    private var netWarningDialog: NetWarningDialogFragment? = null
    // Set while an online payment waits for the network to come back
    private var waitingNetRecover = false
    private var wxPayMethod: SdkCustomerPayMethod? = null
    /**
     * Time at which the cashier confirmed the network warning; onNetStateChanged gives up on the
     * online payment once more than 300000 ms, five minutes, have passed since then.
     */
    private var netLostTime: Long = 0
    private var aliPayMethod: SdkCustomerPayMethod? = null
    private var exitRequested = false
    private var commInputDialog: CommInputDialog? = null
    private var remark: String? = null
    private var aggregateScanPay = false
    private var isOnlinePaying = false
    private var isScanPaying = false
    private var isFacePaying = false

    // 销售数据缓存
    private lateinit var payData: SaleCache
    // Intent 扩展数据
    private lateinit var extData: IntentExtras
    private lateinit var customerController: CustomerController
    private lateinit var saleCache: SaleCache
    private var lastPayCode: String? = null
    private var payType = 0
    private var ticketSn: String? = null
    private var orderNo: String? = null
    private var tradeNo: String? = null
    private var customerUid: String? = null
    private var tableNo: String? = null
    private var hasPrinted = false
    private var checkoutHelper: CheckoutHelper? = null
    private var isPreOrder = false
    private var isScanning = false
    private var mutiCodeToCustomer: MutiCodeToCustomer? = null
    private var isSyncing = false
    private var isCustomerChanged = false
    private var couponCostService: CouponCostService? = null
    private var scanResult: String? = null
    private var selectedView: View? = null
    private var currentPayMethod: SdkCustomerPayMethod? = null
    private var isPayMethodChanged = false
    private var lastPayMethod: SdkCustomerPayMethod? = null
    private var currentPosition = 0
    private var cashierToken: String? = null

    /**
     * Entries of the pay method grid in page order, built by loadPayMethods. setupPayMethodPager
     * pads it with placeholder entries through a sublist view, and onPayMethodClick maps a tapped
     * view id to an index in it, so the list order, padding and page sizes must stay in step.
     */
    private var payMethods: MutableList<SdkCustomerPayMethod> = ArrayList()
    /**
     * A deep copy of the logged-in cashier, taken when the activity object is built; submitPayment
     * stores it on the ticket as the sale's cashier.
     */
    private var cashier: SdkCashier? = SessionState.cashierData?.loginCashier?.deepCopy()
    private var onlinePayMethods: MutableList<SdkCustomerPayMethod> = ArrayList()
    /**
     * Read once, when the object is built, from the session's authority list.
     */
    private var hasSpecialAuth: Boolean = SessionState.hasAuth(1356752344715408820L)
    private var guiders: MutableList<SdkGuider>? = null

    /**
     * A guider already chosen on the sale seeds the guider list, so the guider checks in
     * selectPayMethod and submitCheckout find one and do not open the guider screen again.
     */
    init {
        if (SessionState.sellingManager?.sellingState?.guider != null) {
            guiders = ArrayList()
            guiders!!.add(SessionState.sellingManager.sellingState.guider)
        }
    }

    /**
     * Main-thread handler, made on first use.
     */
    private val uiHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * One PayMethodFragment per pager page. setupPayMethodPager clears and refills it, and
     * refreshCustomerView asks each fragment in it to refresh.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private var isFirstIn = true
    /**
     * Rows of the summary list, rebuilt by refreshPayData. Type 3 rows hold one pay method amount
     * each as a negative result with the method code in index; type 8 rows hold the group-buy
     * coupon deduction, also negative, and addPaidAmount, selectPayMethod and submitCheckout read
     * that type 8 row.
     */
    private var payInfoList: MutableList<PayInfoData> = ArrayList()

    // Appends the ticket tag names to the remark, separated by "、"
    private fun appendTicketTags() {
        // Nothing changes when no tags are chosen. Otherwise an existing remark gets ";" after it
        // and the tag names follow with the separator between them: remark "A" and tags X and Y
        // give "A;X", the separator, then "Y", while no remark gives the names alone.
        if (extData.ticketTags.isNotEmpty()) {
            remark = if (remark != null) "$remark;" else ""
            extData.ticketTags.forEachIndexed { index, tag ->
                remark = remark + tag.name
                if (index != extData.ticketTags.size - 1) {
                    remark = remark + "\u3001"
                }
            }
        }
    }

    /**
     * Called once the online payment is confirmed and isNewTicket is already set, so
     * submitCheckout passes its online branch and saves the ticket; only after that is face pay
     * told of the success and paymentInProgress cleared.
     */
    private fun onOnlinePayFinished() {
        submitCheckout()
        updateWxFacePayResult(true)
        CheckoutSession.paymentInProgress = false
    }

    // Waits up to 10 seconds for the selling calculation to finish, then starts the online payment
    private fun waitAndStartOnlinePay() {
        // Runs on a background thread started by startPaymentAfterPromo. It polls every 10 ms
        // until SellingManager.isCalculating turns false or 10000 ms pass; after a timeout the
        // payment still starts.
        val endTime = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < endTime && SellingManager.isCalculating) {
            SystemClock.sleep(10L)
        }
        // Posting to the content view brings the dialog change and the payment start back onto the
        // main thread.
        findViewById<RelativeLayout>(ViewIds.content_ll).post {
            dismissLoading()
            startOnlinePay()
        }
    }

    /**
     * Undoes updateBottomBar when the paid amount falls below the amount due: the discount and
     * coupon buttons work again, the change line and finish bar are hidden, and the real-take
     * amount returns to its large text size.
     */
    private fun resetRealTakeViews(realTake: BigDecimal) {
        findViewById<Button>(ViewIds.discount_btn).isEnabled = true
        findViewById<Button>(ViewIds.coupon_btn).isEnabled = true
        updateRealTakeText()
        findViewById<TextView>(ViewIds.real_take_str_tv).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.change_tv).visibility = View.GONE
        findViewById<RelativeLayout>(ViewIds.bottom_finish_ll).visibility = View.GONE
        val realTakeTv = findViewById<TextView>(ViewIds.real_take_tv)
        realTakeTv.isEnabled = true
        realTakeTv.textSize = 36.0f
        // Deposit sales show the prepay field in place of the real-take amount, so the real-take
        // view stays hidden for them.
        if (extData.receiveDeposit) {
            realTakeTv.visibility = View.GONE
        } else {
            realTakeTv.visibility = View.VISIBLE
        }
    }

    // state 1: network available again; otherwise the payment fails after 5 minutes offline
    private fun onNetStateChanged(state: Int) {
        // Events are ignored while the page is not active. Any state other than 1 counts as
        // offline, and the time limit is checked only when such an event arrives: with the warning
        // confirmed at T, an offline event at T+301 s fails the payment, while one at T+200 s
        // leaves it waiting.
        if (isActive) {
            if (state == 1) {
                if (waitingNetRecover) {
                    dismissLoading()
                    waitingNetRecover = false
                    startPaymentAfterPromo(10)
                }
            } else if (waitingNetRecover && System.currentTimeMillis() - netLostTime > 300000L) {
                // Gives up: the online payment is reported as failed, and finishFailedOnlinePay
                // drops any pre-saved ticket and brings the buttons back.
                dismissLoading()
                waitingNetRecover = false
                showToast(R.string.online_pay_fail)
                if (isActive) {
                    finishFailedOnlinePay()
                }
            }
        }
    }

    // Replaces the generic scan pay method by the concrete one matching the scanned pay code
    private fun backOnlinePayMethod(payMethod: SdkCustomerPayMethod?, amount: BigDecimal) {
        // Called with the method and amount returned by the scanner screens (requests 220 to 222).
        // The amount is stored in CheckoutSession.payMethodAmounts under the concrete method
        // matching the scanned code where one can be found.
        AppLogger.getInstance().log(tag, "backOnlinePayMethod: payMethod=" + payMethod + ", amount=" + TextUtil.formatAmount(amount))
        // The method must not be null; the scanner results pass it through nullable casts without
        // a check.
        val code = payMethod!!.code
        // Code -999999999 is the merged entry loadPayMethods builds from the merge setting's
        // alipay and wxpay methods. With a scanned code the merged key is removed and the amount
        // goes to wxpayMethod when PayCodeUtil.isPayCodeEighteen accepts the code, else to
        // alipayMethod; without a code nothing returns here and the merged entry itself is stored
        // at the end.
        if (code == -999999999 && payMethodsMerged) {
            if (!payData.getPayCode().isNullOrEmpty()) {
                CheckoutSession.payMethodAmounts.remove(CheckoutSession.payMethodAmounts.keys.firstOrNull { it.code == -999999999 })
                if (PayCodeUtil.isPayCodeEighteen(payData.getPayCode())) {
                    CheckoutSession.payMethodAmounts[wxpayMethod!!] = amount
                } else {
                    CheckoutSession.payMethodAmounts[alipayMethod!!] = amount
                }
                // The engine's discount context still names the merged code, so its pay method
                // entry gets the concrete code as well, keeping a later recalculation tied to the
                // method really paid.
                val discountResult: DiscountResult? = SessionState.sellingManager.sellingState.discountResult
                if (discountResult != null) {
                    val paymethods = discountResult.discountContext.paymethods
                    val paymethod = paymethods.firstOrNull { it.code == -999999999 }
                    if (paymethod != null) {
                        paymethod.code = if (PayCodeUtil.isPayCodeEighteen(payData.getPayCode())) {
                            wxpayMethod!!.code
                        } else {
                            alipayMethod!!.code
                        }
                    }
                    return
                }
                return
            }
        }
        // Code -11111111 is the combined entry loadPayMethods adds for methods flagged
        // isAbcJiaxingScan. Any earlier amount under the combined code or the three concrete codes
        // is removed first, so a second scan replaces the first one instead of adding to it.
        if (payMethod.code == -11111111 || payMethod.isAbcJiaxingScan) {
            if (!payData.getPayCode().isNullOrEmpty()) {
                CheckoutSession.payMethodAmounts.remove(CheckoutSession.payMethodAmounts.keys.firstOrNull { it.code == -11111111 })
                CheckoutSession.payMethodAmounts.remove(CheckoutSession.payMethodAmounts.keys.firstOrNull { it.code == -1097 })
                CheckoutSession.payMethodAmounts.remove(CheckoutSession.payMethodAmounts.keys.firstOrNull { it.code == -1099 })
                CheckoutSession.payMethodAmounts.remove(CheckoutSession.payMethodAmounts.keys.firstOrNull { it.code == -1101 })
                // The concrete code follows the scanned code's format: isPayCodeEighteen gives
                // -1097, else isPayCodeSixteenToTwentyFour gives -1099, else -1101, each looked up
                // in onlinePayMethods.
                val method = if (PayCodeUtil.isPayCodeEighteen(payData.getPayCode())) {
                    onlinePayMethods.firstOrNull { it.code == -1097 }
                } else if (PayCodeUtil.isPayCodeSixteenToTwentyFour(payData.getPayCode())) {
                    onlinePayMethods.firstOrNull { it.code == -1099 }
                } else {
                    onlinePayMethods.firstOrNull { it.code == -1101 }
                }
                if (method != null) {
                    CheckoutSession.payMethodAmounts[method] = amount
                    return
                }
                // No method matches: a warning asks for a new code and no amount is stored, so the
                // summary shows nothing for this scan.
                val fragment: BaseDialogFragment = WarningDialogFragment.newWithMessageRes(R.string.invalid_payment_code_please_retry)
                fragment.showDialog(activity)
                return
            }
        }
        // Every other method, and the merged or combined entries when no code was scanned, keep
        // the amount under the method exactly as given.
        CheckoutSession.payMethodAmounts[payMethod] = amount
    }

    /**
     * Undoes one online payment attempt while holding the activity's monitor. An existing
     * pre-saved ticket is cleared only when clearLocalPreOrder is true; the entered amount, the
     * face-pay result and paymentInProgress are reset before the buttons come back.
     */
    @Synchronized
    private fun resetOnlinePay(clearLocalPreOrder: Boolean) {
        if (localPreOrder != null) {
            if (clearLocalPreOrder) {
                localPreOrder!!.clearCurrentTicket()
            }
            // A new code is generated only when a pre-saved ticket existed, so the next attempt
            // gets a new sn; without one the current code is kept.
            extData.generateCode()
            localPreOrder = null
        }
        updateWxFacePayResult(false)
        isPreOrder = false
        payData.setInputAmount(null)
        CheckoutSession.paymentInProgress = false
        enableCheckoutButtons()
    }

    /**
     * Starts the online payment for CheckoutSession.defaultPayMethod, which submitCheckout sets to
     * the first online method among the amounts; with no default method nothing happens.
     */
    private fun startOnlinePay() {
        AppLogger.getInstance().log(tag, "\u53d1\u8d77\u5728\u7ebf\u652f\u4ed8, \u652f\u4ed8\u65b9\u5f0f\uff1a" + CheckoutSession.defaultPayMethod)
        val payMethod = CheckoutSession.defaultPayMethod
        if (payMethod != null) {
            // Several online methods share the amount: the pay screen opens at once, without
            // pre-saving.
            if (CheckoutSession.isMultiOnlinePay()) {
                startMultiOnlinePay()
                return
            }
            // Methods other than face pay may pre-save the ticket before the pay screen opens, so
            // the ticket exists before money is taken; face pay goes through startWxFacePay
            // instead.
            if (!payMethod.isWxFacePay) {
                var preSave = true
                // Pre-save is skipped when any amount uses a coupon pay method, when a group-buy
                // method or prepared coupons exist, for deposits, and for an order-mode sale that
                // returns and exchanges goods at once.
                for (entry in CheckoutSession.payMethodAmounts.entries) {
                    if (entry.key != null && entry.key.isCouponPay) {
                        AppLogger.getInstance().log("isCouponPay\uff0c\u4e0d\u9884\u4fdd\u5b58\u5355\u636e")
                        preSave = false
                        break
                    }
                }
                if (CheckoutSession.tuangouPayMethod != null || CouponApi.usePrepareCoupons.isNotEmpty() || ThirdPartyCouponApi.pendingPrepares.isNotEmpty()) {
                    AppLogger.getInstance().log("\u5b58\u5728\u56e2\u8d2d\u5238\uff0c\u4e0d\u9884\u4fdd\u5b58\u5355\u636e")
                    preSave = false
                }
                if (extData.receiveDeposit) {
                    AppLogger.getInstance().log("\u6536\u5b9a\u91d1\uff0c\u4e0d\u9884\u4fdd\u5b58\u5355\u636e")
                    preSave = false
                }
                // No pre-save while returning and exchanging goods at the same time
                val shouldPreSave = if (CheckoutSession.checkoutState!!.isOrderMode
                        && CheckoutSession.sellingData!!.tempReturnList.isNotEmpty()
                        && CheckoutSession.sellingData!!.tempExchangeList.isNotEmpty()) {
                    false
                } else {
                    preSave
                }
                // Pre-save path: submitPayments builds the payments and pre-saves the ticket, and
                // only its success opens the pay screen; an error shows the message and leaves the
                // cashier on this page.
                if (shouldPreSave) {
                    showLoading()
                    submitPayments(object : PayListener {
                        override fun error(msg: String?) {
                            dismissLoading()
                            showToastText(msg)
                        }

                        override fun success() {
                            dismissLoading()
                            goToPayActivity(SessionState.appConfig.useNewOnlinePay)
                        }
                    })
                    return
                }
                // Without pre-save the pay screen opens at once with the request built from the
                // current session.
                goToPayActivity(SessionState.appConfig.useNewOnlinePay)
                return
            }
            startWxFacePay(payMethod)
        }
    }

    // ==================== Fields ====================

    private var sellingManager: SellingManager? = null

    // 客户与积分数据控制器
    private lateinit var customerData: CustomerController

    // 支付状态数据
    private lateinit var statusData: PayStatusData

    /**
     * Set by loadPayMethods to the merge setting's wxpay method and kept only when both merged
     * methods are available; backOnlinePayMethod moves scanned amounts onto it.
     */
    private var wxpayMethod: SdkCustomerPayMethod? = null

    // 支付方式
    private var parkedPayMethod: SdkCustomerPayMethod? = null

    /**
     * Starts as the logged-in cashier copy. After another cashier authorizes a pay method in
     * requestCashierAuth, that cashier's permissions are checked for the rest of the page.
     */
    private var currentCashier: SdkCashier? = cashier

    /**
     * Cleared when a method is parked. The first onCustomFlagRefresh replay sets it and keeps
     * parkedPayMethod; a later replay then clears the parked method.
     */
    private var isNotFirstOnRestore: Boolean = false

    private var shouldProcessPayResult = false

    /**
     * When set, the back flow resets the session and returns RESULT_OK at once, skipping the mode
     * and coupon resets.
     */
    private var markNumber: Boolean = false

    private var isAppointment: Boolean = false

    /**
     * While set, handleBackExit refuses to leave, as it does while a payment is in progress.
     */
    private var isCashierValidated: Boolean = false

    private var pendingCustomerLoad: Boolean = false

    // ==================== Back / Exit Handling ====================

    private fun handleBackExit() {
        // Back is refused while a payment runs. Then, in order: an unpaid takeout sale must be
        // paid, an unpaid appointment sale posts SaleEvent type 1 and closes, markNumber closes
        // with RESULT_OK, and any other sale resets the mode and session before its result code is
        // chosen.
        if (CheckoutSession.paymentInProgress || isCashierValidated) {
            AppLogger.getInstance().log("正在发起支付，无法返回")
            return
        }

        // --- Take-out order guard ---
        if (extData.isFromTakeout && !CheckoutSession.fullyPaid) {
            showMessage(R.string.takeout_order_checkout_back_tip)
            return
        }

        // --- Appointment mode? Just finish ---
        if (!CheckoutSession.fullyPaid) {
            // checkoutState must already be set; initCheckoutData sets it in onCreate.
            val checkoutState = CheckoutSession.checkoutState!!
            if (checkoutState.appointmentMode) {
                val saleEvent = SaleEvent()
                saleEvent.setType(1)
                BusProvider.getInstance().post(saleEvent)
                finish()
                return
            }
        }

        if (markNumber) {
            CheckoutSession.reset()
            setResult(Activity.RESULT_OK)
            finish()
            return
        }

        // --- Reset state ---
        SessionState.resetMode(SessionState.defaultMode)
        // The shared selling manager's started flag and pending hang orders are cleared before the
        // session reset, so the next checkout starts from a clean state.
        SessionState.sellingManager.checkoutStarted = false
        HangReceiptManager.clearPendingHangOrders()
        CheckoutSession.reset()

        // Self-service mode returns RESULT_CANCELED without touching the mark number or coupons.
        when {
            DeviceUtil.isSelfServiceMode() -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            else -> {
                // Applied coupons are given back through resetCoupon, which also recalculates the
                // sale.
                MarkNoUtil.clearMarkNo(tag)
                if (CheckoutSession.couponsApplied) {
                    resetCoupon()
                }
                when {
                    DeviceUtil.isRestaurantMode() -> {
                        // In restaurant mode a sale not opened from fromDianDan is replaced by an
                        // empty SellingData before RESULT_CANCELED is returned.
                        if (!extData.fromDianDan) {
                            SessionState.sellingManager.sellingState = SellingData()
                        }
                        setResult(Activity.RESULT_CANCELED)
                    }
                    else -> {
                        val checkoutState = CheckoutSession.checkoutState!!
                        val hasPendingOrder = checkoutState.hasPendingOrder
                        // A sale with a pending order, or already paid, returns RESULT_OK;
                        // otherwise the customer's discount and pay info are dropped and
                        // RESULT_CANCELED is returned.
                        if (hasPendingOrder || CheckoutSession.fullyPaid) {
                            setResult(Activity.RESULT_OK)
                        } else {
                            resetCustomerInfo()
                            setResult(Activity.RESULT_CANCELED)
                        }
                    }
                }
                finish()
            }
        }
    }

    /**
     * Asks the server to cancel the scanned online payment for payData.externalOrderNo and the
     * online amount. The loading dialog and the request share one tag, and adding it to
     * requestTags lets onHttpRespond handle the answer and show the refund result.
     */
    private fun cancelOnlinePayScan() {
        AppLogger.getInstance().log("支付扫码在线发起退款:" + payData.externalOrderNo)
        val cancelScanFlag = tag + "onlinePayScanCancel"
        showLoadingDialog(0, cancelScanFlag)
        val payMethodCode = CheckoutSession.defaultPayMethod!!.code
        OnlinePayApi.onlinePayCancel(payMethodCode, payData.externalOrderNo, CheckoutSession.adjustmentAmount, cancelScanFlag)
        addRequestTag(cancelScanFlag)
    }

    /**
     * Hands the sale to the built-in payment terminal with the generated code as order number.
     * Without a terminal nothing happens and the cashier stays on the page.
     */
    private fun callThirdPay(externalOrderNo: String, payMethod: SdkCustomerPayMethod) {
        AppLogger.getInstance().log(tag, "callThirdPay: sn = " + externalOrderNo + ", sdkCustomerPayMethod = " + payMethod)
        val appContext = ManagerApp.getAppContext()
        val payEquipment: InnerPayEquipment? = ManagerApp.payEquipmentManager.getEquipment(appContext)
        if (payEquipment == null) {
            return
        }
        val code = payMethod.code
        val checkoutState = CheckoutSession.checkoutState!!
        val thirdPayOrderJson = checkoutState.buildThirdPayOrderJson(payMethod.name)
        val payData = PayData()
        val sellingData = CheckoutSession.sellingData!!
        payData.amount = sellingData.payAmount
        payData.orderNo = externalOrderNo
        // The payment type is the first entry of SessionState.payMethods with the same code; when
        // none matches, the terminal's PayData has no payment type set.
        for (sdkPaymentType in SessionState.payMethods) {
            if (sdkPaymentType.code == code) {
                payData.paymentType = sdkPaymentType
                break
            }
        }
        payData.setOrderInfo(thirdPayOrderJson)
        // The terminal's answer may carry no third-party record. Either way autoConfirm is turned
        // off and isNewTicket set, so the second submitCheckout passes both the auto-confirm block
        // and the online branch and saves the ticket.
        payEquipment.offerPayOrderInfo(payData) { sdkThirdPartyPayment: SdkThirdPartyPayment? ->
            if (sdkThirdPartyPayment != null) {
                CheckoutSession.thirdPartyPayments = ArrayList()
                CheckoutSession.thirdPartyPayments!!.add(sdkThirdPartyPayment)
            }
            CheckoutSession.autoConfirm = false
            CheckoutSession.isNewTicket = true
            submitCheckout()
        }
    }

    /**
     * Posts TakeOutPayEvent on the bus when a sale finishes or when an already saved hang order
     * closes the page.
     */
    private fun reportTakeOutPayResult() {
        BusProvider.getInstance().post(TakeOutPayEvent())
    }

    /**
     * Restarts checkout after a recalculation left an online method in the amounts: the buttons
     * come back, fullyPaid is cleared so submitCheckout does not treat the call as a repeat, and
     * submitCheckout runs again.
     */
    private fun returnAfterOnlinePayCancel() {
        enableCheckoutButtons()
        CheckoutSession.fullyPaid = false
        submitCheckout()
    }

    /**
     * Runs on the UI thread after each recalculation reported by onRerunPromotion, which has just
     * cleared the pay method amounts. A parked selection is replayed first; otherwise pending
     * points or coupon work is finished and the summary is rebuilt.
     */
    private fun onCustomFlagRefresh() {
        // This replays a selection parked in parkedPayMethod by the guider or ticket page. The
        // isClick value passed is the inverse of shouldProcessPayResult.
        if (discountManual) {
            discountManual = false
            selectPayMethod(parkedPayMethod!!, !shouldProcessPayResult)
            if (shouldProcessPayResult) {
                shouldProcessPayResult = false
            }
            // The first refresh after parking keeps parkedPayMethod. Later refreshes clear it,
            // because isNotFirstOnRestore is true by then.
            if (isNotFirstOnRestore) {
                parkedPayMethod = null
            }
            isNotFirstOnRestore = true
            return
        }

        // Points were applied: useCustomerPoints runs while retryCount still holds its routing
        // value, then retryCount becomes -1 so later calls do nothing.
        if (customerData.isPointsUsed) {
            customerData.isPointsUsed = false
            useCustomerPoints()
            refreshPayData()
            retryCount = -1
        } else if (customerData.isCouponPending) {
            // A coupon change only needs the summary rebuilt; a pending reward also asks the
            // controller to check the reward coupon.
            customerData.isCouponPending = false
            refreshPayData()
            if (customerData.isRewardPending) {
                customerData.checkRewardCouponInfo(this)
            }
        } else {
            refreshPayData()
        }
    }

    // ==================== Online Pay / Cashier ====================

    private fun reportPayResult() {
        // Cancels a pending online payment. Appointment sales cancel by local order number when
        // one is known, else by ticket uid; other sales cancel by checkoutState.exchangeRuleUid,
        // the uid made per page in initCheckoutData.
        if (isAppointment) {
            if (payData.localOrderNo != null) {
                OnlinePayApi.cancelPaymentAsync(payData.localOrderNo, null, CheckoutSession.defaultPayMethod!!.code, tag)
            } else {
                OnlinePayApi.cancelPaymentAsync(null, SessionState.sellingManager.ticketUid, CheckoutSession.defaultPayMethod!!.code, tag)
            }
        } else {
            OnlinePayApi.cancelOnlinePay(CheckoutSession.checkoutState!!.exchangeRuleUid, null, tag)
        }
    }

    /**
     * Only restaurant mode pushes the sale's tables to TableStatusDao; submitPayment calls this
     * right after the ticket is saved.
     */
    private fun reportCustomerInfo() {
        if (DeviceUtil.isRestaurantMode()) {
            TableStatusDao.getInstance().updateTableStatus(CheckoutSession.sellingData!!.tables)
        }
    }

    /**
     * Returns false when currentCashier may use the method. Otherwise it shows the refusal, opens
     * an authorization dialog and returns true so the caller stops; authorization makes the
     * authorizing cashier current and runs selectPayMethod again with the same arguments, while
     * cancel drops the selection.
     */
    private fun requestCashierAuth(payMethod: SdkCustomerPayMethod, isClick: Boolean): Boolean {
        return when {
            CashierPermissionChecker.instance.isPermitted(payMethod.code, currentCashier) -> false
            else -> {
                showMessage(getString(R.string.current_cashier_not_allow_payment, payMethod.displayName))
                val authDialog = AuthDialogFragment.newInstance(-1L)
                authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onCashierAuthed(cashier: SdkCashier) {
                        currentCashier = cashier
                        selectPayMethod(payMethod, isClick)
                    }

                    override fun onCancel() {
                    }
                })
                authDialog.show(this)
                true
            }
        }
    }

    /**
     * Applies a method after onPayMethodSelected's gates. Checks run in order: a customer for pass
     * products, cashier permission, one online method per sale, a guider, the required ticket
     * tags; then combine mode opens the amount dialog, while single mode routes by code.
     */
    private fun selectPayMethod(payMethod: SdkCustomerPayMethod, isClick: Boolean) {
        // Pass products need a customer; checkCustomerRequired shows its dialog and this call
        // stops.
        if (checkCustomerRequired()) return

        if (requestCashierAuth(payMethod, isClick)) return

        // 混合支付判断
        if (CheckoutSession.payMethodAmounts.size > 0) {
            // One online method per sale: a new online method is refused when the amounts already
            // hold a different online code or any external pay code. For example, an existing
            // online code A blocks online code B, while choosing A again passes unless A is an
            // external code.
            val isOnline = payMethod.isOnlinePay || SessionState.externalPayCodes.contains(payMethod.code)
            if (isOnline) {
                val repeatMethod = CheckoutSession.payMethodAmounts.keys.firstOrNull { existing ->
                    (existing.isOnlinePay && existing.code != payMethod.code) || SessionState.externalPayCodes.contains(existing.code)
                }
                if (repeatMethod != null) {
                    showMessage(R.string.online_payment_can_not_combine)
                    return
                }
            }
        }

        // No guider yet: the method is parked and the guider screen opens with target 1, so
        // request 41 replays it through onPayMethodSelected.
        if (SettingsLoader.needGuider && ListUtil.isEmpty(guiders)) {
            parkedPayMethod = payMethod
            isNotFirstOnRestore = false
            toGuiderSelect(1)
            return
        }
        // A required tag group is unmet (see checkRequiredTicketTags): the method is parked and
        // the label screen opens with target 1, which request 225 replays.
        if (!CheckoutSession.ticketEnabled) {
            parkedPayMethod = payMethod
            isNotFirstOnRestore = false
            toExtSelect(1)
            return
        }
        // All gates passed, so nothing stays parked.
        parkedPayMethod = null

        // Combine mode: earlier amounts are summed in map order up to this method's own entry,
        // whose amount is kept as the current value; entries after it are not counted.
        if (CheckoutSession.handledFlag) {
            var totalAmount = BigDecimal.ZERO
            var methodAmount: BigDecimal? = null

            for ((existing, value) in CheckoutSession.payMethodAmounts) {
                if (existing == payMethod) {
                    methodAmount = value
                    break
                }
                totalAmount = totalAmount.add(value)
            }

            // The type 8 row is negative, so subtracting it counts the coupon deduction as
            // covered. Example: due 100, an earlier method holds 30 and the coupon row is -20, so
            // 50 is covered and 50 remains.
            payInfoList.find { it.type == 8 }?.let {
                totalAmount = totalAmount.subtract(it.result)
            }

            val inputAmount = getPrepayAmount()
            var remainingAmount = inputAmount.subtract(totalAmount)

            val code = payMethod.code
            // Code 19 offers the controller's balance in place of the remainder.
            if (code == 19) {
                remainingAmount = customerData.balance
            } else if (code == 2) {
                val customerMoney = CheckoutSession.sellingData!!.customer.money
                val totalBalance = customerMoney.add(customerData.balance)
                if (totalBalance.compareTo(BigDecimal.ZERO) <= 0) {
                    showMessage(getString(R.string.hys_customer_balance_less) + NumberUtil2.formatMoney(CheckoutSession.sellingData!!.customer.money))
                } else if (totalBalance.compareTo(remainingAmount) <= 0) {
                    remainingAmount = totalBalance
                }
            } else if (code == 10) {
                // Code 10 does not use the amount dialog: points must be usable at this time and
                // the customer must hold a positive point balance, and then the point exchange
                // screen opens with the pending amount.
                if (!isLimitDateValid()) {
                    showMessage(R.string.can_not_exchange_point_now)
                    return
                }
                val sellingData = CheckoutSession.sellingData!!
                if (sellingData.customer.point.compareTo(BigDecimal.ZERO) > 0) {
                    ActivityNavigator.openPointExchange(
                        this,
                        customerData.usePoint,
                        customerData.maxPoint,
                        CheckoutSession.pendingAmount
                    )
                } else {
                    showMessage(R.string.point_not_enough)
                }
                return
            }

            // Opens the amount dialog with the method's current amount, or the remainder when it
            // has none, and the remainder as the second value.
            ActivityNavigator.showCustomerPayMethod(this, payMethod, methodAmount ?: remainingAmount, remainingAmount)
            return
        }

        // 会员支付需先选择会员
        val code = payMethod.code
        // Single mode: codes 2 and 10 need a customer. retryCount keeps which was chosen, 0 for
        // code 2 and 1 for code 10, so useCustomerPoints can carry on after the customer is
        // picked.
        if (code == 2 || code == 10) {
            val sellingData = CheckoutSession.sellingData!!
            if (sellingData.customer == null) {
                retryCount = if (payMethod.code == 2) 0 else 1
                openCustomerDetail()
                return
            }
        }

        // 购物卡余额校验
        if (customerData.shoppingCard != null) {
            // With a shopping card chosen, its balance must cover CheckoutSession.tipAmount or the
            // method is refused.
            if (customerData.balance < CheckoutSession.tipAmount) {
                showMessage(getString(R.string.shopping_card_amount_insufficient))
                return
            }
        }

        // 待支付金额
        val payAmount = addPaidAmount(getPrepayAmount())

        // Single-mode routes, where payAmount is the amount due less the coupon deduction: code 1
        // opens the amount input, scan codes and POS scan clients open the scanner, code 10 pays
        // by points, code 2 goes through handleCheckoutClick, and any other method takes the whole
        // amount.
        when {
            code == 1 -> {
                ActivityNavigator.openPayInput(this, payMethod, payAmount, payAmount, !CheckoutSession.handledFlag)
            }
            code == -999999999 || code == 11 || code == 13 || code == -11111111 || payMethod.isPosScanClient -> {
                ActivityNavigator.openCheckoutScanner(this, payMethod, payAmount, false)
            }
            code == 10 -> {
                if (!isLimitDateValid()) {
                    showMessage(R.string.can_not_exchange_point_now)
                    return
                }
                val sellingData = CheckoutSession.sellingData!!
                if (sellingData.customer.point.compareTo(BigDecimal.ZERO) > 0) {
                    // Points must cover the whole amount in single mode: when the money the engine
                    // gets from the applied points is below payAmount, a message names that money
                    // and the method is not taken.
                    val pointUsage = sellingData.discountResult.discountOptimization.applyingCustomerPoint
                    val appliedMoneyFromCustomerPoint = pointUsage.appliedMoneyFromCustomerPoint
                    if (appliedMoneyFromCustomerPoint.compareTo(payAmount) < 0) {
                        showMessage(getString(R.string.point_not_enough_choose_combine_pay, NumberUtil2.formatMoney(appliedMoneyFromCustomerPoint)))
                        return
                    }
                    // Points cover it: the point amount becomes the engine's applied points,
                    // payMode is 1, retryCount is 1 and the sale recalculates; onCustomFlagRefresh
                    // goes on after the recalculation.
                    customerData.isDiscountApplied = false
                    CheckoutSession.sellingData!!.pointMoney = BigDecimal.ZERO
                    CheckoutSession.sellingData!!.customerPointAmount = pointUsage.appliedCustomerPoint
                    CheckoutSession.sellingData!!.payMode = 1
                    retryCount = 1
                    resetSaleState()
                    return
                }
                showMessage(R.string.point_not_enough)
            }
            code == 2 -> {
                handleCheckoutClick(isClick)
            }
            else -> {
                // Any other method stores the full amount and redraws the summary, which shows the
                // finish bar once the amount is covered.
                CheckoutSession.payMethodAmounts[payMethod] = payAmount
                refreshPayData()
            }
        }
    }

    private var lastRequestTag: String? = null
    private var paymentStarted = false
    private var paymentFinished = false

    // 发票上传参数
    private var invoiceCarrierNo: String? = null
    private var invoiceBuyerName: String? = null
    private var invoiceCarrierType: String? = null
    private var invoiceDonationCode: String? = null
    private var invoiceBuyerId: String? = null
    private var customerLoaded2: Boolean = false

    var viewCache: MutableMap<Int, View>? = null

    /**
     * 请求在线三方支付
     */
    private fun requestPayment(cancelDelayCnt: Int, payCode: Int, requestTag: String) {
        // 调用API
        if (isAppointment) {
            // Appointment sales pay by exchangeRuleUid without the cancel delay count, others by
            // ticket with it; both send the scanned payData.payCode, the online amount and the
            // products, and the tag is then added to requestTags.
            OnlinePayApi.payOnline(CheckoutSession.checkoutState!!.exchangeRuleUid, payData.payCode, CheckoutSession.adjustmentAmount, payCode, CheckoutSession.sellingData!!.products, requestTag)
        } else {
            OnlinePayApi.payOnlineByTicket(CheckoutSession.checkoutState!!.exchangeRuleUid, payData.payCode, CheckoutSession.adjustmentAmount, payCode, cancelDelayCnt, CheckoutSession.sellingData!!.products, requestTag)
        }

        // 等待在线支付结果
        addRequestTag(requestTag)
    }

    /**
     * Tells the face-pay helper of the outcome only when the default method is face pay; for other
     * methods the call does nothing.
     */
    private fun updateWxFacePayResult(isSuccess: Boolean) {
        if (CheckoutSession.defaultPayMethod != null && CheckoutSession.defaultPayMethod!!.isWxFacePay) {
            if (isSuccess) WxApiHelper.updateWxpayfacePaySuccess() else WxApiHelper.updateWxpayfacePayError()
        }
    }

    /**
     * 检查散客的支付码是否对应会员
     */
    private fun checkOnlinePayment() {
        // No customer lookup in combine mode, when the logged-in cashier has an authorizer, or
        // without a scanned code: the payment starts at once.
        if (CheckoutSession.handledFlag || SessionState.cashierData.loginCashier.authorizer != null || TextUtils.isEmpty(payData.payCode)) {
            startPay()
            return
        }

        // With flagV1 set and the method allowed, the scanned code is first looked up for a
        // customer. Only a traveler result goes on, by opening the traveler screen; a null or
        // non-traveler result shows a message and the payment does not start from here.
        if (SettingsLoader.flagV1 && isPayMethodAllowed(CheckoutSession.defaultPayMethod!!.code.toInt())) {
            hideProgress()
            queryCustomerByMutiCode(CheckoutSession.defaultPayMethod!!.code.toInt(), payData.payCode!!, object : Function2<MutiCodeToCustomer?, String?, kotlin.Unit> {
                override fun invoke(mutiCodeToCustomer: MutiCodeToCustomer?, msg: String?) {
                    if (mutiCodeToCustomer == null) {
                        showMessage("散客的支付码 查询会员信息为空")
                        return
                    }
                    AppLogger.getInstance().info("散客的支付码 查询会员信息：${GsonUtil.getGson().toJson(mutiCodeToCustomer)}")
                    if (mutiCodeToCustomer.isTravel) {
                        dismissLoading()
                        customerData.setLoading(true)
                        // Kept so submitPayment can put it on the ticket as the travel customer;
                        // loadCustomer and request 405 clear it when a real customer replaces it.
                        multiCodeCustomer = mutiCodeToCustomer
                        ActivityNavigator.startTravelerToCustomer(this@CheckoutNewActivity, mutiCodeToCustomer)
                    } else {
                        showMessage("${mutiCodeToCustomer.uid}")
                    }
                }
            })
        } else {
            startPay()
        }
    }

    /**
     * 处理收银按钮点击
     */
    private fun handleCheckoutClick(isClick: Boolean) {
        // payAmount is the amount due less the coupon deduction. Nothing happens when it is
        // negative or the sale has no customer.
        val payAmount = addPaidAmount(CheckoutSession.pendingAmount)
        if (payAmount < BigDecimal.ZERO || CheckoutSession.sellingData!!.customer == null) {
            return
        }

        // 是否有导购员
        if (SettingsLoader.flagM2 && ListUtil.isNotEmpty(guiders)) {
            // With flagM2 set and guiders present, the code 2 method is parked and the guider
            // screen opens with target 1.
            parkedPayMethod = payMethods.find { it.code == 2 }
            toGuiderSelect(1)
            return
        }

        if (!CheckoutSession.ticketEnabled) {
            parkedPayMethod = payMethods.find { it.code == 2 }
            toExtSelect(1)
            return
        }

        // Callback of the customer-pay dialog: onResult opens the add-customer screen, and
        // onConfirm, once the controller is verified, opens the amount dialog in combine mode or
        // stores the full amount under code 2 in single mode; an unverified confirm drops the
        // customer pay info.
        val callbackMq = object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                openCustomerDetailForAdd()
            }

            override fun onConfirm() {
                if (customerData.isVerified()) {
                    customerData.setVerified(true)
                    if (CheckoutSession.handledFlag) {
                        ActivityNavigator.showCustomerPayMethod(this@CheckoutNewActivity, payMethods.find { it.code == 2 }, payAmount, payAmount)
                    } else {
                        val payMethod = payMethods.find { it.code == 2 }
                        if (payMethod != null) {
                            CheckoutSession.payMethodAmounts.put(payMethod, payAmount)
                            refreshPayData()
                        }
                    }
                } else {
                    onCustomerResetStatic(this@CheckoutNewActivity)
                }
            }

            override fun onCancel() {}
        }

        // The controller's state is reset before the amounts are read.
        customerData.resetState()
        var paidAmount = BigDecimal.ZERO

        var otherPayAmount = BigDecimal.ZERO
        // The code 2 amount, if any, is kept aside, and every other method's amount adds up in
        // otherPayAmount.
        for ((payMethod, amount) in CheckoutSession.payMethodAmounts) {
            if (payMethod.code == 2) {
                paidAmount = amount
                continue
            }
            otherPayAmount = otherPayAmount.add(amount)
        }

        // With no code 2 amount yet, deposits use the prepay amount and other sales what the other
        // methods leave: due 100 with 30 elsewhere gives 70.
        if (paidAmount.compareTo(BigDecimal.ZERO) == 0) {
            if (extData.receiveDeposit) {
                paidAmount = extData.prepayAmount
            } else {
                paidAmount = payAmount.subtract(otherPayAmount)
            }
        }

        // When verifyCustomerPay passes at once, combine mode opens the amount dialog with that
        // amount and the remainder; single mode stores the deposit amount or the full payAmount,
        // not the computed share, under code 2.
        if (customerData.verifyCustomerPay(this, paidAmount, callbackMq, isClick)) {
            if (CheckoutSession.handledFlag) {
                ActivityNavigator.showCustomerPayMethod(this, payMethods.find { it.code == 2 }, paidAmount, payAmount.subtract(otherPayAmount))
            } else {
                val payMethod = payMethods.find { it.code == 2 }
                if (payMethod != null) {
                    if (extData.receiveDeposit) {
                        CheckoutSession.payMethodAmounts.put(payMethod, extData.prepayAmount)
                    } else {
                        CheckoutSession.payMethodAmounts.put(payMethod, payAmount)
                    }
                }
                refreshPayData()
            }
            return
        }
    }

    /**
     * 上传发票
     */
    private fun uploadInvoice(payment: SdkTicketPayment?) {
        // Shows progress, then sends the buyer and carrier fields gathered for the Taiwan invoice
        // together with the products from a background thread; InvoiceUploadCallback saves the
        // ticket on success.
        showLoading("上傳發票..")
        BackgroundExecutor.getInstance().execute {
            TaskDispatcher.uploadInvoice(invoiceBuyerId, invoiceCarrierType, invoiceCarrierNo, invoiceDonationCode, invoiceBuyerName, CheckoutSession.sellingData!!.products, InvoiceUploadCallback(this, payment))
        }
    }

    private fun isCheckoutDataValid(): Boolean {
        // A sale needs goods before paying: return or exchange sales need a temporary return or
        // exchange line, other sales at least one product. A failure logs, shows a toast and
        // returns false.
        if (isSellingActive()) {
            if (CheckoutSession.sellingData!!.tempReturnList.isEmpty() && CheckoutSession.sellingData!!.tempExchangeList.isEmpty()) {
                AppLogger.getInstance().log(getString(R.string.checkout_exception))
                showToastRes(R.string.checkout_exception)
                return false
            }
        } else {
            if (CheckoutSession.sellingData!!.products.isEmpty()) {
                AppLogger.getInstance().log(getString(R.string.checkout_exception))
                showToastRes(R.string.checkout_exception)
                return false
            }
        }
        return true
    }

    /**
     * 按预付券的支付方式选中支付方式
     */
    private fun applyPrepareCoupons() {
        // A prepared coupon selects its own pay method; when both kinds exist, the V2 coupon's
        // method is set last and is kept.
        val usePrepareCoupon = CheckoutSession.sellingData!!.usePrepareCoupons?.getOrNull(0)
        if (usePrepareCoupon != null) {
            val payMethod = SessionState.payMethods.find { it.code == usePrepareCoupon.payMethodCode }
            CheckoutSession.selectedPayMethod = payMethod
        }

        val usePrepareCouponV2 = CheckoutSession.sellingData!!.usePrepareCouponsV2?.getOrNull(0)
        if (usePrepareCouponV2 != null) {
            val payMethod = SessionState.payMethods.find { it.code == usePrepareCouponV2.payMethodCode }
            CheckoutSession.selectedPayMethod = payMethod
        }


        // The summary is redrawn only when a prepared coupon exists.
        if (usePrepareCoupon != null || usePrepareCouponV2 != null) {
            refreshPayData()
        }
    }

    /**
     * 使用优惠劵
     */
    private fun useCoupon(promotionCoupon: CustomerPromotionCoupon, requestTag: String) {
        // Deposit sales spend the coupon against the appointment uid. The answer returns to
        // onHttpRespond under the given tag.
        showProgress(R.string.coupon_hexing_ing)
        if (extData.receiveDeposit) {
            CustomerRepository.useCouponForDeposit(promotionCoupon, extData.appointmentUid, requestTag)
        } else {
            CustomerRepository.useCoupon(promotionCoupon, requestTag)
        }
    }

    /**
     * Starts spending coupons with the first one; each success in onHttpRespond removes it and
     * spends the next, and once the list is empty submitCheckout runs again.
     */
    private fun useFirstCoupon() {
        useCoupon(CheckoutSession.promotionCoupons[0], tag + "use-coupon")
    }

    /**
     * Pre-print button: a CouponCostService is prepared with the sale and the pending amount, the
     * selling status goes out with the first table's status, then one table's status or all
     * tables' statuses.
     */
    private fun updateTableStatus() {
        val dao = CouponCostService()

        dao.prepare(CheckoutSession.sellingData!!, CheckoutSession.pendingAmount, null)

        val firstTable = CheckoutSession.sellingData!!.tables[0]
        dao.updateSellingTableStatus(tag, firstTable.getTableStatus(), CheckoutSession.sellingData!!)

        if (CheckoutSession.sellingData!!.tables.size > 1) {
            val statusList = CheckoutSession.sellingData!!.tables.map { it.tableStatus }
            dao.updateTableStatuses(tag, CheckoutSession.sellingData!!.tables, statusList.toMutableList())
        } else {
            dao.updateTableStatus(tag, firstTable.getTableStatus())
        }
    }


    /**
     * 本地订单
     */
    private fun requestLocalOrder(localOrderNo: String?, requestTag: String) {
        // A null or empty local order number sends nothing.
        if (StringUtil.isNotNullOrEmpty(localOrderNo)) {
            if (isAppointment) {
                OnlinePayApi.queryPaymentStatusAsync(localOrderNo, CheckoutSession.defaultPayMethod, requestTag)
            } else {
                OnlinePayApi.waitOnlinePayStatus(localOrderNo, requestTag)
            }
        }
    }

    /**
     * Needs both the group-buy method and extData.tuangouCode; both are asserted non-null.
     */
    private fun verifyTuangouCode() {
        GroupBuyHelper.verifyCode(this, CheckoutSession.tuangouPayMethod!!.code.toInt(), extData.tuangouCode!!)
    }

    private var anchorView: View? = null
    private var hasHangOrder: Boolean = false
    private var discountManual: Boolean = false
    private var forceCheckoutPending = false
    private var ticketNo: String? = null

    private var alipayMethod: SdkCustomerPayMethod? = null

    /**
     * Shows a loading text and starts the invoice chain on a background thread: sendTicketPayment,
     * PaymentTask, uploadInvoice, then InvoiceUploadCallback.
     */
    private fun requestTwInvoice(sdkTicketPayment: SdkTicketPayment) {
        AppLogger.getInstance().log(tag, "requestTwInvoiceParams");
        showLoadingText("請求稅務參數...");
        BackgroundExecutor.getInstance().execute { sendTicketPayment(this, sdkTicketPayment) }
    }

    private fun finishWhenReady() {
        // On the main thread with the page alive, submitCheckout runs now; from any other thread,
        // or while finishing, it is posted and finishIfNotDestroyed checks the page again.
        if (ThreadUtil.isMainThread() && !isFinishing) {
            submitCheckout()
        } else {
            runOnUiThread { finishIfNotDestroyed(this) }
        }
    }

    /**
     * Rebuilds CheckoutSession.selectedProducts from the products getTempProductsForCheckout gives
     * for these payments, deep copying each so the ticket shares no product object with the sale.
     */
    private fun addPromotionProducts(ticketPayments: ArrayList<SdkTicketPayment>) {
        val promotionProducts = getTempProductsForCheckout(ticketPayments)
        CheckoutSession.selectedProducts = ArrayList(promotionProducts.size)
        for (promotionProduct in promotionProducts) {
            val product = promotionProduct.deepCopy()
            // Takeout sales with a customer get each product's pass product uid from
            // OrderSourceUtil.
            if (extData.isFromTakeout &&
                CheckoutSession.sellingData!!.customer != null
            ) {
                product.setPromotionPassProductUid(OrderSourceUtil.getPassProductUid(product.sdkProduct.uid))
            }
            CheckoutSession.selectedProducts!!.add(product)
        }
    }

    // Disables the ticket when a required tag group that has tags has none of them selected.
    private fun checkRequiredTicketTags() {
        // Starts enabled and turns off on the first group that fails.
        CheckoutSession.ticketEnabled = true
        for (ticketTagGroup in SessionState.userTicketTagGroups) {
            // Groups whose isRequired is not 1 are skipped.
            if (ticketTagGroup.isRequired != 1.toShort()) {
                continue
            }

            var isContain = false
            for (ticketTag in SessionState.userTicketTags) {
                if (ticketTag.groupUid == ticketTagGroup.uid) {
                    isContain = true
                    break
                }
            }

            // A required group with no tag defined cannot be met, so it is skipped too. Example:
            // required group G has tags defined but none of extData.ticketTags belongs to G, so
            // ticketEnabled becomes false.
            if (!isContain) {
                continue
            }

            isContain = false
            for (ticketTag in extData.ticketTags) {
                if (ticketTag.groupUid == ticketTagGroup.uid) {
                    isContain = true
                    break
                }
            }

            if (!isContain) {
                CheckoutSession.ticketEnabled = false
                break
            }
        }
    }

    /**
     * Starts a promotion recalculation except for takeout, point exchange and appointment sales,
     * where nothing happens. The loading shown here is hidden by onRerunPromotion when the
     * engine's RefreshEvent type 19 arrives.
     */
    private fun resetSaleState() {
        if ((!extData.isFromTakeout) && (!extData.isFromPointEx) && (!CheckoutSession.checkoutState!!.appointmentMode)
        ) {
            showLoading()
            // Order matters: the parked method goes into the sale's pay lists and the pending
            // discount is cleared before recalculate runs, so promotions tied to a pay method see
            // the method.
            fillPayMethods()

            clearPendingDiscount()
            CheckoutSession.checkoutState!!.recalculate()
        }
    }

    /**
     * Gives back every applied coupon: the flags, the coupon list and the sale's coupon fields are
     * cleared, the discount amount becomes zero, SaleEvent type 3 is posted and the sale
     * recalculates.
     */
    private fun resetCoupon() {
        Logger.log("resetCoupon")
        CheckoutSession.couponsApplied = false
        SettingsUtils.setCouponsApplied(false)
        CheckoutSession.promotionCoupons.clear()
        CheckoutSession.sellingData!!.usedCustomerCoupons = null
        CheckoutSession.sellingData!!.couponResult = null
        CheckoutSession.sellingData!!.couponInfo = null
        CheckoutSession.sellingData!!.discountAmount = BigDecimal.ZERO
        val event = SaleEvent()
        event.setType(3)
        BusProvider.getInstance().post(event)
        resetSaleState()
    }

    private fun applyCustomerCoupons() {
        if (!CheckoutSession.promotionCoupons.isEmpty()) {
            // Keeps only the coupons the checker still accepts, in both the session list and the
            // sale's used list. A message about unused coupons is posted to the content view, so
            // its dialog shows after the current work.
            val available = customerData.couponChecker.filterAvailable(CheckoutSession.sellingData!!.usedCustomerCoupons)
            CheckoutSession.promotionCoupons.clear()
            CheckoutSession.promotionCoupons.addAll(available)
            CheckoutSession.sellingData!!.usedCustomerCoupons?.clear()
            CheckoutSession.sellingData!!.usedCustomerCoupons?.addAll(available)
            val validCoupon = customerData.couponChecker.unusedCoupons
            val message = customerData.couponChecker.buildUnusedMessage(validCoupon)
            if (!TextUtils.isEmpty(message)) {
                findViewById<RelativeLayout>(ViewIds.content_ll).post { showWarningDialog(this, message) }
            }
        }
    }

    /**
     * Drops the customer's discounts and pay info. A customer on the sale gets its initial points
     * back with points enabled; customer promotions and synced sale data are cleared before the
     * recalculation.
     */
    private fun resetCustomerInfo() {
        CheckoutSession.sellingData!!.discountValue = NumberUtil2.DEFAULT_DISCOUNT
        CheckoutSession.sellingData!!.customerDiscountAmount = BigDecimal.ZERO
        CheckoutSession.sellingData!!.discountAmount = BigDecimal.ZERO
        CheckoutSession.sellingData!!.amountAfterDiscount = null
        customerData.setCustomerPayInfo(null)
        CheckoutSession.sellingData!!.customerPayInfo = null
        if (CheckoutSession.sellingData!!.customer != null) {
            customerData.updatePoint(customerData.initialPoint)
            customerData.setPointEnabled(true)
        }
        CheckoutSession.couponsApplied = false
        CheckoutSession.sellingData!!.customerPromotions.clear()
        SaleSyncUtils.clear()
        resetSaleState()
    }

    private fun useCustomerPoints() {
        customerData.usePoint = 0.0f
        // Acts only when the sale has no accumulated points and has a customer. retryCount 0 goes
        // on with the code 2 flow, 1 opens point exchange when the customer has points, and other
        // values do nothing.
        if (CheckoutSession.checkoutState!!.accumulatedPoints == 0L &&
            CheckoutSession.sellingData!!.customer != null) {
            Logger.log("customerTargetType = $retryCount")
            if (retryCount == 0) {
                handleCheckoutClick(false)
                return
            }

            if (retryCount == 1) {
                val point = CheckoutSession.sellingData!!.customer.point
                if (point.compareTo(BigDecimal.ZERO) > 0) {
                    val customer = customerData.usePoint
                    ActivityNavigator.openPointExchange(this, customer, customerData.maxPoint, CheckoutSession.pendingAmount)
                } else {
                    showToastRes(R.string.point_not_enough)
                }
            }
        }
    }

    /** The cover kept over the finished screen takes clicks and does nothing with them. */
    private fun noOpClick(v: View) {
    }

    private fun handleBalanceKeepWindow(intent: Intent?) {
        // balanceKeepWindow 0 closes the page at once with RESULT_OK and the given intent; 1 keeps
        // the finished page on screen. Other values leave the page as it is.
        if (SessionState.userOption.balanceKeepWindow == 0) {
            if (intent != null) {
                setResult(Activity.RESULT_OK, intent)
            } else {
                setResult(Activity.RESULT_OK)
            }
            finish()
        } else if (SessionState.userOption.balanceKeepWindow == 1) {
            // The cover view takes every tap on the finished page, and finish_btn2 becomes the way
            // out, returning the same intent.
            findViewById<View>(ViewIds.click_v).visibility = View.VISIBLE
            findViewById<View>(ViewIds.click_v).setOnClickListener { noOpClick(it) }
            if (findViewById<TextView>(ViewIds.real_take_tv).visibility == View.VISIBLE) {
                findViewById<TextView>(ViewIds.real_take_tv).text = getString(R.string.order_completed)
            }
            findViewById<Button>(ViewIds.finish_btn2).text = getString(R.string.finish)
            findViewById<Button>(ViewIds.finish_btn2).isEnabled = true
            findViewById<Button>(ViewIds.finish_btn2).setOnClickListener { finishWithResult(intent, this, it) }
        }
    }

    /**
     * Runs when switching between single and combine mode: a manual discount amount is removed
     * when in use, the pager is rebuilt, every amount is cleared, the discount stays allowed only
     * in single mode, and the sale recalculates.
     */
    private fun resetSaleData() {
        if (
            SessionState.sellingManager.sellingState.useDiscountAmount
        ) {
            SessionState.sellingManager.sellingState.discountAmount = BigDecimal.ZERO
            SessionState.sellingManager.sellingState.discountType = 0
        }

        refreshState()
        CheckoutSession.payMethodAmounts.clear()
        customerData.setDiscountEnabled(!CheckoutSession.handledFlag)
        CheckoutSession.sellingData!!.adjustAmount = BigDecimal.ZERO
        customerData.setCustomerPayInfo(null)
        CheckoutSession.sellingData!!.customerPayInfo = null
        CheckoutSession.sellingData!!.customerPromotions.clear()
        resetSaleState()
    }

    private fun applyPendingOrder() {
        // Acts only for exactly one pending order that is not already paid.
        if (CheckoutSession.sellingData!!.pendingOrders?.size ?: 0 == 1) {
            val pendingOrder = CheckoutSession.sellingData!!.pendingOrders[0]
            if (pendingOrder.state != null &&
                pendingOrder.state == PendingOrderState.Paid
            ) {
                return
            }

            var hasPromoApplied = false
            // The pending order's discount comes back when set and not the default; otherwise its
            // entire price, when set, becomes the amount after discount.
            if (pendingOrder.discount != null && pendingOrder.discount != NumberUtil2.DEFAULT_DISCOUNT) {
                CheckoutSession.sellingData!!.discountValue = pendingOrder.discount
                CheckoutSession.sellingData!!.amountAfterDiscount = null
                CheckoutSession.targetDiscount = pendingOrder.discount
                hasPromoApplied = true
            } else if (pendingOrder.entirePrice != null) {
                CheckoutSession.sellingData!!.discountValue = NumberUtil2.DEFAULT_DISCOUNT
                CheckoutSession.sellingData!!.amountAfterDiscount = pendingOrder.entirePrice
                CheckoutSession.targetDiscount = CheckoutSession.sellingData!!.discountValue
                hasPromoApplied = true
            }

            // Coupons saved with the pending order are read back and checked by code; the callback
            // redraws the summary and shows the names it returns.
            val couponHelper = getEventHelper()!!
            val savedCoupons = couponHelper.getCouponCosts(pendingOrder)

            if (savedCoupons.isNotEmpty()) {
                val couponNames = ArrayList<String>()

                for (order in savedCoupons) {
                    val coupon = GsonUtil.getGson().fromJson(order.promotionCouponStr, SdkPromotionCoupon::class.java)
                    val couponCode = coupon.promotionCouponCode
                    couponNames.add(couponCode)
                }

                // With names returned and a discount restored, the summary is redrawn; an empty
                // result only redraws it.
                CouponDialogHelper.checkCoupons(couponNames) { displayNames ->
                    customerData.onCouponsChecked()

                    if (displayNames == null || displayNames.isEmpty()) {
                        refreshPayData()
                        return@checkCoupons
                    }

                    showToastText(displayNames)

                    if (hasPromoApplied) {
                        refreshPayData()
                    }
                }
            } else if (hasPromoApplied) {
                // Without saved coupons, a restored discount needs a full recalculation.
                resetSaleState()
            }
        }
    }

    private fun saveTicketPayments(ticketPayments: ArrayList<SdkTicketPayment>) {
        // A payment notification goes to PaymentManager only when the setting is on, the device
        // supports it, the sale is not a refund, the status is 0 and no force checkout is pending;
        // a single online payment adds source and type fields.
        if (SettingsLoader.payNotifyEnabled && ClickUtil.isDeviceSupported() && !CheckoutSession.initialized) {
            if (statusData.status == 0 && !forceCheckoutPending) {
                val scanCount: PaymentRequest =
                    if (ticketPayments.size == 1 && ticketPayments[0].isOnlinePay) {
                        PaymentRequest.PaymentRequestBuilder().setSource("valririo").setType("shoukuan").setAmount(NumberUtil2.formatAmount(CheckoutSession.pendingAmount)).setExtra(null).setRepeat(false).build()
                    } else {
                        PaymentRequest.PaymentRequestBuilder().setAmount(NumberUtil2.formatAmount(CheckoutSession.pendingAmount)).setRepeat(false).build()
                    }

                PaymentManager.getInstance().send(this, scanCount)
            }
        }

        // The products are copied for the ticket before the save starts.
        addPromotionProducts(ticketPayments)

        val productCount = CheckoutSession.selectedProducts!!.size
        AppLogger.getInstance().log(tag, "开始保存单据， 商品数量：$productCount")
        val self = this
        // The save runs on a new thread, so submitPayment and finishPayment start off the main
        // thread and reach the UI through runOnUiThread.
        Thread { submitWithoutPreSave(self, ticketPayments) }.start()
    }

    /**
     * 提交结账流程：
     * 1. 拆单时生成单号，并通过 OrderSourceUtil 获取标记号
     * 2. 否则以空标记号直接进入 finishWithMarkNo
     */
    private fun finishPayment() {
        // A split sale gets a new code, which becomes the sn of the second ticket held in
        // localPreOrder; the remark is reloaded and a mark number requested, continuing in
        // onMarkNoEntered. Other sales go on with an empty mark number.
        if (isTicketSplit()) {
            extData.generateCode()
            localPreOrder!!.setSn(extData.generatedCode)
            extData.loadOrderRemark()
            val activity = this
            OrderSourceUtil.requestMarkNo(extData.orderRemark, extData.generatedCode,
                extData.webOrderNo, extData.tables.isNotEmpty()) { markNo ->
                onMarkNoEntered(activity, markNo)
            }
        } else {
            finishWithMarkNo("")
        }
    }

    private fun finishWithMarkNo(markNo: String) {
        // The sn is read first, so onPayFinished reports the code generated for this sale.
        val sn = extData.generatedCode
        // The split flag is cleared before the second ticket is saved, so it is saved once with
        // its mark number.
        if (isTicketSplit()) {
            setTicketSplit(false)
            localPreOrder!!.setMarkNo(markNo)
            saveSecondTicket(localPreOrder!!, 0)
        }
        // Pending hang orders are flushed and hasHangOrder set; with it, a later submitCheckout or
        // title back on the paid page closes the page.
        HangReceiptManager.flushHangOrders()
        hasHangOrder = true

        val activity = this
        // onPayFinished changes views and the result, so it runs on the UI thread.
        runOnUiThread {
            activity.onPayFinished(sn)
        }
    }

    /**
     * 根据是否预结账，选择提交或获取标记号后进入付款。
     */
    private fun prepareSubmit(preSave: Boolean, ticketPayments: List<SdkTicketPayment>, listener: PayListener?) {
        // A final save with a pre-saved ticket reuses it without asking for a mark number, and
        // submitPayment then only saves. Otherwise the mark number is requested first.
        if (!preSave && localPreOrder != null) {
            submitPayment(preSave, ticketPayments, "", listener)
        } else {
            val activity = this
            OrderSourceUtil.requestMarkNo(extData.orderRemark, extData.generatedCode,
                extData.webOrderNo, extData.tables.isNotEmpty()) { markNo ->
                activity.payWithMarkNo(preSave, ticketPayments, listener, markNo)
            }
        }
    }
    /**
     * Set by a successful invoice upload; submitPayment writes 1 into the ticket's upload flag
     * when it is set, else 0.
     */
    private var hasPendingCheck: Boolean = false
    /**
     * Set when the settings screen switches to the old checkout; onRerunPromotion then closes the
     * page with result 1.
     */
    private var isPaying = false
    private var isPayFinished = false

    /**
     * Set by loadCustomer when a customer arrives; the next onRerunPromotion then restarts a
     * pending online payment instead of clearing the amounts.
     */
    private var isCashierLocked: Boolean = false

    /**
     * Set once a cashier authorizes the whole-order discount; later taps on the discount button
     * open it without asking again.
     */
    private var discountAuthorized: Boolean = false
    /**
     * Set when the pay method pager is posted ready; onRerunPromotion ignores events until then.
     */
    private var awaitingRerunPromotion = false
    /**
     * Invoice number loaded by loadInvoiceNumber; submitPayment writes it with the fields below
     * into the ticket's TicketExt.
     */
    private var invoiceNumber: String? = null

    private var invoiceSequence: Int = 0
    // 发票期别
    private var invoicePeriod: String? = null
    private var cashierNo: String? = null
    private var guiderNo: String? = null
    private var cardNo: String? = null
    private var isFirstResume = false
    private var selectedIndex: Int = 0

    private var multiCodeCustomer: MutiCodeToCustomer? = null
    private var eventHelper: CouponCostService? = null
    private lateinit var lazyHandler: Lazy<Any>

    /**
     * Builds and saves the CheckoutTicket. A ticket is built only for a pre-save or when none
     * exists; then the ticket pre-saves through the listener, or it saves, updates tables and
     * either commits customer pay or goes on with finishPayment.
     */
    private fun submitPayment(
        preSave: Boolean,
        ticketPayments: List<SdkTicketPayment>,
        markNO: String,
        listener: PayListener?,
    ) {
        if (preSave || localPreOrder == null) {
            // The change is read from the displayed change text before applyLargerTotal runs: with
            // 120 paid on 100 due, refreshPayData shows 20.00.
            val _decEarly = NumberUtil2.parseDecimal(findViewById<TextView>(R.id.change_tv).text.toString())
            applyLargerTotal()
            val checkoutMgr = CheckoutSession.checkoutState
            val sellerId = checkoutMgr.exchangeRuleUid
            // The ticket's amounts come from the session: original, exchange and pending amounts,
            // the change and the payment list.
            val ticket = CheckoutTicket(
                sellerId,
                CheckoutSession.originalAmount,
                CheckoutSession.exchangeAmount,
                CheckoutSession.pendingAmount,
                _decEarly,
                ticketPayments
            )
            localPreOrder = ticket
            ticket.setCashier(cashier)
            // The ticket's sn is the code extData generated for this attempt; resetOnlinePay makes
            // a new one after a failed online payment.
            ticket.setSn(extData.generatedCode)
            // CheckoutSession.initialized marks a refund sale, so it becomes the ticket's refund
            // flag.
            ticket.setRefund(CheckoutSession.initialized)
            ticket.setReversed(false)
            ticket.setPrepaidCardCosts(CheckoutSession.prepaidCardCosts)
            ticket.setProducts(CheckoutSession.selectedProducts)
            ticket.setThirdPartyPayments(CheckoutSession.thirdPartyPayments)
            ticket.setPartialPayment(extData.isFromTakeout)
            ticket.setWebOrderNo(extData.webOrderNo)
            ticket.setReservationTime(extData.webReservationTime)
            // A sale opened from hang receipts takes the first receipt's time as its in-store
            // time.
            val hangRcpts = checkoutMgr.hangReceipts
            if (!hangRcpts.isNullOrEmpty()) {
                ticket.setInStoreTime(hangRcpts[0].datetime)
            }
            // A single payment by a Landi ERP method also becomes the ticket's change-pay amount.
            if (ListUtil.isNotEmpty(ticketPayments) && ticketPayments.size == 1) {
                val pc = ticketPayments[0].payMethodCode
                if (OnlinePayApi.isLandiErpPayMethod(pc)) {
                    ticket.setChangePay(ticketPayments[0].amount)
                }
            }
            val sellData = CheckoutSession.sellingData!!
            val customer = sellData.customer
            if (customer != null) {
                // The customer is cloned so later changes on the sale do not reach the ticket; a
                // failed clone leaves the ticket without customer pay.
                val copyCustomer: SdkCustomer? = try {
                    customer.clone() as SdkCustomer
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                    null
                }
                if (copyCustomer != null) {
                    val balanceAmt = sellData.customerBalanceUsed.add(BigDecimal.ZERO)
                    val pointAmt = sellData.customerPointAmount.add(BigDecimal.ZERO)
                    ticket.setCustomerPay(copyCustomer, BigDecimal.ZERO, balanceAmt, BigDecimal.ZERO, pointAmt)
                }
            }
            ticket.setWebOrderExtra(extData.webOrderExtra)
            ticket.setGuiders(guiders)
            ticket.setDeliveryType(extData.deliveryType)
            ticket.setMarkNo(markNO)
            ticket.setNeedPrint(SettingsLoader.printReceipt)
            ticket.setHangReceipt(checkoutMgr.hasPendingOrder)
            ticket.setSpecialFlag(checkoutMgr.hangReceiptFlag)
            ticket.setSkipPrintAfterPay(checkoutMgr.skipPrintFlag)
            // Adds the tag names to the remark field; the ticket's remark text is built separately
            // below from orderNo.
            appendTicketTags()
            val ticketTag = extData.sourceRemark
            // orderNo holds the remark text on this page. With sourceRemark "S", remark "N" and an
            // outer customer phone "T" the ticket remark becomes "S  N[T]"; with no sourceRemark
            // it is "N[T]", and with nothing else "[T]".
            var remarkText = if (!TextUtils.isEmpty(ticketTag)) {
                "$ticketTag${if (orderNo == null) "" else "  " + orderNo}"
            } else {
                orderNo
            }
            val extCustomer = customerData.outerCustomer
            if (extCustomer != null) {
                remarkText = if (remarkText != null) {
                    "$remarkText[${extCustomer.tel}]"
                } else {
                    "[${extCustomer.tel}]"
                }
            }
            ticket.setRemark(remarkText)
            // The sell ticket uid is taken from checkoutState.accumulatedPoints.
            ticket.setSellTicketUid(checkoutMgr.accumulatedPoints)
            val discountResult = sellData.discountResult
            if (discountResult != null) {
                ticket.setTaxFee(discountResult.taxFee)
                ticket.setServiceFee(discountResult.serviceFee)
                ticket.setRounding(discountResult.rounding)
            }
            val tags = extData.ticketTags
            val tagUidList: MutableList<Long> = ArrayList(tags.size)
            for (tag in tags) {
                tagUidList.add(tag.uid)
            }
            ticket.setUserTicketTagUids(tagUidList)
            // Status values gathered by the third-party and online flows go onto the ticket.
            ticket.setPayResultCode(statusData.payResultCode)
            ticket.setMarked(statusData.markOrder)
            ticket.setPrePay(statusData.prePay)
            ticket.setStockFlowType(extData.stockFlowType)
            ticket.setWarehouseUserName(extData.warehouseUserName)
            ticket.setWarehouseUserId(extData.warehouseUserId)
            ticket.setWebOriginalOrderSource(extData.orderSource)
            ticket.setShippingFee(extData.shippingFee)
            ticket.setLocalOrderNo(payData.localOrderNo)
            ticket.setPayMethodCode(payData.payMethodCode)
            customerData.shoppingCard?.let {
                val costList = ArrayList<ShoppingCardCost>(1)
                costList.add(it)
                ticket.setShoppingCardCosts(costList)
            }
            // A loaded invoice number is stored with its sequence and period; cashierNo carries
            // the time written in loadInvoiceNumber, guiderNo its random number, cardNo its
            // encrypted data and ticketNo the buyer, and the sequence is saved back to the cache.
            if (invoiceNumber != null) {
                val ticketExt = TicketExt()
                ticketExt.twInvoiceNo = invoiceNumber
                ticketExt.twInvoiceSequenceNumber = invoiceSequence
                ticketExt.twInvoicePeriod = invoicePeriod
                ticketExt.twInvoiceDatetime = cashierNo
                ticketExt.twInvoiceRandomNumber = guiderNo
                ticketExt.twInvoiceEncryptData = cardNo
                ticketExt.twInvoiceBuyer = ticketNo
                ticketExt.setIsTwInvoiceUploadSuccess(if (hasPendingCheck) 1 else 0)
                InvoiceCache.saveSequenceNumber(invoiceSequence.toString())
                ticket.setTicketExt(ticketExt)
            }
            // exchangeMode 1 needs extData.usedExchangeRule; both of its ids are asserted
            // non-null.
            if (sellData.exchangeMode == 1) {
                ticket.setPointExchangeRuleUserId(extData.usedExchangeRule?.userId!!)
                ticket.setPointExchangeRuleUid(extData.usedExchangeRule?.uid!!)
                ticket.setPointExchangeQuantity(1)
            }
            // Takeout sales keep their stored reward points; others take them from the discount
            // result, or null without one.
            if (extData.isFromTakeout) {
                ticket.setCustomerRewardPoint(sellData.customerRewardPoint)
            } else {
                val rewardTotal = sellData.discountResult?.customerRewardPoint
                ticket.setCustomerRewardPoint(rewardTotal)
                AppLogger.getInstance().log(tag, "sellingData!!.discountResult != null >> ${sellData.discountResult != null}")
                AppLogger.getInstance().log(tag, "获得积分customerRewardPoint=$rewardTotal")
            }
            // The prepared coupons in the two coupon caches go onto the ticket.
            ticket.setUsePrepareCoupons(CouponApi.usePrepareCoupons)
            ticket.setUsePrepareCouponV2s(ThirdPartyCouponApi.pendingPrepares)
            ticket.setTicketGroupUid(sellData.groupUid)
            // A split sale gets NoEndCut false.
            ticket.setNoEndCut(!isTicketSplit())
            ticket.setCoverChargeOrign(CheckoutSession.couponAmount)
            ticket.setServiceFeeOrign(CheckoutSession.prepaidAmount)
            // onPayFinished returns the result only while the status is 0.
            statusData.setStatus(0)
            // Pending order uids go on the ticket as its hang order temp uids.
            val pendingList = sellData.pendingOrders
            if (!pendingList.isNullOrEmpty()) {
                val orderUidList: MutableList<Long> = ArrayList(pendingList.size)
                for (po in pendingList) {
                    orderUidList.add(po.uid)
                }
                ticket.setHangOrderTempUids(orderUidList)
            }
            ticket.setTravelCustomer(multiCodeCustomer)
        }

        // A pre-save stops here and reports through the listener; startOnlinePay opens the pay
        // screen on its success.
        if (preSave) {
            localPreOrder!!.preSave(listener)
        } else {
            val tk = localPreOrder!!
            tk.save()
            // The ticket is saved first, then table status is pushed in restaurant mode.
            reportCustomerInfo()
            // Customer pay needs a server commit. The paying dialog is put up on the UI thread
            // first, and the commit's answer is posted as a LoadingEvent with the waitPay tag,
            // which onLoadingEvent turns into finishing or dropping the ticket.
            if (tk.hasCustomerPay()) {
                AppLogger.getInstance().log(tag, "会员支付中")
                runOnUiThread { showPayingDialog() }
                tk.customerTicketsCommit(object : TicketCallback {
                    override fun success() {
                        runOnUiThread {
                            val h = loadingHolder
                            if (h?.dialog != null) {
                                // The event tag must be the activity's log tag plus "waitPay" to
                                // reach the waiting dialog. Status 1 means success, and the event
                                // is posted only while the paying dialog is held.
                                BusProvider.getInstance().post(
                                    LoadingEvent().apply {
                                        tag = this@CheckoutNewActivity.tag + "waitPay"
                                        status = 1
                                        msg = ResourceUtil.getString(R.string.pay_success)
                                    }
                                )
                            }
                        }
                    }

                    override fun error(errorMsg: String?) {
                        runOnUiThread {
                            // On error the pay callback is cleared; the message says payment
                            // failed when the network is up, else a network error.
                            payData.setPayCallback(null)
                            val h = loadingHolder
                            if (h?.dialog != null) {
                                BusProvider.getInstance().post(
                                    LoadingEvent().apply {
                                        tag = this@CheckoutNewActivity.tag + "waitPay"
                                        status = 2
                                        msg = ResourceUtil.getString(
                                            if (NetworkUtil.isAvailable()) R.string.pay_fail
                                            else R.string.net_error_warning
                                        )
                                    }
                                )
                            }
                        }
                    }
                })
            } else {
                // Without customer pay the ticket goes straight on to the mark number and
                // finishing.
                finishPayment()
            }
        }
    }
    /**
     * Set in onCreate. Its dialog field holds the loading or paying dialog now shown, and its
     * callbacks retry or reload online payments.
     */
    private var loadingHolder: LoadingHolder? = null
    /**
     * Set from a WPOS-MINI third-party result; buildPayments then writes it as the pay method
     * name.
     */
    private var thirdPayName: String? = null


    /**
     * Made on first use and reused for the pending order coupon lookups.
     */
    private fun getEventHelper(): CouponCostService? {
        if (eventHelper == null) {
            eventHelper = CouponCostService()
        }
        return eventHelper
    }

    private fun refreshGuiderView() {
        val guiderTv = findViewById<TextView>(R.id.guider_tv)
        guiderTv.isActivated = ListUtil.isNotEmpty(guiders)
        // With guiders chosen the text is activated and its left padding shrinks to 4 dp to make
        // room for the stick; without guiders the padding is 12 dp and the stick is hidden.
        val padding = if (ListUtil.isNotEmpty(guiders)) ResourceUtil.dpToPx(4) else ResourceUtil.dpToPx(12)
        guiderTv.setPadding(
            padding,
            0,
            ResourceUtil.dpToPx(12),
            0,
        )
        findViewById<RelativeLayout>(R.id.guider_stick_rl).visibility =
            if (!ListUtil.isNotEmpty(guiders)) View.GONE else View.VISIBLE
    }

    private fun refreshLabelView() {
        if (extData.ticketTags.isEmpty()) {
            val labelTv = findViewById<TextView>(R.id.label_tv)
            labelTv.isActivated = false
            labelTv.setPadding(ResourceUtil.dpToPx(12), 0, ResourceUtil.dpToPx(12), 0)
            findViewById<RelativeLayout>(R.id.label_stick_rl).visibility = View.GONE
        } else {
            val labelTv = findViewById<TextView>(R.id.label_tv)
            labelTv.isActivated = true
            labelTv.setPadding(ResourceUtil.dpToPx(4), 0, ResourceUtil.dpToPx(12), 0)
            findViewById<RelativeLayout>(R.id.label_stick_rl).visibility = View.VISIBLE
        }
    }

    /**
     * Resets the customer panel and the sale's service fee, shows the customer's name or the login
     * prompt, then refreshes each pay method page.
     */
    private fun refreshCustomerView() {
        customerData.resetCustomerInfo()
        customerData.resetCustomerPoint()
        customerData.resetCustomerCoupon()
        customerData.resetCustomerCategory()
        SessionState.sellingManager.sellingState.serviceFee = BigDecimal.ZERO

        if (CheckoutSession.sellingData!!.customer != null) {
            this.findViewById<TextView>(R.id.customer_name_tv).text = CheckoutSession.sellingData!!.customer.name

            this.findViewById<LinearLayout>(R.id.customer_ll).isActivated = true
        } else {
            this.findViewById<TextView>(R.id.customer_name_tv).setText(R.string.customer_login)
            this.findViewById<ImageView>(R.id.customer_iv).setImageDrawable(
                resources.getDrawable(R.drawable.customer_pic_state)
            )
            this.findViewById<LinearLayout>(R.id.customer_ll).isActivated = false
        }
        // The customer can be edited only in single mode, with a customer on the sale and
        // retryCount 0.
        val isEditable = if (CheckoutSession.handledFlag) {
            false
        } else {
            val vo = CheckoutSession.sellingData!!.customer
            vo != null && retryCount == 0
        }
        customerData.setCustomerEditable(isEditable)

        for (fragment in fragments) {
            if (fragment is PayMethodFragment) {
                fragment.refresh()
            }
        }
    }

    private fun resetPayState() {
        AppSettings.setCustomerBalanceNotEnoughWarning(false)
        SettingsLoader.customerBalanceChecked = false
    }

    private fun scrollToBottom() {
        this.findViewById<ScrollView>(R.id.sv).fullScroll(View.FOCUS_DOWN)
    }

    /**
     * Adds the type 8 coupon row, which is negative, to the amount: 100 with a -20 row gives 80.
     * Without that row the amount comes back unchanged.
     */
    private fun addPaidAmount(payAmount: BigDecimal): BigDecimal {
        var amount = payAmount
        val data = payInfoList.firstOrNull { it.type == 8 }
        if (data != null) {
            amount = amount + data.result
        }
        return amount
    }

    /**
     * Turns the amounts into ticket payments in this order: the preset payment, one per amount, a
     * group-buy payment once its coupons are consumed, then the surcharge payment. With none at
     * all a zero payment is added under the code 1 method, or else the first method.
     */
    private fun buildPayments(sdkTicketPayment: SdkTicketPayment?): ArrayList<SdkTicketPayment> {
        // The displayed change is parsed back into a number; only the code 1 payment gives it
        // back.
        val change = NumberUtil.parseDecimal(this.findViewById<TextView>(R.id.change_tv).text.toString())
        val paymentList = ArrayList<SdkTicketPayment>(2)
        if (CheckoutSession.checkoutState!!.sellingState.presetPayment != null) {
            paymentList.add(CheckoutSession.checkoutState!!.sellingState.presetPayment)
        }
        for (entry in CheckoutSession.payMethodAmounts.entries) {
            val method = entry.key
            // External pay codes add the payment returned by the external flow, when one is
            // passed, in place of a new record.
            if (sdkTicketPayment != null && SessionState.externalPayCodes.contains(method.code)) {
                paymentList.add(sdkTicketPayment)
                continue
            }
            val payment = SdkTicketPayment()
            payment.payMethod = method.apiName
            payment.name = method.name
            // On WPOS-MINI terminals the third-party pay method replaces the selected one
            if ("WPOS-MINI" == Build.MODEL && thirdPayName != null) {
                payment.payMethodCode = selectedIndex
                payment.payMethod = thirdPayName
            } else {
                payment.payMethodCode = method.code
            }
            var amount = entry.value
            val code = method.code
            // Code 1 subtracts the change: 120 entered with change 20.00 gives a payment of 100.
            if (code != null && code == 1) {
                amount = amount.subtract(change)
            }
            payment.amount = amount
            // Payments that need the WeChat coupon fee deducted take extData.extraAmount, set from
            // the online result.
            if (payment.isNeedDeductWxCouponFee) {
                payment.couponFee = extData.extraAmount
            }
            // Online methods carry the local and external order numbers of the online result.
            if (method.isOnlinePay) {
                payment.localOrderNo = payData.localOrderNo
                payment.externalOrderNo = payData.externalOrderNo
            }
            paymentList.add(payment)
        }
        // The group-buy payment is added only once its coupons were consumed; its amount is the
        // type 8 row's absolute value, or zero.
        if (CheckoutSession.tuangouPayMethod != null &&
            (!CouponConsumeCache.listAfterConsume.isNullOrEmpty() || !ThirdPartyCouponCache.consumeResponses.isNullOrEmpty())
        ) {
            val payment = SdkTicketPayment()
            payment.payMethod = CheckoutSession.tuangouPayMethod!!.apiName
            payment.name = CheckoutSession.tuangouPayMethod!!.name
            payment.payMethodCode = CheckoutSession.tuangouPayMethod!!.code
            val amount = payInfoList.firstOrNull { it.type == 8 }?.result?.abs() ?: BigDecimal.ZERO
            applyCouponPayment(payment, amount)
            paymentList.add(payment)
        }
        if (CheckoutSession.surchargePayment != null) {
            paymentList.add(CheckoutSession.surchargePayment!!)
        }
        if (paymentList.size == 0) {
            AppLogger.getInstance().info(
                tag,
                "\u6ca1\u6709\u652f\u4ed8\u7684\u60c5\u51b5\u4e0b\u9ed8\u8ba4\u73b0\u91d1\u652f\u4ed8\u6216\u8005\u652f\u4ed8\u65b9\u5f0f\u5217\u8868\u7684\u7b2c\u4e00\u79cd\u652f\u4ed8",
            )
            val sdkCustomerPayMethods = SessionState.payMethods
            // Needs at least one entry in SessionState.payMethods.
            val method = sdkCustomerPayMethods.firstOrNull { it.code == 1 } ?: SessionState.payMethods[0]
            val payment = SdkTicketPayment()
            payment.payMethod = method.apiName
            payment.name = method.name
            payment.payMethodCode = method.code
            payment.amount = BigDecimal.ZERO
            paymentList.add(payment)
        }
        // PaymentHelper binds the payments to the products before they are logged and returned.
        PaymentHelper.bindPayments(CheckoutSession.sellingData!!.products, paymentList)
        for (payment in paymentList) {
            AppLogger.getInstance().info(
                tag,
                "\u652f\u4ed8\u5b8c\u6210 \u652f\u4ed8\u65b9\u5f0f:" + payment.payMethod + "; code == " + payment.payMethodCode,
            )
        }
        return paymentList
    }

    /**
     * Pre-save entry: builds the payments and goes on only when one of them has the default online
     * method's code; otherwise the listener gets the empty pay method error.
     */
    private fun submitPayments(listener: PayListener) {
        val paymentList = buildPayments(payData.sdkTicketPayment)
        if (!ListUtil.isEmpty(paymentList) && CheckoutSession.defaultPayMethod != null) {
            if (paymentList.any { it.payMethodCode == CheckoutSession.defaultPayMethod?.code }) {
                // Products are copied before prepareSubmit(true) pre-saves the ticket.
                addPromotionProducts(paymentList)
                prepareSubmit(true, paymentList, listener)
            } else {
                listener.error(getString(R.string.payment_method_cannot_be_empty))
            }
            return
        }
        listener.error(getString(R.string.payment_method_cannot_be_empty))
    }

    /**
     * Deposit sales take the amount from the prepay field text, which request 296 updates; other
     * sales use the pending amount.
     */
    private fun getPrepayAmount(): BigDecimal {
        if (extData.receiveDeposit) {
            return TextUtil.toDecimal(this.findViewById<TextView>(R.id.prepay_amount_tv).text.toString())
        }
        return CheckoutSession.pendingAmount
    }

    /**
     * Each button of the page is routed to onClick; the prepay field opens an amount input with
     * its current value and the pending amount.
     */
    private fun bindClickListeners() {
        this.findViewById<TextView>(R.id.prepay_amount_tv).setOnClickListener {
            ActivityNavigator.startAmountInput(
                this,
                NumberUtil.parseDecimal(this.findViewById<TextView>(R.id.prepay_amount_tv).text.toString()),
                CheckoutSession.pendingAmount,
                this.getString(R.string.prepay_amount),
                null,
            )
        }
        this.findViewById<LinearLayout>(R.id.single_pay_ll).setOnClickListener(this)
        this.findViewById<LinearLayout>(R.id.combine_pay_ll).setOnClickListener(this)
        this.findViewById<Button>(R.id.discount_btn).setOnClickListener(this)
        this.findViewById<Button>(R.id.coupon_btn).setOnClickListener(this)
        this.findViewById<LinearLayout>(R.id.customer_ll).setOnClickListener(this)
        this.findViewById<LinearLayout>(R.id.guider_ll).setOnClickListener(this)
        this.findViewById<LinearLayout>(R.id.remark_ll).setOnClickListener(this)
        this.findViewById<LinearLayout>(R.id.label_ll).setOnClickListener(this)
        this.findViewById<Button>(R.id.print_btn).setOnClickListener(this)
        // The print button shows the current print setting when the page opens.
        this.findViewById<Button>(R.id.print_btn).isActivated = SettingsLoader.printReceipt
        this.findViewById<Button>(R.id.finish_btn).setOnClickListener(this)
        this.findViewById<Button>(R.id.finish_btn2).setOnClickListener(this)
        this.findViewById<Button>(R.id.finish_and_continue_appointment_btn).setOnClickListener(this)
    }

    /**
     * Runs on the UI thread after saving: products go to the RFID uploader in mode 1, coupons and
     * the session are reset, takeout is told, appointment sales post PrepayEvent type 1 with the
     * ticket uid, and status 0 returns the sn through handleBalanceKeepWindow.
     */
    private fun onPayFinished(sn: String?) {
        if (SettingsLoader.rfidUploadMode == 1) {
            RfidUploader.instance.uploadProducts(localPreOrder!!.products)
        }
        CheckoutSession.promotionCoupons.clear()
        CheckoutSession.reset()
        reportTakeOutPayResult()
        if (CheckoutSession.checkoutState!!.appointmentMode) {
            val event = PrepayEvent()
            event.setType(1)
            event.setTicketUid(SessionState.sellingManager.ticketUid)
            BusProvider.getInstance().post(event)
        }
        if (statusData.status == 0) {
            val data = Intent()
            data.putExtra("sn", sn)
            handleBalanceKeepWindow(data)
        }
    }

    /**
     * Continuation of requestMarkNo in prepareSubmit that carries the mark number into
     * submitPayment.
     */
    private fun payWithMarkNo(
        preSave: Boolean,
        ticketPayments: List<SdkTicketPayment>,
        listener: PayListener?,
        markNo: String,
    ) {
        submitPayment(preSave, ticketPayments, markNo, listener)
    }

    private fun checkCustomerRequired(): Boolean {
        // Returns true and shows a dialog when the sale has pass products but no customer; the
        // dialog's confirm taps the customer row. Otherwise returns false.
        var required = SessionState.sellingManager.hasPassProducts()
        if (required) {
            if (SessionState.sellingManager.sellingState.customer == null) {
                val warningDialog = WarningDialogFragment.newWithTitleAndMessageRes(
                    R.string.passproduct_customer_set_title,
                    R.string.passproduct_customer_set_desc,
                )
                warningDialog.setOkText(this.getString(R.string.set_now))
                warningDialog.setDialogCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onCancel() {}

                    override fun onDismiss() {}

                    override fun onConfirm(data: Intent?) {
                        this@CheckoutNewActivity.findViewById<LinearLayout>(R.id.customer_ll).performClick()
                    }
                })
                warningDialog.showDialog(this)
            } else {
                required = false
            }
        }
        return required
    }

    /**
     * Opens the online pay screen with request 378; payData.tradeNo and the default method must be
     * set. The controls stay disabled until onActivityResult finishes or resets the payment.
     */
    private fun goToPayActivity(newOnlinePay: Boolean) {
        AppLogger.getInstance().info("go2PayActivity")
        val intent = Intent(this, PayActivity::class.java)
        val productItems = AliPayUtil.toAliPayProductItems(CheckoutSession.sellingData!!.products)
        val cashierData = SessionState.cashierData
        // The job number is sent only while a cashier is logged in.
        val jobNumber = if (cashierData != null && cashierData.loginCashier != null) {
            SessionState.cashierData.loginCashier.jobNumber
        } else {
            null
        }
        val request = PaymentPayRequest(
            payData.tradeNo!!,
            CheckoutSession.defaultPayMethod!!,
            SessionState.sellingManager.ticketUid,
            CheckoutSession.adjustmentAmount,
            productItems,
            jobNumber,
        )
        request.setBillInfo(AliPayUtil.buildOnlinePayBillInfo())
        request.setNewOnlinePay(newOnlinePay)
        intent.putExtra("paymentPayRequest", request)
        startActivityForResult(intent, 378)
        disableControls()
    }

    /**
     * Shows the waiting dialog for a customer-pay commit under the waitPay tag, with a refund or
     * pay text chosen by CheckoutSession.initialized.
     */
    private fun showPayingDialog() {
        loadingHolder?.dialog = LoadingDialog.newInstance(
            tag + "waitPay",
            if (CheckoutSession.initialized) {
                this.getString(R.string.refunding)
            } else {
                this.getString(R.string.paying)
            },
        )
        loadingHolder?.dialog!!.showDialog(this)
        // Shown at once: the dialog listens from here, so a commit answer that comes first is not lost.
        fragmentManager.executePendingTransactions()
    }

    private var pendingFlag: Boolean = false
    /**
     * Set by loadPayMethods when both merged methods exist; the first page then holds 9 entries
     * and the pager counts one more row.
     */
    private var payMethodsMerged: Boolean = false

    /**
     * Asks for a face scan with the online amount. On success the face code is stored and
     * applyOnlinePay(true) pre-saves and opens the pay screen; a failure hides the loading and
     * shows the message when there is one.
     */
    private fun startWxFacePay(facePayMethod: SdkCustomerPayMethod) {
        showLoading(getString(R.string.alipay_del))
        WxApiHelper.goWxFacePay(
            true,
            CheckoutSession.adjustmentAmount,
            facePayMethod,
            "0",
            object : WxFacePayCallBack {

                override fun brushFaceSuccess(faceCode: String, extInfo: String?) {
                    this@CheckoutNewActivity.runOnUiThread {
                        this@CheckoutNewActivity.hideLoading()
                        payData.updateFaceCode(faceCode)
                        applyOnlinePay(true)
                    }
                }

                override fun paySuccess(totalAmount: String, paymethod: String, facePayRemark: String, externalOrderNo: String) {}

                override fun payFail(msg: String) {
                    this@CheckoutNewActivity.runOnUiThread {
                        this@CheckoutNewActivity.hideLoading()
                        if (StringUtil.isNotEmpty(msg)) {
                            this@CheckoutNewActivity.showToast(msg)
                        }
                    }
                }

                override fun goActivateDevice(params: HashMap<*, *>?) {}

            })
    }

    /**
     * loadPayMethods must run first: updatePagerHeight sizes the pager from payMethods, and its
     * row count shapes the first page.
     */
    private fun refreshState() {
        loadPayMethods()
        setupPayMethodPager(updatePagerHeight())
    }

    private fun initCheckoutData() {
        // The sale is marked as not paying and isNewTicket cleared before the intent is read.
        SessionState.sellingManager.sellingState.paying = false
        CheckoutSession.isNewTicket = false
        // extData is built from the intent first, since most later steps read it.
        extData = IntentExtras(intent)
        extData.readIntentExtras()
        // Takeout and point exchange sales hide the discount and coupon buttons.
        if (!extData.isFromTakeout) {
            if (extData.isFromPointEx) {
                findViewById<Button>(ViewIds.discount_btn).setVisibility(View.GONE)
                findViewById<Button>(ViewIds.coupon_btn).setVisibility(View.GONE)
            }
        } else {
            findViewById<Button>(ViewIds.discount_btn).setVisibility(View.GONE)
            findViewById<Button>(ViewIds.coupon_btn).setVisibility(View.GONE)
        }
        // Deposit sales show the total and an editable prepay field in place of the real-take
        // amount.
        if (extData.receiveDeposit) {
            findViewById<TextView>(ViewIds.real_take_str_tv).setText(getString(R.string.prepay_total_amount, CurrencySymbols.symbol + SessionState.sellingManager.sellingState.payAmount))
            findViewById<TextView>(ViewIds.real_take_tv).setVisibility(View.GONE)
            findViewById<TextView>(ViewIds.prepay_amount_tv).setVisibility(View.VISIBLE)
            findViewById<TextView>(ViewIds.prepay_amount_tv).setText(NumberUtil2.formatAmount(extData.prepayAmount))
        }
        // The page works on the shared selling manager, and a new exchangeRuleUid is made for each
        // page; online pay and cancel requests use it.
        CheckoutSession.checkoutState = SessionState.sellingManager
        CheckoutSession.checkoutState!!.exchangeRuleUid = NumberUtil2.generateUid()
        if (CheckoutSession.checkoutState!!.appointmentMode) {
            findViewById<TextView>(ViewIds.real_take_str_tv).setText(getString(R.string.appointment_rest_amount3))
            findViewById<Button>(ViewIds.discount_btn).setVisibility(View.INVISIBLE)
            findViewById<Button>(ViewIds.coupon_btn).setVisibility(View.INVISIBLE)
        }
        CheckoutSession.sellingData = CheckoutSession.checkoutState!!.sellingState
        updateDifferenceAmount()
        orderNo = CheckoutSession.sellingData!!.orderNo
        // Decides whether the sale is a refund. Return or exchange sales refund when returns are
        // larger: return 50 against exchange 30 is a refund, 30 against 50 is not. Other sales
        // refund only in mode 2.
        var initFlag = true
        captureTotals()
        if (isSellingActive()) {
            if (getReturnTotal().compareTo(getExchangeTotal()) <= 0) {
                initFlag = false
            }
        } else if (CheckoutSession.checkoutState!!.mode != 2) {
            initFlag = false
        }
        // initialized is read by updateRealTakeText, loadPayMethods, the combine button and the
        // ticket's refund flag.
        CheckoutSession.initialized = initFlag
        updateRealTakeText()
        CheckoutSession.setPreTicketUid(extData.webOrderNo)
        Logger.debug("onCreateView preTicketUid = " + CheckoutSession.checkoutState!!.exchangeRuleUid)
        extData.generateCode()
        extData.loadOrderRemark()
        // The customer controller, status data and pay cache are made here; methods that read them
        // must run after initCheckoutData.
        customerData = CustomerController()
        refreshCustomerView()
        extData.copyTables()
        Logger.debug("initData maxPoint = " + customerData.maxPoint)
        statusData = PayStatusData()
        // These two fields hold the cashier's lowest discount and lowest price, which
        // submitCheckout checks the sale against.
        CheckoutSession.sequenceNumber = SessionState.cashierData.loginCashier.lowestDiscount
        CheckoutSession.cashAmount = SessionState.cashierData.loginCashier.lowestPrice
        payData = SaleCache()
        payData.reset()
        // Prepared coupons already on the sale are added to the two coupon caches without
        // duplicates.
        CheckoutSession.sellingData!!.usePrepareCoupons?.forEach { uid ->
            if (!CouponApi.usePrepareCoupons.contains(uid)) {
                CouponApi.usePrepareCoupons.add(uid)
            }
        }
        CheckoutSession.sellingData!!.usePrepareCouponsV2?.forEach { uid ->
            if (!ThirdPartyCouponApi.pendingPrepares.contains(uid)) {
                ThirdPartyCouponApi.pendingPrepares.add(uid)
            }
        }
        // Totals are summed from the products; products whose uid equals either of two fixed
        // values set couponAmount and prepaidAmount, which submitPayment puts on the ticket.
        CheckoutSession.originalProductAmount = BigDecimal.ZERO
        CheckoutSession.couponAmount = BigDecimal.ZERO
        CheckoutSession.prepaidAmount = BigDecimal.ZERO
        CheckoutSession.sellingData!!.products.forEach { product ->
            CheckoutSession.originalProductAmount = CheckoutSession.originalProductAmount.add(product.originalAmount)
            if (product.sdkProduct.uid == 999912388869479999L) {
                CheckoutSession.couponAmount = product.amount
            } else if (product.sdkProduct.uid == 88881238886947888L) {
                CheckoutSession.prepaidAmount = product.amount
            }
        }
        // Appointment sales use payAmount as it is; others use its absolute value, so a refund of
        // -30 gives 30.
        CheckoutSession.originalAmount = if (CheckoutSession.checkoutState!!.appointmentMode) {
            CheckoutSession.sellingData!!.payAmount
        } else {
            CheckoutSession.checkoutState!!.sellingState.payAmount.abs().add(BigDecimal.ZERO)
        }
        // The whole-order discount works on the sale's amount.
        CheckoutSession.exchangeAmount = CheckoutSession.checkoutState!!.sellingState.payAmount
        // pendingAmount starts as a copy of originalAmount, payData recalculates from it, and
        // tipAmount copies the result.
        CheckoutSession.pendingAmount = CheckoutSession.originalAmount.add(BigDecimal.ZERO)
        payData.recalculate()
        CheckoutSession.tipAmount = CheckoutSession.pendingAmount.add(BigDecimal.ZERO)
        CheckoutSession.targetDiscount = NumberUtil2.defaultDiscount
        findViewById<StaticListView>(ViewIds.pay_data_sls).setOnItemClickListener { parent, view, position, id ->
            if (!ClickUtil.isFastClick() && position > 0) {
                // Position 0 is the header, so a row's data sits at position - 1. Type 0 opens the
                // discount or coupon screen, 1 coupons, 2 point exchange, 3 the amount dialog for
                // that method, and 8 the coupon pay screen.
                when (payInfoList[position - 1].type) {
                    0 -> {
                        if (payInfoList[position - 1].couponUid == 0L) {
                            if (payInfoList[position - 1].discountType == DiscountType.ENTIRE_DISCOUNT) {
                                ActivityNavigator.openCheckoutDiscountInput(this, CheckoutSession.targetDiscount)
                            }
                        } else {
                            ActivityNavigator.openCustomerCouponSelect(this, false, null)
                        }
                    }
                    1 -> ActivityNavigator.openCustomerCouponSelect(this, false, null)
                    // Editing points or method amounts from the list works only in combine mode.
                    2 -> if (CheckoutSession.handledFlag) {
                        ActivityNavigator.openPointExchange(this, customerData.usePoint, customerData.maxPoint, CheckoutSession.pendingAmount)
                    } else {
                        showToastRes(R.string.single_pay_can_not_mdf)
                    }
                    3 -> if (CheckoutSession.handledFlag) {
                        var selectedPayMethod: SdkCustomerPayMethod?
                        val iterator = payMethods.iterator()
                        while (true) {
                            if (!iterator.hasNext()) {
                                selectedPayMethod = null
                                break
                            }
                            val item = iterator.next()
                            if (item.code != null && item.code == payInfoList[position - 1].index) {
                                selectedPayMethod = item
                                break
                            }
                        }
                        if (selectedPayMethod != null) {
                            var otherAmount = BigDecimal.ZERO
                            CheckoutSession.payMethodAmounts.forEach { entry ->
                                if (entry.key.code != selectedPayMethod.code) {
                                    otherAmount = otherAmount.add(entry.value)
                                }
                            }
                            // The payable amount is the pending amount less the other methods;
                            // code 19 is capped by the controller's equivalent money. The dialog
                            // opens with the row's amount made positive.
                            var payableAmount = CheckoutSession.pendingAmount.subtract(otherAmount)
                            if (selectedPayMethod.code != null && selectedPayMethod.code == 19 && customerData.equivalentMoney.compareTo(payableAmount) < 0) {
                                payableAmount = customerData.equivalentMoney
                            }
                            ActivityNavigator.showCustomerPayMethod(this, selectedPayMethod, payInfoList[position - 1].result.negate(), payableAmount)
                        } else {
                            showToast(getString(R.string.payment_error))
                        }
                    } else {
                        showToastRes(R.string.single_pay_can_not_mdf)
                    }
                    8 -> PayMethodLauncher.start(this, CheckoutSession.selectedPayMethod!!, extData.generatedCode!!)
                }
            }
        }
        // After the intent is read: the tag check, hang order uids, settings refresh and the split
        // flag.
        checkRequiredTicketTags()
        extData.loadSelectedUids()
        SettingsUtils.setEnabled(false)
        SettingsUtils.refresh()
        applyTicketSplit()
    }

    /**
     * Writes the parked method into the sale's two pay lists before a recalculation, so pay-method
     * promotions apply. Both lists are cleared first; with nothing parked they stay empty.
     */
    private fun fillPayMethods() {
        CheckoutSession.sellingData!!.paymethods.clear()
        CheckoutSession.sellingData!!.payments.clear()
        if (parkedPayMethod != null) {
            // The merged entry expands into two entries, the merge setting's wxpay and alipay
            // codes, each with the full payAmount; without a setting nothing is added.
            if (parkedPayMethod!!.code != null && parkedPayMethod!!.code == -999999999) {
                val setting = PaymethodMergeSettingDao.getInstance().querySetting()
                if (setting != null) {
                    val wxPayMethod = Paymethod()
                    wxPayMethod.code = setting.wxpayMethodCode.toInt()
                    wxPayMethod.amount = CheckoutSession.sellingData!!.payAmount
                    CheckoutSession.sellingData!!.paymethods.add(wxPayMethod)
                    CheckoutSession.sellingData!!.payments.add(wxPayMethod)
                    val aliPayMethod = Paymethod()
                    aliPayMethod.code = setting.alipayPayMethodCode.toInt()
                    aliPayMethod.amount = CheckoutSession.sellingData!!.payAmount
                    CheckoutSession.sellingData!!.paymethods.add(aliPayMethod)
                    CheckoutSession.sellingData!!.payments.add(aliPayMethod)
                }
            } else {
                val paymethod = Paymethod()
                paymethod.code = parkedPayMethod!!.code!!.toInt()
                paymethod.amount = CheckoutSession.sellingData!!.payAmount
                CheckoutSession.sellingData!!.paymethods.add(paymethod)
                CheckoutSession.sellingData!!.payments.add(paymethod)
            }
        }
    }

    /**
     * Sets the label above the amount: deposit total, appointment rest, amount due or amount to
     * refund; the amount view's activated state marks a refund.
     */
    private fun updateRealTakeText() {
        if (extData.receiveDeposit) {
            findViewById<TextView>(ViewIds.real_take_str_tv).setText(getString(R.string.prepay_total_amount, CurrencySymbols.symbol + SessionState.sellingManager.sellingState.payAmount))
        } else if (CheckoutSession.checkoutState!!.appointmentMode) {
            findViewById<TextView>(ViewIds.real_take_str_tv).setText(getString(R.string.appointment_rest_amount3))
        } else if (!CheckoutSession.initialized) {
            findViewById<TextView>(ViewIds.real_take_str_tv).setText(getString(R.string.need_take_amount_ph, CurrencySymbols.symbol))
            findViewById<TextView>(ViewIds.real_take_tv).setActivated(false)
        } else {
            findViewById<TextView>(ViewIds.real_take_str_tv).setText(getString(R.string.need_refund_amount_ph, CurrencySymbols.symbol))
            findViewById<TextView>(ViewIds.real_take_tv).setActivated(true)
        }
    }
    /**
     * Methods flagged isAbcJiaxingScan, moved out of the grid by loadPayMethods and shown as one
     * combined entry.
     */
    private var abcJiaxingPayMethods: MutableList<SdkCustomerPayMethod> = ArrayList()

    /**
     * header is lateinit, so this must run before refreshPayData, which adds or removes it on the
     * list; onCreate calls it before its final refreshPayData.
     */
    private fun inflatePayDataHeader() {
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        header = layoutInflater.inflate(R.layout.adapter_pay_data_header, null)
    }

    private fun updateRemarkView() {
        // orderNo holds the remark text here; an empty remark hides the stick and uses the wider
        // padding.
        if (orderNo.isNullOrEmpty()) {
            findViewById<TextView>(ViewIds.remark_tv).isActivated = false
            findViewById<TextView>(ViewIds.remark_tv).setPadding(DensityUtil.dpToPx(12), 0, DensityUtil.dpToPx(12), 0)
            findViewById<RelativeLayout>(ViewIds.remark_stick_rl).visibility = View.GONE
        } else {
            findViewById<TextView>(ViewIds.remark_tv).isActivated = true
            findViewById<TextView>(ViewIds.remark_tv).setPadding(DensityUtil.dpToPx(4), 0, DensityUtil.dpToPx(12), 0)
            findViewById<RelativeLayout>(ViewIds.remark_stick_rl).visibility = View.VISIBLE
        }
    }

    /**
     * Splits payMethods into PayMethodFragment pages: the first holds 9 entries when
     * payMethodsMerged is set, else 12, and later pages 12. The last page is padded: 14 methods
     * without merging give a page of 12 and a page of 2 plus 10 placeholders, leaving payMethods
     * with 24 entries.
     */
    private fun setupPayMethodPager(rowNum: Int) {
        val svp = findViewById<ScrollControlViewPager>(ViewIds.svp)
        svp.pageMargin = resources.getDimensionPixelOffset(R.dimen.pay_method_rv_space)

        var itemsPerPage = if (payMethodsMerged) 9 else 12

        // Empty entry used to pad the last page
        val placeholder = SdkCustomerPayMethod()
        placeholder.code = -999999998

        fragments.clear()

        var i = 0
        while (i < payMethods.size) {
            var end = i + itemsPerPage
            val fragment: PayMethodFragment
            // Full pages are copied out of the list and get 4 rows.
            if (end < payMethods.size) {
                fragment = PayMethodFragment.newInstance(
                    ArrayList(payMethods.subList(i, end)),
                    CheckoutSession.handledFlag
                )
                fragment.setRowCount(4)
            } else {
                // The sublist writes through, so the placeholders are added to payMethods too
                val lastChunk = payMethods.subList(i, payMethods.size)
                if (fragments.isEmpty()) {
                    // With a single page, padding fills the rows reported by updatePagerHeight,
                    // less the extra row counted when payMethodsMerged is set. For example, rowNum 3,
                    // payMethodsMerged true and 5 entries give (3-1)*3-5 = 1 placeholder. A zero or
                    // negative fill makes the range empty, so nothing is added.
                    val fill = (rowNum - (if (payMethodsMerged) 1 else 0)) * 3 - lastChunk.size
                    for (j in 1..fill) {
                        lastChunk.add(placeholder)
                    }
                } else {
                    // The last of several pages is padded up to 12 entries.
                    for (j in 1..12 - lastChunk.size) {
                        lastChunk.add(placeholder)
                    }
                }
                fragment = PayMethodFragment.newInstance(ArrayList(lastChunk), CheckoutSession.handledFlag)
                end = i + lastChunk.size
                // A single page uses the row count from updatePagerHeight; a last page after
                // others uses 4.
                fragment.setRowCount(if (fragments.isEmpty()) rowNum else 4)
            }
            fragments.add(fragment)
            i = end
            // After the first page, every page holds 12.
            itemsPerPage = 12
        }

        svp.adapter = AppFragmentPageAdapter(supportFragmentManager, fragments)
        findViewById<DotsIndicator>(ViewIds.dots_indicator).setViewPager(svp)
        // Posted after the pager is set up; from then on onRerunPromotion handles recalculation
        // events.
        svp.post(Runnable { markPagerReady(this@CheckoutNewActivity) })
    }

    private fun markPagerReady(activity: CheckoutNewActivity) {
        activity.awaitingRerunPromotion = true
    }

    /**
     * Adds one type 8 row per coupon cache holding prepared coupons. Each row's value is the
     * coupon total capped at the pending amount and negated: pending 80 with coupons worth 100
     * gives -80.
     */
    private fun addCouponPayInfo() {
        if (!CouponApi.usePrepareCoupons.isEmpty()) {
            var couponTotal = BigDecimal.valueOf(0)
            for (coupon in CouponApi.usePrepareCoupons) {
                couponTotal = couponTotal.add(coupon.prepareCoupon.discountAmount)
            }
            payInfoList.add(PayInfoData().apply {
                name = getString(R.string.tuangou_coupon)
                info = getString(R.string.use_tuangou_coupon_ph, CouponApi.usePrepareCoupons.sumOf { it.qty })
                result = (if (couponTotal < CheckoutSession.pendingAmount) couponTotal
                        else CheckoutSession.pendingAmount).negate()
                type = 8
            })
        }
        if (!ThirdPartyCouponApi.pendingPrepares.isEmpty()) {
            var couponTotal = BigDecimal.valueOf(0)
            for (coupon in ThirdPartyCouponApi.pendingPrepares) {
                // Third-party coupons count bookAmount × qty when couponBookAmountOnly is set,
                // else (bookAmount + discountAmount) × qty: book 30, discount 5 and qty 2 give 60
                // or 70.
                val value = if (SettingsLoader.couponBookAmountOnly) {
                    coupon.prepareCoupon.bookAmount.multiply(BigDecimal.valueOf(coupon.qty.toLong()))
                } else {
                    coupon.prepareCoupon.bookAmount.add(coupon.prepareCoupon.discountAmount)
                        .multiply(BigDecimal.valueOf(coupon.qty.toLong()))
                }
                couponTotal = couponTotal.add(value)
            }
            payInfoList.add(PayInfoData().apply {
                name = getString(R.string.tuangou_coupon)
                info = getString(R.string.use_tuangou_coupon_ph, ThirdPartyCouponApi.pendingPrepares.sumOf { it.qty })
                result = (if (couponTotal < CheckoutSession.pendingAmount) couponTotal
                        else CheckoutSession.pendingAmount).negate()
                type = 8
            })
        }
    }

    private fun updatePagerHeight(): Int {
        val pagerPadding = resources.getDimensionPixelOffset(R.dimen.pay_method_rv_space)
        val itemHeight = resources.getDimensionPixelOffset(R.dimen.pay_method_height_new) + pagerPadding
        // Rows are the entries divided by three, rounded up, plus one when payMethodsMerged is set. For
        // example, 7 entries with payMethodsMerged give 3 + 1 = 4 rows, a fixed height with scrolling
        // off. Placeholders already in payMethods are counted too.
        val rowCount = payMethods.size / 3 + (if (payMethods.size % 3 > 0) 1 else 0) + (if (payMethodsMerged) 1 else 0)
        // One to four rows get a fixed height without scrolling; zero or more than four rows take
        // the height of four rows and scroll.
        if (rowCount in 1..4) {
            findViewById<ScrollControlViewPager>(ViewIds.svp).layoutParams.height = itemHeight * rowCount + pagerPadding
            findViewById<ScrollControlViewPager>(ViewIds.svp).setScrollable(false)
        } else {
            findViewById<ScrollControlViewPager>(ViewIds.svp).layoutParams.height = itemHeight * 4 + pagerPadding
            findViewById<ScrollControlViewPager>(ViewIds.svp).setScrollable(true)
        }
        return rowCount
    }

    /**
     * Shows or hides the guider, remark and label rows from the settings, and sets whether payment
     * is shown automatically.
     */
    private fun refreshOptionalViews() {
        CheckoutSession.autoShowPayment = !SettingsLoader.disableAutoShowPayment

        findViewById<LinearLayout>(ViewIds.guider_ll).visibility = if (SettingsLoader.useGuider) View.VISIBLE else View.GONE
        if (SettingsLoader.useGuider) {
            refreshGuiderView()
        }

        if (SettingsLoader.enableRemark) {
            findViewById<LinearLayout>(ViewIds.remark_ll).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(ViewIds.remark_ll).visibility = View.GONE
        }

        if (SettingsLoader.enableRemark) {
            updateRemarkView()
        }

        // The label row shows only when tag groups and tags both exist.
        if (!CartState.userTicketTagGroups.isEmpty() && !CartState.userTicketTags.isEmpty()) {
            findViewById<LinearLayout>(ViewIds.label_ll).visibility = View.VISIBLE
            refreshLabelView()
        } else {
            findViewById<LinearLayout>(ViewIds.label_ll).visibility = View.GONE
        }
    }

    /**
     * Builds payMethods: methods come from the session, filtered for refunds; the merged
     * alipay/wxpay entry goes first, the ABC combined entry second, and a point entry with code 10
     * right after the first code 2 method when point exchange is allowed.
     */
    private fun loadPayMethods() {
        payMethods.clear()
        // Refund pay methods apply when returns exceed exchanges, or when a plain sale is a
        // refund.
        val excludeForCreditExchange = if (isSellingActive()) {
            getReturnTotal() > getExchangeTotal()
        } else {
            CheckoutSession.initialized
        }
        val allPayMethods = CartState.getAvailablePayments(excludeForCreditExchange, extData.isFromTakeout)
        payMethodsMerged = false

        // Merging needs the setting and both of its methods; with one missing, both fields are
        // cleared and nothing is merged.
        val mergeSetting = PaymethodMergeSettingDao.getInstance().querySetting()
        if (mergeSetting != null) {
            alipayMethod = allPayMethods.firstOrNull { it.code == mergeSetting.alipayPayMethodCode }
            wxpayMethod = allPayMethods.firstOrNull { it.code == mergeSetting.wxpayMethodCode }
            if (alipayMethod != null && wxpayMethod != null) {
                // Both methods are shown as a single merged entry
                payMethodsMerged = true
                allPayMethods.remove(alipayMethod)
                allPayMethods.remove(wxpayMethod)
                // The merged entry is named from the setting's show name, or the default name when
                // that is empty.
                val mergedName = if (TextUtils.isEmpty(mergeSetting.showName)) {
                    getString(R.string.mobile_payment)
                } else {
                    mergeSetting.showName
                }
                val merged = SdkCustomerPayMethod()
                merged.code = -999999999
                merged.name = mergedName
                merged.apiName = mergedName
                merged.enable = 1
                allPayMethods.add(0, merged)
            } else {
                alipayMethod = null
                wxpayMethod = null
            }
        }

        // ABC scan methods leave the grid; backOnlinePayMethod picks the concrete one from the
        // scanned code.
        val iter = allPayMethods.iterator()
        abcJiaxingPayMethods.clear()
        while (iter.hasNext()) {
            val pm = iter.next()
            if (pm.isAbcJiaxingScan) {
                abcJiaxingPayMethods.add(pm)
                iter.remove()
            }
        }

        if (ListUtil.isNotEmpty(abcJiaxingPayMethods)) {
            val combined = SdkCustomerPayMethod()
            combined.code = -11111111
            combined.name = getString(R.string.abc_combine_pay)
            combined.apiName = getString(R.string.abc_combine_pay)
            combined.enable = 1
            // Inserted at index 1, after the merged or first entry.
            allPayMethods.add(1, combined)
        }

        // The point entry goes right after the first code 2 method: [A, 2, B] becomes [A, 2,
        // points, B]. Without code 2 indexOfFirst gives -1, the first sublist is empty and the
        // point entry comes first.
        val cashIndex = allPayMethods.indexOfFirst { it.code == 2 }
        payMethods.addAll(allPayMethods.subList(0, cashIndex + 1))

        // The point entry needs a non-refund, non-takeout sale and a point rule that enables
        // exchange with type 1 or 3 and has a positive exchange amount or exchange rules.
        if (!CheckoutSession.initialized && !extData.isFromTakeout &&
            CartState.customerPointRule != null && CartState.customerPointRule.enablePointExchange == 1 &&
            (CartState.customerPointRule.pointExchangeType == 1 || CartState.customerPointRule.pointExchangeType == 3) &&
            (CartState.customerPointRule.pointExchangeAmount > BigDecimal.ZERO
                    || ListUtil.isNotEmpty(CartState.pointExchangeRules))
        ) {
            val pointPaym = SdkCustomerPayMethod()
            pointPaym.code = 10
            pointPaym.name = getString(R.string.hys_customer_integral)
            pointPaym.apiName = getString(R.string.hys_customer_integral)
            pointPaym.enable = 1
            payMethods.add(pointPaym)
        }

        payMethods.addAll(allPayMethods.subList(cashIndex + 1, allPayMethods.size))
    }

    /**
     * Shown once the amounts cover the amount due: the finish bar takes the bottom bar's height
     * plus 2 dp, and the discount and coupon buttons are disabled.
     */
    private fun updateBottomBar(payAmount: BigDecimal, realTake: BigDecimal) {
        val bottomFinish = findViewById<RelativeLayout>(ViewIds.bottom_finish_ll)
        bottomFinish.layoutParams.height = findViewById<LinearLayout>(ViewIds.bottom_ll).height + DensityUtil.dpToPx(2)

        findViewById<Button>(ViewIds.discount_btn).isEnabled = false
        findViewById<Button>(ViewIds.coupon_btn).isEnabled = false

        // Overpaid shows the change; exactly covered shows the can-finish text at a smaller size
        // and hides the prepay and change fields.
        if (payAmount > realTake) {
            val changeStr = getString(R.string.change_pb, CurrencySymbols.symbol)
            findViewById<TextView>(ViewIds.real_take_str_tv).text = changeStr
            findViewById<TextView>(ViewIds.real_take_str_tv).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.real_take_tv).visibility = View.GONE
            findViewById<TextView>(ViewIds.change_tv).text = NumberUtil2.formatAmount(payAmount.subtract(realTake))
            findViewById<TextView>(ViewIds.change_tv).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.real_take_tv).textSize = 36.0f
        } else {
            findViewById<TextView>(ViewIds.real_take_str_tv).visibility = View.INVISIBLE
            findViewById<TextView>(ViewIds.real_take_tv).text = getString(R.string.can_finish)
            findViewById<TextView>(ViewIds.real_take_tv).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.real_take_tv).isEnabled = false
            findViewById<TextView>(ViewIds.real_take_tv).textSize = 24.0f
            findViewById<TextView>(ViewIds.prepay_amount_tv).visibility = View.GONE
            findViewById<TextView>(ViewIds.change_tv).visibility = View.GONE
        }

        bottomFinish.visibility = View.VISIBLE

        // Deposit sales also get the finish-and-continue-appointment button.
        if (extData.receiveDeposit) {
            findViewById<Button>(ViewIds.finish_and_continue_appointment_btn).visibility = View.VISIBLE
        }
    }

    /**
     * The remark screen gets the remark and the mark number; request 1058 reads both back under
     * the same keys and replays lastPayMethod.
     */
    private fun startRemarkActivity(requestCode: Int, type: Int) {
        val intent = Intent(this, PopRemarkAndMarkNoActivity::class.java)
        intent.putExtra("intent_type", type)
        intent.putExtra("intent_remark", orderNo)
        intent.putExtra("intent_markno", extData.orderRemark)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Lets the cashier type a trade number when the online payment is not confirmed. The dialog is
     * kept in forceCheckoutDialog, so an online success arriving while it is open closes it and
     * finishes the sale in onHttpRespond.
     */
    private fun showForceCheckoutDialog(loadingTag: String) {
        AppLogger.getInstance().log(this@CheckoutNewActivity.tag, "showForceCheckoutDialog: $loadingTag")
        val dialog = CommInputDialog()
        commInputDialog = dialog
        forceCheckoutDialog = dialog
        dialog.setTitle(getString(R.string.history_order_pay_input_trade_no))
        dialog.setInputWarning(getString(R.string.history_order_pay_input_trade_no_warning))
        dialog.setConfirmWarning(getString(R.string.history_order_pay_force_complete_confirm_warning))
        dialog.setCallback(ForceCheckoutCallback(loadingTag, this@CheckoutNewActivity))
        dialog.show(this@CheckoutNewActivity)
        // Clears the pending force checkout so saveTicketPayments may send its notification.
        forceCheckoutPending = false
    }

    /**
     * Locks the page while a payment or save runs; enableCheckoutButtons turns the same controls
     * back on.
     */
    private fun disableControls() {
        findViewById<ImageView>(ViewIds.left_iv).isEnabled = false
        findViewById<LinearLayout>(ViewIds.customer_ll).isEnabled = false
        findViewById<LinearLayout>(ViewIds.guider_ll).isEnabled = false
        findViewById<LinearLayout>(ViewIds.remark_ll).isEnabled = false
        findViewById<Button>(ViewIds.discount_btn).isEnabled = false
        findViewById<Button>(ViewIds.coupon_btn).isEnabled = false
        findViewById<Button>(ViewIds.print_btn).isEnabled = false
        findViewById<Button>(ViewIds.finish_btn).isEnabled = false
        findViewById<Button>(ViewIds.finish_btn2).isEnabled = false
    }
    private var checkoutStartTime: Long = 0

    /**
     * Shows the network warning for an online payment, one at a time. Cancel or close ends the
     * page with result 10; confirm cancels every tagged request, clears the tags and waits for
     * onNetStateChanged.
     */
    private fun showNetErrorDialog() {
        // 如果对话框已经显示着，则不重复显示
        if (netWarningDialog != null) {
            if (netWarningDialog!!.isAdded) return
        }

        waitingNetRecover = false

        netWarningDialog = NetWarningDialogFragment.newInstance()
        netWarningDialog!!.setActionListener(object : BaseDialogFragment.DialogActionListener {
            override fun onCancel() {
                notifyNetWarningResult(this@CheckoutNewActivity, 10)
            }

            override fun onClose() {
                notifyNetWarningResult(this@CheckoutNewActivity, 10)
            }

            override fun onConfirm(data: Intent?) {
                val requestTags = getNetErrorTags(this@CheckoutNewActivity)
                for (s in requestTags) {
                    Logger.info("showNetError tag = $s")
                    ManagerApp.getRequestQueue().cancelAll(s)
                }

                requestTags.clear()

                // Waiting starts here, and netLostTime marks the start of the five-minute limit.
                waitingNetRecover = true
                netLostTime = System.currentTimeMillis()
                netWarningDialog!!.dismissAllowingStateLoss()
                showProgress(R.string.checking_network)
            }
        })
        netWarningDialog!!.show(this)
    }


    private fun showLoadingDialog(cancelDelayCnt: Int, requestTag: String?) {
        // 如果对话框已经显示着，则不重复显示
        if (loadingHolder?.dialog != null) {
            if (loadingHolder?.dialog!!.isAdded) return
        }
        // The dialog gets a pay or refund text and mode (3 for payment, 1 for refund) by
        // CheckoutSession.initialized, plus the cancel delay count.
        loadingHolder?.dialog = LoadingDialog.newInstance(
            requestTag,
            ResourceUtil.getString(if (!CheckoutSession.initialized) R.string.online_pay_ing else R.string.refunding),
            if (!CheckoutSession.initialized) 3 else 1,
            cancelDelayCnt

        )

        loadingHolder?.dialog!!.show(this)
    }


    private fun showErrorDialog(errorMsg: String) {
        val warningDialogFragment = WarningDialogFragment.newWithMessage(errorMsg)
        warningDialogFragment.setSingleButton(true)
        warningDialogFragment.show(this)
        // Both the confirm and cancel buttons leave the page the way the title back button does.
        warningDialogFragment.setActionListener(object : BaseDialogFragment.DialogActionListener {
            override fun onCancel() {
                onTitleLeftClick(null)
            }

            override fun onClose() {
            }

            override fun onConfirm(data: Intent?) {
                onTitleLeftClick(null)
            }

        })
    }

    private fun showWarningDialog(warning: String?) {
        val warningDialogFragment = WarningDialogFragment.newWithMessage(warning)
        warningDialogFragment.setSingleButton(true)
        // The dialog cannot be dismissed; its confirm closes the page only once the sale is fully
        // paid.
        warningDialogFragment.isCancelable = false
        warningDialogFragment.setShowClose(false)
        warningDialogFragment.setActionListener(object : BaseDialogFragment.DialogActionListener {
            override fun onCancel() {}
            override fun onClose() {}
            override fun onConfirm(data: Intent?) {
                if (isOrderSavingOf(this@CheckoutNewActivity)) {
                    handleIntentResult(this@CheckoutNewActivity, null)
                }
            }
        })

        warningDialogFragment.show(this)
    }

    /**
     * First stop of a tapped method. With skipCustomer and autoShowPayment both set, codes 2, 10
     * and 19 may first need the customer screen, some codes open their own screens, and others go
     * to selectPayMethod or are parked while the sale recalculates; otherwise the remark or mark
     * screen runs first and replays the method.
     */
    private fun onPayMethodSelected(payMethod: SdkCustomerPayMethod) {
        if (CheckoutSession.skipCustomer && CheckoutSession.autoShowPayment) {
            if (payMethod.code == 2 || payMethod.code == 10 || payMethod.code == 19) {
                // Without a preset payment the method is parked and the customer screen opens;
                // retryCount tells useCustomerPoints what comes next.
                if (CheckoutSession.sellingData!!.presetPayment == null) {
                    // Code 2 gives 0 and codes 10 and 19 give 1. When there is no extra payment
                    // yet, the method waits in parkedPayMethod while the customer detail opens.
                    retryCount = if (payMethod.code != 2) {
                        1
                    } else {
                        0
                    }
                    parkedPayMethod = payMethod
                    openCustomerDetail()
                    return
                }
            }

            if (payMethod.code != 2) {
                if (payMethod.code != null && payMethod.code == 19) {
                    // Code 19 needs a shopping card: one card is used directly unless
                    // BrotherUserCache reports it bound, which stops quietly; several open the
                    // chooser (request 233); none shows a toast.
                    if (ListUtil.isNotEmpty(customerData.shoppingCards)) {
                        if (customerData.shoppingCards!!.size == 1) {
                            val shoppingCard = customerData.shoppingCards!![0]
                            if (BrotherUserCache.isBound(shoppingCard.shoppingCardRuleUid, shoppingCard.shoppingCardRuleUserId, shoppingCard.userId)) {
                                return
                            }
                            customerData.setShoppingCard(customerData.shoppingCards!![0])
                            selectShoppingCardPay()
                        } else {
                            ActivityNavigator.startShoppingCardChoose(this, customerData.shoppingCards, customerData.shoppingCard)
                        }
                    } else {
                        showToast(R.string.no_available_shopping_card)
                    }
                    return
                }

                if (payMethod.code != null && payMethod.code == 48) {
                    // Code 48 toggles: with prepaid costs already taken, a tap clears them and
                    // recalculates; otherwise the prepaid screen opens with the amount due.
                    if (CheckoutSession.prepaidCardCosts != null && CheckoutSession.prepaidCardCosts!!.size > 0) {
                        CheckoutSession.tempAmount = BigDecimal.ZERO
                        CheckoutSession.prepaidCardCosts!!.clear()
                        resetSaleState()
                        return
                    }

                    val amount = getPrepayAmount()
                    val amountStr = NumberUtil2.formatAmount(amount)
                    ActivityNavigator.openPrePaid(this, payMethod, amountStr, null, extData.receiveDeposit)
                    return
                }

                // One coupon method per sale: a different one is refused, and the chosen one
                // launches with the generated code.
                if (payMethod.isCouponPay) {
                    if (CheckoutSession.selectedPayMethod != null && CheckoutSession.selectedPayMethod != payMethod) {
                        showToast(R.string.only_one_tuangou_coupon_warning)
                        return
                    }
                    val couponCode: String = extData.generatedCode!!
                    CouponPayLauncher.launch(this, payMethod, couponCode)
                    return

                }

                // In combine mode every method except code 10 goes straight to selectPayMethod.
                if (CheckoutSession.handledFlag) {
                    if (payMethod.code != 10) {
                        selectPayMethod(payMethod, true)
                        return
                    }
                }

                // Takeout, point exchange, deposit and appointment sales skip the recalculation
                // and select at once.
                if (extData.isFromTakeout) {
                    selectPayMethod(payMethod, true)
                    return
                }

                if (extData.isFromPointEx) {
                    selectPayMethod(payMethod, true)
                    return
                }

                if (extData.receiveDeposit) {
                    selectPayMethod(payMethod, true)
                    return
                }

                if (CheckoutSession.checkoutState!!.appointmentMode) {
                    selectPayMethod(payMethod, true)
                    return
                }
                // A plain single-mode sale puts the method's surcharge on the sale, parks the
                // method with discountManual, and recalculates; onCustomFlagRefresh then replays
                // selectPayMethod.
                customerData.setPayEnabled( false)
                val sellingData = CheckoutSession.sellingData!!
                if (payMethod.hasSurcharge()) {
                    sellingData.cardSurcharge = payMethod.surcharge
                } else {
                    sellingData.cardSurcharge = BigDecimal.ZERO
                }
                discountManual = true
                parkedPayMethod = payMethod
                customerData.setPayMethod(payMethod)
                // Code 10 also sets autoPayFlag on the sale.
                if (payMethod.code == 10) {
                    sellingData.autoPayFlag = true
                }
                resetSaleState()

            } else if (CheckoutSession.checkoutState!!.appointmentMode) {
                selectPayMethod(payMethod, true)
            } else {
                // Code 2 in single mode is parked the same way with pay enabled; combine mode
                // selects it directly.
                if (!CheckoutSession.handledFlag) {
                    customerData.setPayEnabled(true)
                    discountManual = true
                    customerData.setPayMethod(payMethod)
                    parkedPayMethod = payMethod
                    resetSaleState()
                } else {
                    selectPayMethod(payMethod, true)
                }
            }
        } else {
            // The method waits in lastPayMethod while another screen runs: both flags off open
            // request 1058 type 0, only autoShowPayment off opens type 1, and only skipCustomer
            // off opens the text prompt 282.
            lastPayMethod = payMethod
            if (!CheckoutSession.skipCustomer && !CheckoutSession.autoShowPayment) {
                startRemarkActivity(1058, 0)
            } else if (!CheckoutSession.autoShowPayment) {
                startRemarkActivity(1058, 1)
            } else if (!CheckoutSession.skipCustomer) {
                ActivityNavigator.showTextPrompt(this, orderNo, 282)
            }
        }
    }

    /**
     * 过滤掉不支持的支付方式
     */
    private fun filterPayMethods(): Map<SdkCustomerPayMethod, BigDecimal> {
        // For Landi ERP with a single amount, returns that entry when its code is 1, 2 or 48;
        // otherwise returns an empty map.
        val map: MutableMap<SdkCustomerPayMethod, BigDecimal> = LinkedHashMap()
        if (SettingsLoader.appName == "landiERP" && CheckoutSession.payMethodAmounts.size == 1) {
            val filteredMap: MutableMap<SdkCustomerPayMethod, BigDecimal> = LinkedHashMap()
            for (entry in CheckoutSession.payMethodAmounts.entries) {
                if (entry.key.code == 1 || entry.key.code == 2 || entry.key.code == 48) {
                    filteredMap[entry.key] = entry.value
                }
            }
            return filteredMap
        }

        return map
    }

    /**
     * Starts the online payment: card-swipe methods open the card screen, face pay goes to
     * startWxFacePay, code -501 opens the Adyen screen, registered codes open the pay screen when
     * found, and others scan a code or, with one scanned, pay after promotions.
     */
    private fun startPay() {
        CheckoutSession.defaultPayMethod?.let {
            if (it.needSwipingCard()) {
                ActivityNavigator.openSwipingCard(this)
            } else {
                if (CheckoutSession.defaultPayMethod != null && CheckoutSession.defaultPayMethod!!.isWxFacePay) {
                    startWxFacePay(CheckoutSession.defaultPayMethod!!)
                    return
                }
                if (it.code != -501) {
                    if (PayCodeRegistry.contains(it.code)) {
                        if (PayCodeRegistry.find(it.code) != null) {
                            ActivityNavigator.startPay(this, CheckoutSession.defaultPayMethod, CheckoutSession.adjustmentAmount)
                        }
                    } else {
                        if (payData.payCode.isNullOrEmpty()) {
                            ActivityNavigator.openCheckoutScanner(this, CheckoutSession.defaultPayMethod, CheckoutSession.adjustmentAmount, false)
                        } else {
                            startPaymentAfterPromo(10)
                        }
                    }
                } else {
                    // A missing Adyen config only warns; the Adyen screen still opens.
                    if (TextUtils.isEmpty(SettingsLoader.adyenConfig)) {
                        showToast(R.string.set_adyen_setting_warning)
                    }
                    ActivityNavigator.openAdyenPay(this, CheckoutSession.defaultPayMethod, CheckoutSession.adjustmentAmount)
                }
            }
        }
    }

    /**
     * Puts the chosen card's cost on the sale, parks the code 19 method and recalculates;
     * onCustomFlagRefresh then replays the selection.
     */
    private fun selectShoppingCardPay() {
        // parkedPayMethod becomes null when no loaded pay method has code 19.
        parkedPayMethod = payMethods.firstOrNull { it.code == 19 }
        val sellingData = CheckoutSession.sellingData!!
        val cost = customerData.shoppingCard!!
        sellingData.shoppingCardCost = cost
        discountManual = true
        resetSaleState()
    }

    /**
     * Returns true when no booked invoice number can be used, resetting the cached sequence to 0;
     * returns false after loading the current number, sequence, random number and encrypted data.
     */
    private fun loadInvoiceNumber(): Boolean {
        invoicePeriod = TaskDispatcher.currentPeriod()
        cashierNo = DateUtil2.nowIsoTimestamp()
        val jsonStr: String? = InvoiceCache.loadBookingJson()
        val sellingData = CheckoutSession.sellingData!!
        sellingData.invoiceResult =
            GsonUtil.getGson().fromJson(jsonStr, TaiwanReplyResult.BookeInvNumberResult::class.java)

        val invoiceResult = sellingData.invoiceResult
        // The booking must exist and belong to the current period, else the sequence restarts.
        if (invoiceResult == null || invoiceResult.BookingDetails == null
            || invoiceResult.period != invoicePeriod
        ) {
            InvoiceCache.saveSequenceNumber("0")
            return true
        }

        val eInvNumbers = invoiceResult.BookingDetails.eInvNumber
        if (eInvNumbers != null && eInvNumbers.isNotEmpty()) {
            val twInvoiceSequenceNumberStr = InvoiceCache.loadSequenceNumber()
            // The cached sequence indexes the booked numbers: with 50 numbers a stored "50" is
            // past the end, so it resets and returns true.
            val sequenceIndex = twInvoiceSequenceNumberStr.toInt()
            if (sequenceIndex >= invoiceResult.BookingDetails.eInvNumber.size) {
                // 发票预约号已使用完，重置序列号
                InvoiceCache.saveSequenceNumber("0")
                return true
            }

            val currentInv = invoiceResult.BookingDetails.eInvNumber[sequenceIndex]
            invoiceNumber = currentInv.invoicenumber
            invoiceSequence = currentInv.sequence
            guiderNo = currentInv.randomnumber
            cardNo = currentInv.encryptdata
            return false
        }

        InvoiceCache.saveSequenceNumber("0")
        return true
    }

    private fun startPaymentAfterPromo(cancelDelayCnt: Int) {
        // While the engine is calculating, the payment waits on a background thread
        // (waitAndStartOnlinePay); otherwise it starts now.
        if (SellingManager.isCalculating) {
            showLoading()
            AppLogger.getInstance().log(tag, "跑促销中，等待促销跑完再发起支付")

            // 当正在跑促销的时候，需要等待促销完成才能发起请求
            val activity = this
            BackgroundExecutor.getInstance().execute { activity.waitAndStartOnlinePay() }

        } else {
            startOnlinePay()
        }
    }

    fun enableCheckoutButtons() {
        findViewById<ImageView>(ViewIds.left_iv).isEnabled = true
        findViewById<LinearLayout>(ViewIds.customer_ll).isEnabled = true
        findViewById<LinearLayout>(ViewIds.guider_ll).isEnabled = true
        findViewById<LinearLayout>(ViewIds.remark_ll).isEnabled = true
        findViewById<Button>(ViewIds.discount_btn).isEnabled = true
        findViewById<Button>(ViewIds.coupon_btn).isEnabled = true
        findViewById<Button>(ViewIds.print_btn).isEnabled = true
        findViewById<Button>(ViewIds.finish_btn).isEnabled = true
        findViewById<Button>(ViewIds.finish_btn2).isEnabled = true
    }
    private var continueAppointment = false

    private var hangAllowed: Boolean = false
    private var serialNo: String? = null

    /**
     * Finishing gate, run on each finish tap and again by each flow it hands off to. Returns true
     * after opening the credit verification or saving the ticket, and false whenever it stops or
     * hands off.
     */
    fun submitCheckout(): Boolean {
        AppLogger.getInstance().log(tag, "clickFinish")
        // fullyPaid is set just before saving, so a repeat call does not save twice; once a hang
        // order is saved, the repeat closes the page.
        val state = CheckoutSession.fullyPaid
        if (state) {
            if (hasHangOrder) {
                CheckoutSession.reset()
                handleBalanceKeepWindow(null)
                reportTakeOutPayResult()
            }
            AppLogger.getInstance().log(tag, "clickFinish 二次进入了")
            return false
        }

        Tracker.getInstance().trackEvent(11200003L, CheckoutSession.sellingData!!.customer)
        Tracker.getInstance().flush()

        // Taiwan invoicing: when checkBeforeExit returns true, the invoice is requested and this
        // pass stops.
        if (TaskDispatcher.isTaiwanVersion() && SessionState.taiwanInvoiceEnabled) {
            if (checkBeforeExit()) {
                handleTaiwanInvoice()
                return false
            }
        }

        // Selected hang orders are deleted first, one at a time: each success in onHttpRespond
        // deletes the next, and the last one calls submitCheckout again.
        if (ListUtil.isNotEmpty(extData.selectedUids)) {
            showLoading("删除挂单中...")
            val uid = extData.selectedUids!!.get(0) as Long
            HangReceiptHelper.deleteHangOrder(uid, tag + "delHangOrderTemp")
            cancelRequests(tag + "delHangOrderTemp")
            return false
        }

        // The discount checked is the session discount, or, when that is zero, the first non-zero
        // whole-order discount composite in the basket.
        var discountAmount = CheckoutSession.discountAmount!! + BigDecimal.ZERO
        if (discountAmount.compareTo(AmountFormatter.ZERO) == 0) {
            val items = CheckoutSession.sellingData!!.discountResult?.discountBasketItems
            if (items != null && items.isNotEmpty()) {
                itemLoop@ for (basketItem in items) {
                    val composites = basketItem.groupDiscountComposites()
                    if (composites != null && composites.isNotEmpty()) {
                        for (composite in composites) {
                            if (composite != null &&
                                composite.discount.compareTo(AmountFormatter.ZERO) != 0 &&
                                composite.discountType == DiscountType.ENTIRE_DISCOUNT
                            ) {
                                discountAmount = composite.discount
                                break@itemLoop
                            }
                        }
                    }
                }
            }
        }

        // A discount below the cashier's lowest discount needs authorization: lowest -10 with
        // discount -15 asks for a cashier, whose lowest discount replaces the limit before
        // submitCheckout runs again.
        if (discountAmount.compareTo(AmountFormatter.ZERO) < 0 && CheckoutSession.sequenceNumber != null) {
            val lowestDiscount: Int = CheckoutSession.sequenceNumber!!
            if (BigDecimal(lowestDiscount).compareTo(discountAmount) > 0) {
                val warningMsg = getString(
                    R.string.lowest_discount_warning,
                    CheckoutSession.sequenceNumber.toString(),
                    AmountFormatter.format(ClickGuardUtil.toAmountValue(discountAmount))
                )
                showWarning(warningMsg)
                val dialogFragment = AuthDialogFragment.newInstance(222222L)
                dialogFragment.setAuthValue(discountAmount)
                dialogFragment.setAuthCallback(
                    object : AuthDialogFragment.AuthCallback {
                        override fun onAuthorized(cashier: SdkCashier) {
                            CheckoutSession.sequenceNumber = cashier.lowestDiscount
                            this@CheckoutNewActivity.submitCheckout()
                        }

                        override fun onCancel() {}
                    }
                )
                dialogFragment.show(this)
                return false
            }
        }

        val currentSellingData = CheckoutSession.sellingData!!
        // Lowest price check, run when a positive limit and an amount after discount exist:
        // original 100 with 70 after discount takes 30 off, and a limit of 20 asks for
        // authorization.
        if (currentSellingData.amountAfterDiscount != null && CheckoutSession.cashAmount != null) {
            if (CheckoutSession.cashAmount!!.signum() > 0) {
                val originalAmount = CheckoutSession.originalAmount
                val expectedAmount = CheckoutSession.sellingData!!.amountAfterDiscount
                val actualPrice = originalAmount.subtract(expectedAmount)
                if (CheckoutSession.cashAmount!! < actualPrice) {
                    val warningMsg = getString(
                        R.string.lowest_price_warning,
                        CheckoutSession.cashAmount.toString(),
                        AmountFormatter.format(
                            ClickGuardUtil.toAmountValue(actualPrice)
                        )
                    )
                    showWarning(warningMsg)
                    val dialogFragment = AuthDialogFragment.newInstance(222223L)
                    dialogFragment.setAuthValue(actualPrice)
                    dialogFragment.setAuthCallback(
                        object : AuthDialogFragment.AuthCallback {
                            override fun onAuthorized(cashier: SdkCashier) {
                                CheckoutSession.cashAmount = cashier.lowestPrice
                                this@CheckoutNewActivity.submitCheckout()
                            }

                            override fun onCancel() {}
                        }
                    )
                    dialogFragment.show(this)
                    return false
                }
            }
        }

        val payMethodMap = CheckoutSession.payMethodAmounts
        // A code 2 amount needs a customer; the customer search opens.
        if (payMethodMap.isNotEmpty() && payMethodMap.keys.any { it.code == 2 }) {
            if (CheckoutSession.checkoutState!!.sellingState!!.customer == null) {
                ActivityNavigator.startCustomerSearch(this)
                return false
            }
        }

        // A negative session discount stops with the lowest order amount message.
        if (CheckoutSession.discountAmount!!.signum() < 0) {
            val errorMsg = ResourceUtil.getString(R.string.order_can_not_less_than) +
                    AmountFormatter.format(CheckoutSession.lowestOrderAmount())
            showWarning(errorMsg)
            return false
        }

        var totalAmount = BigDecimal.ZERO

        // Calculate total pay method amounts
        for ((payMethod, amount) in CheckoutSession.payMethodAmounts) {
            totalAmount = totalAmount.add(amount)
            if (!TextUtils.isEmpty(payMethod.tipMsg)) {
                val warningFragment =
                    SimpleWarningDialogFragment.newInstance(payMethod.tipMsg)
                warningFragment.setConfirmOnly(true)
                warningFragment.show(this)
                return false
            }
        }

        // Subtract the amount of the pay info of type 8
        val discountItem = payInfoList!!.find { it.type == 8 }
        // Subtracting the negative coupon row counts the coupon deduction as paid.
        if (discountItem != null) {
            totalAmount = totalAmount.subtract(discountItem.result)
        }

        // Underpayment beyond AmountFormatter.MIN_DIFF stops: due 100 with amounts of 80 and a -15
        // coupon row covers 95, leaving 5 short. Overpayment passes.
        val orderAmount =
            if (extData.receiveDeposit) extData.prepayAmount else CheckoutSession.pendingAmount
        val diff = orderAmount.subtract(totalAmount)

        if (diff.signum() == 1 && diff.abs() > AmountFormatter.MIN_DIFF) {
            showToast(R.string.ticket_money_less)
            return false
        }

        // Guider and ticket tags are asked for with target 0, so their screens do not replay a
        // method.
        if (SettingsLoader.useGuider && ListUtil.isEmpty(guiders)) {
            toGuiderSelect(0)
            return false
        }

        if (!CheckoutSession.ticketEnabled) {
            toExtSelect(0)
            return false
        }

        // The first code 2 amount is the points total; hasPointsPayment is also set by products
        // carrying the pass product discount.
        var pointsTotal = BigDecimal.ZERO
        var hasPointsPayment = false

        // Collect the amounts paid with pay method code 2
        val pointsAmounts = mutableMapOf<SdkCustomerPayMethod, BigDecimal>()
        for ((payMethod, amount) in CheckoutSession.payMethodAmounts) {
            if (payMethod.code == 2) {
                pointsAmounts.put(payMethod, amount)
            }
        }

        if (pointsAmounts.isNotEmpty()) {
            pointsTotal = pointsAmounts.values.first()
            hasPointsPayment = true
        }

        if (!hasPointsPayment) {
            hasPointsPayment = CheckoutSession.sellingData!!.products
                .any { it.discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) }
        }

        // Check customer data refresh requirement
        if (!CheckoutSession.initialized && hasPointsPayment && customerData.needsRefresh()) {
            // A non-refund sale whose customer needs refreshing asks the server again; the
            // searchCustomers answer in onHttpRespond sets the customer and runs submitCheckout
            // again.
            showProgress(R.string.customer_refrush)
            val requestId = tag + "searchCustomers"
            CustomerRepository.refreshCustomer(
                "" + CheckoutSession.sellingData!!.customer.uid,
                requestId
            )
            cancelRequests(requestId)
            ClickGuardUtil.resetGuard()
            return false
        }

        // Check customer limit
        if (hasPointsPayment && pointsTotal.compareTo(BigDecimal.ZERO) > 0) {
            // A customer not yet loaded must pass the limit check; the dialog's confirm retries
            // submitCheckout and its result runs handleCustomerResult.
            if (!customerData.isLoaded()) {
                val callback = object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm() {
                        if (customerData.isPendingCustomer()) {
                            customerData.setPaymentConfirmed(true)
                            submitCheckout()
                        }
                    }

                    override fun onDismiss() {}

                    override fun onResult(data: Intent?) {
                        handleCustomerResult()
                    }
                }

                if (!customerData.checkCustomerLimit(
                        this,
                        pointsTotal,
                        callback,
                        true
                    )
                ) {
                    return false
                }
            }
        }

        // Check credit limit
        if (DeviceUtil.isCreditEnabled() && CheckoutSession.sellingData!!.customer != null) {
            // Code -600 amounts are collected for the credit check below.
            val customer = CheckoutSession.sellingData!!.customer
            val creditAmounts = mutableMapOf<SdkCustomerPayMethod, BigDecimal>()
            for ((payMethod, amount) in CheckoutSession.payMethodAmounts) {
                if (payMethod.code == -600) {
                    creditAmounts.put(payMethod, amount)
                }
            }

            // A code -600 payment needs a customer whose credit is 1. The first code -600 amount
            // plus existing arrears must not exceed creditLimit. With limit 500 and arrears 450,
            // paying 80 gives 530 and blocks. Paying 50 gives exactly 500 and passes.
            if (creditAmounts.isNotEmpty()) {
                if (customer.credit != 1) {
                    showWarning(getString(R.string.hang_not_allowed))
                    return false
                }
                var totalCredit = BigDecimal.ZERO
                if (customer.amountInArrear != null) {
                    totalCredit = totalCredit.add(customer.amountInArrear)
                }

                totalCredit = totalCredit.add(creditAmounts.values.first())

                if (customer.creditLimit.compareTo(totalCredit) < 0) {
                    showWarning(
                        getString(
                            R.string.hanging_credit_notice,
                            AmountFormatter.format(customer.creditLimit),
                            AmountFormatter.format(customer.amountInArrear)
                        )
                    )
                    return false
                }
            }
        }

        // Handle customer paid flag
        if (hasPointsPayment) customerData.markCustomerPaid() else customerData.clearCustomerPaid()
        // Verification is skipped when the manager allows it and the points total is zero.
        val skipVerification =
            SessionState.sellingManager.skipVerifyForZero && pointsTotal == BigDecimal.ZERO
        // Points payments needing a credit check open the verify screen and return true; other
        // payments needing verification open it and return false.
        if (customerData.needCreditCheck() && hasPointsPayment && !skipVerification) {
            if (ClickGuardUtil.isFastClick()) return false
            ActivityNavigator.openCustomerConsumeVerify(
                this,
                CheckoutSession.sellingData!!.customer,
                customerData.creditCheckMode()
            )
            return true
        }

        if (customerData.needVerify() && !hasPointsPayment && !skipVerification) {
            if (ClickGuardUtil.isFastClick()) return false
            ActivityNavigator.openCustomerConsumeVerify(
                this,
                CheckoutSession.sellingData!!.customer,
                customerData.verifyMode()
            )
            return false
        }

        // Handle auto-confirm payment methods
        if (CheckoutSession.autoConfirm) {
            // Auto-confirm methods are code 3, unless the app name is sunmi, and external pay
            // codes.
            val autoConfirmMethods = mutableMapOf<SdkCustomerPayMethod, BigDecimal>()
            for ((payMethod, amount) in CheckoutSession.payMethodAmounts) {
                val isValidAutoConfirm =
                    payMethod.code == 3 && SettingsLoader.appName != "sunmi"
                if (!isValidAutoConfirm && !SessionState.externalPayCodes.contains(payMethod.code)) continue
                autoConfirmMethods.put(payMethod, amount)
            }

            val payMethodList = filterPayMethods()
            if (autoConfirmMethods.isNotEmpty() || payMethodList.isNotEmpty()) {
                // With the feature on and a terminal present, the first auto-confirm method, or
                // else the first Landi-filtered one, is paid on the terminal; without a terminal
                // nothing happens. Either way this pass stops.
                if (FeatureFlags.enabled) {
                    if (canStartThirdParty()) {
                        var selectedPayMethod: SdkCustomerPayMethod? = null
                        var paymentAmount: BigDecimal = BigDecimal.ZERO

                        if (autoConfirmMethods.isNotEmpty()) {
                            paymentAmount = autoConfirmMethods.values.first()
                            selectedPayMethod = autoConfirmMethods.keys.first()
                        } else if (payMethodList.isNotEmpty()) {
                            paymentAmount = payMethodList.values.first()
                            selectedPayMethod = payMethodList.keys.first()
                        }

                        var orderInfo: String? = null
                        if (SettingsLoader.appName == "landiERP") {
                            orderInfo = payData.buildOrderInfo(selectedPayMethod!!)
                            Logger.debug("chl", "orderInfo = " + orderInfo)
                        }

                        if (autoConfirmMethods.isNotEmpty()) {
                            var secondaryMethod: SdkCustomerPayMethod? = null
                            var secondaryAmount: BigDecimal? = null

                            // Exactly two amounts pass the other one as the secondary method.
                            if (CheckoutSession.payMethodAmounts.size == 2) {
                                for ((method, amount) in CheckoutSession.payMethodAmounts) {
                                    if (selectedPayMethod != method) {
                                        secondaryMethod = method
                                        secondaryAmount = amount
                                    }
                                }
                            }

                            // The external launcher's answer comes back as request 16842.
                            ExtPayLauncher.startPay(
                                this, extData.generatedCode,
                                paymentAmount,
                                selectedPayMethod, secondaryMethod, secondaryAmount,
                                orderNo, orderInfo, 16842
                            )
                        } else {
                            callThirdPay(
                                extData.generatedCode!!,
                                selectedPayMethod!!
                            )
                        }
                    }

                    return false
                }
            }
        }

        // The default online method is the first online key in the amounts, with its amount; with
        // none, both stay cleared.
        CheckoutSession.defaultPayMethod = null
        CheckoutSession.adjustmentAmount = BigDecimal.ZERO

        val onlinePayMethods = mutableMapOf<SdkCustomerPayMethod, BigDecimal>()
        for ((payMethod, amount) in CheckoutSession.payMethodAmounts) {
            if (payMethod.isOnlinePay()) {
                onlinePayMethods.put(payMethod, amount)
            }
        }

        if (onlinePayMethods.isNotEmpty()) {
            CheckoutSession.defaultPayMethod = onlinePayMethods.keys.first()
            CheckoutSession.adjustmentAmount = onlinePayMethods.values.first()
        }

        val logMessage =
            "onlinePayMethod：" + (CheckoutSession.defaultPayMethod?.code ?: "null") +
                    ";onlinePaySuccess = " + CheckoutSession.isNewTicket +
                    ";onlinePayAmount=" + AmountFormatter.format(
                CheckoutSession.adjustmentAmount
            )
        AppLogger.getInstance().log(tag, logMessage)

        // An online method not yet paid needs a positive tipAmount, valid sale data and a network.
        if (CheckoutSession.defaultPayMethod != null && !CheckoutSession.isNewTicket) {
            if (CheckoutSession.tipAmount!!.compareTo(BigDecimal.ZERO) <= 0) {
                showToast(R.string.online_pay_more_than_zero)
                return false
            } else if (!isCheckoutDataValid()) {
                return false
            } else {
                if (NetworkUtil.isAvailable()) {
                    checkOnlinePayment()
                } else {
                    NetWarningDialogFragment.newInstance().show(this)
                }
                return false
            }
        } else if (SettingsUtils.isTaiwanPayEnabled(this)) {
            // With Taiwan pay enabled this pass stops here.
            return false
        } else {
            // Customer coupons not yet spent are spent first; the first is posted 30 ms later
            // unless in group-buy mode.
            if (ListUtil.isNotEmpty(CheckoutSession.promotionCoupons)) {
                if (!CheckoutSession.couponsApplied && ListUtil.isNotEmpty(
                        CheckoutSession.promotionCoupons
                    )
                ) {
                    if (!tuangouMode) {
                        val instance = this
                        findViewById<StaticListView>(R.id.pay_data_sls).postDelayed(
                            { instance.useFirstCoupon() }, 30
                        )
                    } else {
                        useCoupon(
                            CheckoutSession.promotionCoupons.get(0), tag + "use-coupon"
                        )
                    }

                    cancelRequests(tag + "use-coupon")
                    return false
                }
            }

            // Prepared coupons not yet consumed open the coupon pay screen for the first code, or
            // the third-party launcher in group-buy mode.
            val hasUnconsumedCoupons = (CouponApi.usePrepareCoupons.isNotEmpty() &&
                    (CouponApi.listAfterConsume == null ||
                            CouponApi.listAfterConsume!!.isEmpty())) ||
                    (ThirdPartyCouponApi.pendingPrepares.isNotEmpty() &&
                            (ThirdPartyCouponApi.consumeResponses == null ||
                                    ThirdPartyCouponApi.consumeResponses!!.isEmpty()))

            if (hasUnconsumedCoupons) {
                if (!tuangouMode) {
                    val instance = this
                    findViewById<StaticListView>(R.id.pay_data_sls).postDelayed(
                        Runnable { startTuangouPay(instance) }, 30
                    )
                } else {
                    val paymentMethod = CheckoutSession.tuangouPayMethod!!
                    val paymentCode = paymentMethod.code!!.toInt()

                    val generatedCode = extData.generatedCode
                    ThirdPayLauncher.launch(this, paymentCode, generatedCode!!)
                }

                return false
            } else {
                // All checks passed: fullyPaid is set and the controls disabled, so back keys and
                // repeat taps are ignored from here.
                CheckoutSession.fullyPaid = true
                disableControls()

                // Taiwan non-refund sales ask for the buyer; each outcome requests the invoice,
                // and onResult also keeps the buyer's value.
                if (TaskDispatcher.isTaiwanVersion() && SessionState.taiwanInvoiceEnabled && !CheckoutSession.initialized) {
                    val taiwanPayFragment = TaiwanBuyerInputFragment.newInstance()
                    taiwanPayFragment.show(this)
                    taiwanPayFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                        override fun onDismiss() {
                            ticketNo = null
                            requestTwInvoice(payData.getSdkTicketPayment())
                        }

                        override fun onConfirm() {
                            ticketNo = null
                            requestTwInvoice(payData.getSdkTicketPayment())
                        }

                        override fun onResult(data: Intent?) {
                            ticketNo = data!!.getStringExtra("value")
                            requestTwInvoice(payData.getSdkTicketPayment())
                        }
                    })
                } else {
                    val paymentData = payData.getSdkTicketPayment()
                    val sdkTicketPayments = buildPayments(paymentData)

                    // Deposit sales post PrepayEvent type 0 with the payments, the coupon discount
                    // unless skipped, the customer uid (0 without a customer), coupons, ticket uid
                    // and prepaid costs, then reset and close without saving a ticket here.
                    if (extData.receiveDeposit) {
                        SessionState.sellingManager.sellingState.continueAppointment =
                            continueAppointment

                        val depositEvent = PrepayEvent()
                        depositEvent.type = 0

                        depositEvent.sdkTicketPayments = sdkTicketPayments

                        if (!SettingsLoader.skipPrepayDiscount) {
                            depositEvent.discountAmount =
                                CouponDialogHelper.calcDiscountAmount(
                                    CouponApi.listAfterConsume,
                                    ThirdPartyCouponApi.consumeResponses
                                )
                        }

                        depositEvent.customerUid =
                            if (CheckoutSession.sellingData!!.customer == null) 0L else CheckoutSession.sellingData!!.customer.uid

                        val checkoutTicket = CheckoutTicket()
                        depositEvent.ticketUsedCoupons =
                            checkoutTicket.ticketUsedCoupons

                        depositEvent.ticketUid =
                            SessionState.sellingManager.ticketUid

                        depositEvent.prepaidCardCosts =
                            CheckoutSession.prepaidCardCosts

                        BusProvider.getInstance().post(depositEvent)

                        CheckoutSession.reset()
                        setResult(Activity.RESULT_OK)
                        finish()
                        return false
                    }

                    // Other sales save the ticket.
                    saveTicketPayments(sdkTicketPayments)
                    Tracker.getInstance().trackEvent(11200004L, CheckoutSession.sellingData!!.customer)
                }

                return true
            }
        }
    }

    private lateinit var header: View

    private var isDashboard: Boolean = false

    override fun finish() {
        super.finish()
        // The static open time is cleared when the page that set it closes, so it is not kept
        // from a page that has already finished.
        if (checkoutStartTime != 0L) {
            lastOpenTime = 0L
        }
    }

    /**
     * Without a customer the search opens; with one the detail screen opens, and retryCount is
     * reset to 0 after launching it.
     */
    fun openCustomerDetail() {
        val sellingData = CheckoutSession.sellingData!!
        if (sellingData.customer == null) {
            ActivityNavigator.startCustomerSearch(this)
        } else {
            val intent = Intent(this, CustomerDetailActivityNew::class.java)
            intent.putExtra("sdkCustomer", CheckoutSession.sellingData!!.customer)
            intent.putExtra("target", 0)
            ActivityNavigator.launchIntentRequest28(this, intent)

            if (retryCount != 0) {
                retryCount = 0
            }
        }

    }

    /**
     * Opens the detail screen with target 1 and no customer, for adding one.
     */
    fun openCustomerDetailForAdd() {
        val intent = Intent(this, CustomerDetailActivityNew::class.java)
        intent.putExtra("target", 1)
        ActivityNavigator.launchIntentRequest28(this, intent)
    }

    /**
     * Rebuilds the summary rows and shown amounts: a surcharge or discount row (type 5), the
     * engine's discount rows, coupon rows (type 8) and one row per method amount (type 3).
     */
    fun refreshPayData() {
        val sellingData = CheckoutSession.sellingData!!
        Logger.debug("setPayData amount = " + sellingData.payAmount)

        payInfoList.clear()
        val discountResult = CheckoutSession.sellingData!!.discountResult
        if (discountResult != null) {
            // 支付优惠信息
            val fee = discountResult.getTotalAdditionalFee("surcharge")
            // A positive fee is shown as a surcharge row and a negative one as a discount row.
            if (fee != null && fee.compareTo(BigDecimal.ZERO) != 0) {
                payInfoList.add(PayInfoData().apply {
                    name = if (fee.compareTo(BigDecimal.ZERO) > 0) {
                        "支付附加费"
                    } else {
                        "支付优惠"
                    }
                    result = fee
                    type = 5
                })
            }
            applyCustomerCoupons()
            TextUtil.fillPayInfo(discountResult, payInfoList, extData.isFromPointEx)
        }

        addCouponPayInfo()
        for (payItem in CheckoutSession.payMethodAmounts.entries) {
            payInfoList.add(PayInfoData().apply {
                name = payItem.key.showName ?: payItem.key.displayName
                info = ""
                result = payItem.value.negate()
                type = 3
                index = payItem.key.code.toInt()
            })
        }

        if (payInfoList.isNotEmpty()) {
            (findViewById<View>(ViewIds.summary_board_ll) as LinearLayout).setBackgroundColor(ResourceUtil.getColor(R.color.white))
            // The header shows the pending amount for takeout and point exchange, else the
            // original product total.
            if (extData.isFromTakeout || extData.isFromPointEx) {
                header.findViewById<TextView>(ViewIds.result_tv).text = NumberUtil2.format(CheckoutSession.pendingAmount)
            } else {
                header.findViewById<TextView>(ViewIds.result_tv).text = NumberUtil2.format(CheckoutSession.originalProductAmount)
            }
            findViewById<View>(ViewIds.result_ll_dv).visibility = View.VISIBLE
            // The header is added once; an empty list removes it again.
            if ((findViewById<View>(ViewIds.pay_data_sls) as StaticListView).headerViewsCount == 0) {
                (findViewById<View>(ViewIds.pay_data_sls) as StaticListView).addHeaderView(header)
            }
            (findViewById<View>(ViewIds.pay_data_sls) as StaticListView).adapter = PayInfoAdapter(this, payInfoList)
            (findViewById<View>(ViewIds.sv) as ScrollView).post { scrollToBottom() }
        } else {
            (findViewById<View>(ViewIds.summary_board_ll) as LinearLayout).background =
                resources.getDrawable(R.drawable.checkout_card_ll_bg)
            findViewById<View>(ViewIds.result_ll_dv).visibility = View.GONE
            (findViewById<View>(ViewIds.pay_data_sls) as StaticListView).removeHeaderView(header)
            (findViewById<View>(ViewIds.pay_data_sls) as StaticListView).adapter = null
        }

        // realTake is the amount to take: the prepay amount for deposits, else the pending amount.
        val realTake: BigDecimal = if (extData.receiveDeposit) {
            extData.prepayAmount
        } else {
            CheckoutSession.pendingAmount
        }

        var payAmount = BigDecimal.ZERO
        for (payItem in CheckoutSession.payMethodAmounts.entries) {
            payAmount = payAmount.add(payItem.value)
        }

        // 如果有使用会员卡卡券，把卡券价值计算进来
        if (CouponApi.usePrepareCoupons.isNotEmpty()) {
            // Prepared coupon value counts as paid, capped at the pending amount; a value close
            // enough to it counts as the full amount: pending 100 with coupons 99.99 and a
            // threshold of at least 0.01 gives 100.
            var prepareCouponsTakeAmount = BigDecimal.valueOf(0)
            for (use in CouponApi.usePrepareCoupons) {
                prepareCouponsTakeAmount = prepareCouponsTakeAmount.add(use.prepareCoupon.discountAmount)
            }

            payAmount = payAmount.add(if (prepareCouponsTakeAmount < CheckoutSession.pendingAmount) {
                if ((CheckoutSession.pendingAmount - prepareCouponsTakeAmount).abs() <= NumberUtil2.threshold) {
                    CheckoutSession.pendingAmount
                } else {
                    prepareCouponsTakeAmount
                }
            } else {
                CheckoutSession.pendingAmount
            })
        }

        // 如果有使用会员卡卡券，把卡券价值计算进来
        if (ThirdPartyCouponApi.pendingPrepares.isNotEmpty()) {
            var prepareCouponsTakeAmount = BigDecimal.valueOf(0)
            for (use in ThirdPartyCouponApi.pendingPrepares) {
                // Third-party coupon values use the same book amount rule as addCouponPayInfo.
                val value = if (SettingsLoader.couponBookAmountOnly) {
                    use.prepareCoupon.bookAmount.multiply(BigDecimal.valueOf(use.qty.toLong()))
                } else {
                    (use.prepareCoupon.bookAmount + use.prepareCoupon.discountAmount).multiply(BigDecimal.valueOf(use.qty.toLong()))
                }
                prepareCouponsTakeAmount = prepareCouponsTakeAmount.add(value)
            }

            payAmount = payAmount.add(if (prepareCouponsTakeAmount < CheckoutSession.pendingAmount) {
                if ((CheckoutSession.pendingAmount - prepareCouponsTakeAmount).abs() <= NumberUtil2.threshold) {
                    CheckoutSession.pendingAmount
                } else {
                    prepareCouponsTakeAmount
                }
            } else {
                CheckoutSession.pendingAmount
            })
        }

        (findViewById<View>(ViewIds.real_take_tv) as TextView).text = NumberUtil2.format(realTake - payAmount)
        (findViewById<View>(ViewIds.change_tv) as TextView).text = NumberUtil2.format(payAmount - realTake)

        if (extData.receiveDeposit) {
            (findViewById<View>(ViewIds.prepay_amount_tv) as TextView).text = NumberUtil2.format(extData.prepayAmount)
            (findViewById<View>(ViewIds.real_take_str_tv) as TextView).text =
                getString(R.string.prepay_total_amount, CurrencySymbols.symbol + NumberUtil2.format(CheckoutSession.checkoutState!!.sellingState.payAmount))
        }

        // Covered shows the finish bar; short shows the amount still due.
        if (payAmount.compareTo(realTake) >= 0) {
            updateBottomBar(payAmount, realTake)
        } else {
            resetRealTakeViews(realTake)
        }
    }

    override fun checkBeforeExit(): Boolean {
        // Restores a pending order first. On the first run the guide opens over a blurred page,
        // and request 226 counts it and runs this again.
        applyPendingOrder()

        if (AppSettings.getCheckoutGuideCnt() < 1) {
            val rootRl = findViewById<View>(ViewIds.root_rl) as RelativeLayout?
            if (rootRl != null) {
                Blurry.with(this)
                    .radius(25)
                    .sampling(2)
                    .animate(500)
                    .async()
                    .onto(findViewById<View>(ViewIds.root_rl) as RelativeLayout)
                ActivityNavigator.openCheckoutGuide(this)

                applyPrepareCoupons()

                return super.checkBeforeExit()
            }
        }
        if (this::extData.isInitialized) {
            if (!extData.receiveDeposit) {
                if (!CheckoutSession.checkoutState!!.appointmentMode && CheckoutSession.sellingData!!.customer != null) {
                    // A sale with a customer preselects the first code 2 method: it is parked with
                    // discountManual and clearDiscount recalculates, so onCustomFlagRefresh
                    // selects it afterwards.
                    val payMethodPointKDS = payMethods.firstOrNull {
                        val code = it.code
                        if (code != null) {
                            code == 2
                        } else {
                            false
                        }
                    }

                    if (payMethodPointKDS != null) {
                        customerData.setPayMode(true)
                        customerLoaded2 = true
                        customerData.setPayMethod(payMethodPointKDS)
                        parkedPayMethod = payMethodPointKDS

                        customerData.setBoundProducts(hasPointExchangeProduct(CheckoutSession.sellingData!!.resultPlus))
                        // Without bound products the sale is marked for refresh.
                        if (!customerData.isProductsBound) {
                            CheckoutSession.sellingData!!.pendingRefresh = true
                        }
                        discountManual = true

                        clearDiscount()
                    }
                }
            }
        }

        applyPrepareCoupons()

        return super.checkBeforeExit()
    }
    private var isAddItem = false
    private var directPay = false
    private var hasExtraAmount = false
    private var refreshUserCode = false
    private var ignoreClick = false
    private var needLoadCustomer = false
    private var chooseOp = 0
    private var otherPayMethods: List<SdkCustomerPayMethod>? = null
    private var hasPaymentAuthorized = false

    /**
     * Routes each child screen's answer by request code; codes not handled here go to the base
     * class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLogger.getInstance().log(tag, "onActivityResult requestCode =" + requestCode + ";resultCode =" + resultCode)
        // Request 378 is the online pay screen from goToPayActivity.
        if (requestCode == 378) {
            if (resultCode == Activity.RESULT_OK) {
                // Success stores the coupon fee and order numbers, gives the pre-saved ticket the
                // online result, appends the response remark, and finishes the sale.
                val response = data!!.getSerializableExtra("paymentPayResponse") as PaymentPayResponse
                val onlinePayResult = response.sdkOnlinePayResult

                if (onlinePayResult != null) {
                    extData.extraAmount = onlinePayResult.couponFee
                    payData.setLocalOrderNo(onlinePayResult.localOrderNo)
                    payData.setExternalOrderNo(onlinePayResult.externalOrderNo)
                    if (localPreOrder != null && CheckoutSession.defaultPayMethod != null) {
                        localPreOrder!!.setOnlinePayResult(onlinePayResult, CheckoutSession.defaultPayMethod!!.code)
                    }
                }

                if (!TextUtils.isEmpty(response.remark)) {
                    orderNo = if (TextUtils.isEmpty(orderNo)) response.remark else orderNo + response.remark
                    if (localPreOrder != null) {
                        localPreOrder!!.setRemark(orderNo)
                        localPreOrder!!.setMarked(response.isForceComplete)
                    }
                }
                CheckoutSession.isNewTicket = true
                runOnUiThread { onOnlinePayFinished() }
            } else {
                // Failure or cancel clears the pre-saved ticket unless a canceled response says
                // not to.
                var clearCache = true
                if (resultCode == Activity.RESULT_CANCELED) {
                    val response = data?.getSerializableExtra("paymentPayResponse") as? PaymentPayResponse
                    if (response != null) {
                        clearCache = response.isClearLocalPreOrder
                    }
                }
                CheckoutSession.setPreTicketUid(extData.webOrderNo)
                resetOnlinePay(clearCache)
            }
            return
        }
        // Success stores the surcharge and local order number and finishes; otherwise the
        // pre-ticket uid is reset.
        if (requestCode == 2022) {
            if (resultCode == Activity.RESULT_OK) {
                CheckoutSession.isNewTicket = true
                CheckoutSession.setCardSurcharge(data!!.getSerializableExtra("surcharge") as BigDecimal)
                payData.setLocalOrderNo(data.getStringExtra("localOrderNo"))
                finishWhenReady()
            } else {
                CheckoutSession.setPreTicketUid(extData.webOrderNo)
            }
        }

        // Prepaid result: the costs and used amount are stored under the returned method and
        // applied to the engine.
        if (requestCode == 275 && resultCode == Activity.RESULT_OK) {
            CheckoutSession.prepaidCardCosts = data?.getSerializableExtra("intent_pre_data") as? MutableList<PrepaidCardCost>
            CheckoutSession.tempAmount = data?.getSerializableExtra("useAmount") as? BigDecimal
            val payMethod = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
            CheckoutSession.payMethodAmounts[payMethod!!] = CheckoutSession.tempAmount!!

            PromotionEngine.applyPayMethod(payMethod, CheckoutSession.tempAmount)

            refreshPayData()
            // Amount still left: switch to combined payment and apply the returned amount again
            if (NumberUtil2.parseBigDecimal(findViewById<TextView>(ViewIds.real_take_tv).text.toString()) > BigDecimal.ZERO
                && !CheckoutSession.handledFlag) {
                // Amount still due in single mode switches to combine mode and runs this branch
                // once more; the second pass sees combine mode and does not repeat.
                CheckoutSession.handledFlag = true

                findViewById<TextView>(ViewIds.single_pay_tv).isSelected = false
                findViewById<TextView>(ViewIds.combine_pay_tv).isSelected = true
                customerData.setCombinePayFlag(!CheckoutSession.handledFlag)
                onActivityResult(275, Activity.RESULT_OK, data)
            }
            return
        }
        // Guiders come back with uid 0 entries removed; target 1 replays the parked method.
        if (requestCode == 41) {
            if (resultCode == Activity.RESULT_OK) {
                val guiderList = data?.getSerializableExtra("sdkGuiders") as? MutableList<SdkGuider>
                guiders = guiderList
                guiderList?.removeAll { it.uid == 0L }

                refreshGuiderView()

                // Target 1 continues straight to payment with parkedPayMethod. Nothing happens
                // when that is null.
                if (data != null && data.getIntExtra("target", 0) == 1) {
                    val payMethod = parkedPayMethod
                    if (payMethod != null) {
                        onPayMethodSelected(payMethod)
                    }
                }
            }
            return
        }
        if (requestCode != 42 && requestCode != 282) {
            // Stores the remark and mark number, marks both changed and replays lastPayMethod;
            // lastPayMethod is cleared either way.
            if (requestCode == 1058) {
                if (resultCode == Activity.RESULT_OK) {
                    orderNo = data!!.getStringExtra("intent_remark")
                    extData.orderRemark = data.getStringExtra("intent_markno")
                    SessionState.sellingManager.sellingState.remark = orderNo
                    CheckoutSession.markNoChanged = true
                    CheckoutSession.remarkChanged = true
                    lastPayMethod?.let { onPayMethodSelected(it) }
                }
                lastPayMethod = null
                return
            }
            // Tags: success replaces them, result 1 clears them, both recheck the required groups;
            // success with target 1 replays the parked method, and the label row refreshes after
            // any result.
            if (requestCode == 225) {
                if (resultCode != Activity.RESULT_OK) {
                    if (resultCode == 1) {
                        extData.ticketTags.clear()
                        checkRequiredTicketTags()
                    }
                } else {
                    extData.ticketTags.clear()
                    val tagList = data?.getSerializableExtra("userTicketTagList") as? ArrayList<Nothing>
                    if (tagList != null) {
                        extData.ticketTags.addAll(tagList)
                    }
                    checkRequiredTicketTags()

                    if (data != null && data.getIntExtra("target", 0) == 1) {
                        val payMethod = parkedPayMethod
                        if (payMethod != null) {
                            onPayMethodSelected(payMethod)
                        }
                    }
                }

                refreshLabelView()
                return
            }
            // The customer may have changed: the panel refreshes, the change is flagged and the
            // sale recalculates, whatever the result code.
            if (requestCode == 27) {
                refreshCustomerView()
                customerData.setCustomerChanged(true)

                resetSaleState()
                return
            }
            if (requestCode == CustomerDetailActivityNew.requestCode()) {
                refreshCustomerView()
                customerData.setCustomerChanged(true)

                resetSaleState()
                return
            }
            // Success clears the point and coupon flags and finishes.
            if (requestCode == 300) {
                if (resultCode == Activity.RESULT_OK) {
                    customerData.setPointExchanged(false)
                    customerData.setCouponChanged(false)
                    finishWhenReady()
                }
                return
            }
            if (requestCode == 218) {
                return
            }
            // Settings: result 1 switches to the old checkout, and isPaying makes onRerunPromotion
            // close with result 1 after resetCustomerInfo's recalculation. Other results refresh
            // the optional rows and reset sale data when the customer panel setting changed since
            // onTitleRightClick.
            if (requestCode == 219) {
                if (resultCode == 1) {
                    AppSettings.setCheckoutNewVersion(false)
                    SettingsLoader.useNewCheckout = false
                    isPaying = true

                    resetCustomerInfo()
                    return
                }
                refreshOptionalViews()

                if (customerLoaded2 != SettingsLoader.customerPanelEnabled) {
                    resetSaleData()
                }
                return
            }
            // Amount dialog: a cancel for a code 19 method not yet in the amounts drops the card;
            // success stores the amount, sets the card amount for code 19, and applies it to the
            // engine in combine mode.
            if (requestCode == 217) {
                val method = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                if (resultCode != Activity.RESULT_OK) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        if (method!!.code == 19 && !CheckoutSession.payMethodAmounts.containsKey(method)) {
                            customerData.setShoppingCard(null)
                            CheckoutSession.sellingData!!.shoppingCardCost = null
                            resetSaleState()
                        }
                    }
                } else {
                    val addedAmount = data?.getSerializableExtra("amount") as? BigDecimal

                    if (method!!.code == 19) {
                        customerData.getShoppingCard()!!.setAmount(addedAmount!!)
                    }
                    CheckoutSession.payMethodAmounts[method] = addedAmount!!

                    refreshPayData()
                    if (CheckoutSession.handledFlag) {
                        PromotionEngine.applyPayMethod(method, addedAmount)
                    }
                }
                return
            }
            // Third-party terminal result: code 0 shows success, others show the error or the
            // unconfirmed warning; the payment record and third-party records are stored and the
            // sale finishes.
            if (requestCode == 16841) {
                Logger.info("resultCode = " + resultCode)

                val payResultData = data?.getSerializableExtra("payResultData") as? PayResultData

                AppLogger.getInstance().log(tag, "支付完成 Intent resultCode :" + resultCode)

                if (resultCode == Activity.RESULT_OK) {
                    statusData.setResultCode(payResultData!!.resultCode)
                    if (statusData.getResultCode() == 0) {
                        showMessage(R.string.pay_success)
                    } else {
                        val errorMsg = payResultData.errorMsg
                        if (errorMsg != null) {
                            showError(errorMsg)
                        } else {
                            val msg = getString(R.string.order_pay_unconfirm_warning)
                            showWarningDialog(msg)
                        }
                    }

                    payData.setSdkTicketPayment(data!!.getSerializableExtra("pay_type") as? SdkTicketPayment)
                    Log.e("chl", "payData.mSdkTicketPayment == " + payData.getSdkTicketPayment()?.payMethodCode
                            + "; " + payData.getSdkTicketPayment()?.payMethod)

                    CheckoutSession.autoConfirm = false

                    CheckoutSession.thirdPartyPayments = payResultData.sdkThirdPartyPayments
                    if (ListUtil.isNotEmpty(CheckoutSession.thirdPartyPayments)) {
                        // WPOS-MINI keeps the first record's pay code and name; buildPayments
                        // writes that name.
                        if ("WPOS-MINI" == Build.MODEL) {
                            chooseOp = CheckoutSession.thirdPartyPayments!![0].payCode
                            thirdPayName = CheckoutSession.thirdPartyPayments!![0].payName
                        }

                        val thirdPaySn = CheckoutSession.thirdPartyPayments!![0].sn
                        Logger.debug("chl", "thirdPaySn >>> " + thirdPaySn)
                        // The third-party sn goes into the remark in brackets: remark "N" and sn
                        // "S" give "N(S)".
                        orderNo = if (orderNo != null) orderNo + "(" + thirdPaySn + ")" else thirdPaySn
                    }

                    CheckoutSession.isNewTicket = true
                    AppLogger.getInstance().log(tag, "第三方支付完成了")
                    finishWhenReady()
                } else {
                    showError(payResultData!!.errorMsg)
                    // Failure makes a new exchangeRuleUid for the next try.
                    CheckoutSession.checkoutState!!.exchangeRuleUid = NumberUtil2.generateUid()
                }
                return
            }
            when (requestCode) {
                // Scanner results: result 1 returns a method and amount without a code; success
                // also stores the scanned code and finishes.
                220, 221, 222 -> {
                    if (resultCode != Activity.RESULT_OK) {
                        if (resultCode == 1) {
                            payData.setPayCode(null)
                            val method = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                            val addedAmount = data?.getSerializableExtra("amount") as? BigDecimal
                            backOnlinePayMethod(method, addedAmount!!)
                            refreshPayData()
                        }
                    } else {
                        payData.setPayCode(data?.getStringExtra("data"))
                        val method = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                        val addedAmount = data?.getSerializableExtra("amount") as? BigDecimal

                        AppLogger.getInstance().log(tag, "扫码支付返回：onlinePayCode  = " + payData.getPayCode()
                                + ", payMethod = " + method + ", amount = " + TextUtil.formatAmount(addedAmount))
                        backOnlinePayMethod(method, addedAmount!!)
                        refreshPayData()
                        finishWhenReady()
                    }
                    return
                }
                else -> {
                    // Coupon choice: the sale's used coupons become the session list; any coupon
                    // clears the point amount and marks coupons applied. The sale recalculates
                    // after any result.
                    if (requestCode == 201) {
                        if (resultCode == Activity.RESULT_OK) {
                            val coupons: ArrayList<CustomerPromotionCoupon> =
                                if (CheckoutSession.sellingData!!.usedCustomerCoupons != null) {
                                    ArrayList(CheckoutSession.sellingData!!.usedCustomerCoupons!!)
                                } else {
                                    ArrayList(4)
                                }
                            CheckoutSession.promotionCoupons = coupons
                            if (ListUtil.isNotEmpty(CheckoutSession.promotionCoupons)) {
                                CheckoutSession.sellingData!!.customerPointAmount = BigDecimal.ZERO
                                CheckoutSession.couponsApplied = true
                            } else {
                                CheckoutSession.couponsApplied = false
                            }
                        }
                        resetSaleState()
                        return
                    }
                    // Points: the chosen point count becomes the point amount, and usePointFlag is
                    // 1 when it is above zero.
                    if (requestCode == 17) {
                        if (resultCode == Activity.RESULT_OK) {
                            customerData.setUsePoint(0.0f)
                            if (data != null && data.hasExtra("usePoint")) {
                                customerData.setUsePoint(data.getFloatExtra("usePoint", 0.0f))
                            }
                            CheckoutSession.sellingData!!.customerPointAmount = BigDecimal(customerData.getUsePoint().toDouble())
                            CheckoutSession.sellingData!!.customerPointAmount = BigDecimal(customerData.getUsePoint().toDouble())
                            CheckoutSession.sellingData!!.usePointFlag = if (customerData.getUsePoint() > 0.0f) 1 else 0
                            resetSaleState()
                        }
                        return
                    }
                    // Guide closed: the blur is removed, the guide count rises and the checks run
                    // again.
                    if (requestCode == 226) {
                        Blurry.delete(findViewById<RelativeLayout>(ViewIds.root_rl))
                        AppSettings.setCheckoutGuideCnt(AppSettings.getCheckoutGuideCnt() + 1)
                        checkNextGuide()
                        return
                    }
                    if (requestCode == 233) {
                        if (resultCode == Activity.RESULT_OK) {
                            customerData.setShoppingCard(data?.getSerializableExtra("shoppingCardSelect") as ShoppingCardCost?)
                            selectShoppingCardPay()
                        }
                        return
                    }
                    // Group-buy coupon: the method is kept and the coupon added to the cache of
                    // its type without duplicates.
                    if (requestCode == 292) {
                        if (resultCode == Activity.RESULT_OK) {
                            CheckoutSession.tuangouPayMethod = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                            val coupon = data?.getSerializableExtra("data")
                            if (coupon != null) {
                                if (coupon is UsePrepareCoupon && !CouponApi.usePrepareCoupons.contains(coupon)) {
                                    CouponApi.usePrepareCoupons.add(coupon)
                                    AppLogger.getInstance().log("添加团购券码：" + coupon.prepareCoupon.couponCode)
                                }

                                if (coupon is UsePrepareCouponV2 && !ThirdPartyCouponApi.pendingPrepares.contains(coupon)) {
                                    ThirdPartyCouponApi.pendingPrepares.add(coupon)
                                    AppLogger.getInstance().log("添加团购券码2：" + coupon.prepareCoupon.couponCode)
                                }
                            }
                            refreshPayData()
                        }
                        return
                    }
                    if (requestCode == 293) {
                        refreshPayData()
                        return
                    }
                    // The edited prepay amount is shown, and getPrepayAmount reads it from there.
                    if (requestCode == 296) {
                        if (resultCode == Activity.RESULT_OK) {
                            extData.prepayAmount = data!!.getSerializableExtra("curerentAmount") as BigDecimal
                            val textView = findViewById<TextView>(ViewIds.prepay_amount_tv)
                            textView.text = NumberUtil2.formatAmount(extData.prepayAmount)
                        }
                        return
                    }
                    // Success marks the ticket new and finishes; otherwise the pre-ticket uid is
                    // reset.
                    if (requestCode == 389) {
                        if (resultCode == Activity.RESULT_OK) {
                            CheckoutSession.isNewTicket = true
                            submitCheckout()
                        } else {
                            CheckoutSession.setPreTicketUid(extData.webOrderNo)
                        }
                        return
                    }
                    // Traveler result: a customer replaces the travel customer and recalculates,
                    // with hangAllowed letting onRefreshEvent redraw; without one the payment
                    // starts and customers reload.
                    if (requestCode == 405) {
                        continueAppointment = false
                        val sdkCustomer = data?.getSerializableExtra("data") as? SdkCustomer
                        if (sdkCustomer != null) {
                            multiCodeCustomer = null
                            SessionState.sellingManager.sellingState.customer = sdkCustomer
                            refreshCustomerView()
                            customerData.setCustomerChanged(true)

                            hangAllowed = true

                            resetSaleState()
                        } else {
                            startPay()
                            loadCustomers(false, true)
                        }
                    }
                    super.onActivityResult(requestCode, resultCode, data)
                    return
                }
            }
        }

        // Remark results (requests 42 and 282)
        if (resultCode != Activity.RESULT_OK) {
            // Remark results (42 and 282): success stores the remark, result 1 clears it, others
            // leave it.
            if (resultCode == 1) {
                orderNo = null
                SessionState.sellingManager.sellingState.remark = null
            }
        } else {
            val remark = data?.getStringExtra("remark")
            orderNo = remark
            SessionState.sellingManager.sellingState.remark = remark
        }
        updateRemarkView()

        // Request 282 replays lastPayMethod on success; it is cleared either way.
        if (resultCode == Activity.RESULT_OK) {
            CheckoutSession.remarkChanged = true
            if (requestCode == 282) {
                lastPayMethod?.let { onPayMethodSelected(it) }
                lastPayMethod = null
            }
        } else if (requestCode == 282) {
            lastPayMethod = null
        }
    }
  private var selectedPosition = 0
  private var inputDialogShown = false
  private var inputDialog: CommInputDialog? = null
  private var checkoutStarted = false
  private var resultData: ResultData? = null

  /**
   * Taps are ignored while the page is inactive or on a fast repeat; the view id picks the action.
   */
  override fun onClick(view: View?) {
    if (isActive && !ClickUtil.isFastClick() && view != null) {
      AppLogger.getInstance().debug(tag, "onClick: ${TextUtil.viewName(view)}")

      when (view.id) {
        // Switching from combine to single clears every amount through resetSaleData; a tap while
        // single does nothing.
        ResourceIds.single_pay_ll -> {
          // 单条支付
          if (CheckoutSession.handledFlag) {
            // 已在合并支付，切换到单条
            CheckoutSession.handledFlag = false
            (findViewById<View>(ViewIds.combine_pay_tv) as TextView).isSelected = false
            (findViewById<View>(ViewIds.single_pay_tv) as TextView).isSelected = true
            resetSaleData()
          }
        }
        // Refund sales cannot combine; switching to combine also clears the amounts and
        // recalculates.
        ResourceIds.combine_pay_ll -> {
          // 合并支付
          if (CheckoutSession.initialized) {
            showToast(R.string.refund_cannot_combine_pay)
            return
          }
          if (!CheckoutSession.handledFlag) {
            // 尚未切换过，执行切换
            CheckoutSession.handledFlag = true
            (findViewById<View>(ViewIds.single_pay_tv) as TextView).isSelected = false
            (findViewById<View>(ViewIds.combine_pay_tv) as TextView).isSelected = true
            resetSaleData()
          }
        }
        ResourceIds.customer_ll -> {
          // 客户
          openCustomerDetail()
        }
        ResourceIds.pre_ticket_print_ll -> {
          // 预打单
          updateTableStatus()
        }
        ResourceIds.guider_ll -> {
          // 导购员
          toGuiderSelect(0)
        }
        ResourceIds.label_ll -> {
          // 标签
          toExtSelect(0)
        }
        ResourceIds.remark_ll -> {
          // 备注
          ActivityNavigator.showTextPrompt(this, orderNo, 42)
        }
        // Whole-order discount: refused for return-and-exchange sales and when exchangeAmount is
        // zero; the first use on a page needs authorization, after which performClick opens the
        // discount input.
        ResourceIds.discount_btn -> {
          // 整单折扣
          if (CheckoutSession.isExchangeReady()) {
            showToast(R.string.refund_and_exchange_products_cannot_discount)
            return
          }
          if (CheckoutSession.exchangeAmount!!.signum() != 0) {
            if (discountAuthorized) {
              // 已授权折扣，直接进入折扣界面
              ActivityNavigator.openCheckoutDiscountInput(this, CheckoutSession.targetDiscount)
            } else {
              // 未授权，弹出授权对话框
              val authFm = AuthDialogFragment.newInstance(1356752344715408820L)
              authFm.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(sdkCashier: SdkCashier) {
                  discountAuthorized = true
                  (findViewById<View>(ViewIds.discount_btn) as Button).performClick()
                }

                override fun onCancel() {
                }
              })
              authFm.show(this)
            }
          } else {
            // 提示：收银金额不允许修改
            showToast(R.string.order_can_not_change_amount)
          }
        }
        // The choice is saved as the checkout print setting.
        ResourceIds.print_btn -> {
          // 打印小票：开或关，存为收银打印的设置
          SettingsLoader.printReceipt = !SettingsLoader.printReceipt
          AppSettings.setPrintCheckout(SettingsLoader.printReceipt)
          view.isActivated = SettingsLoader.printReceipt
        }
        ResourceIds.coupon_btn -> {
          // 优惠券：含退货商品时不允许使用
          if (CheckoutSession.hasTempReturnList()) {
            showToast(R.string.refund_products_cannot_use_coupon)
            return
          }
          ActivityNavigator.openCustomerCouponSelect(this, false, null)
        }
        // 完成
        ResourceIds.finish_and_continue_appointment_btn,
        ResourceIds.finish_btn,
        ResourceIds.finish_btn2 -> {
          // Only the finish-and-continue-appointment button sets continueAppointment, which
          // deposit sales copy onto the selling state.
          continueAppointment = if (view.id == ResourceIds.finish_and_continue_appointment_btn) true else false
          ClickUtil.recordClick()
          submitCheckout()
        }
      }
    }
  }

  /**
   * Order matters: duplicate check, layout, initView, initCheckoutData, then the views and pager
   * that read extData and the session, the header, and the first summary.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A recycled app or a missing cashier stops setup here.
    if (appRecycled) {
      return
    }
    val cashierData = SessionState.cashierData
    if (cashierData == null || cashierData.loginCashier == null) {
      return
    }
    // Another checkout page is open: this one shows the warning and closes.
    if (lastOpenTime != 0L) {
      logDuplicate()
      finish()
      return
    }
    // Both fields get the same time; finish clears lastOpenTime only because checkoutStartTime is
    // set.
    lastOpenTime = System.currentTimeMillis()
    checkoutStartTime = lastOpenTime

    setContentView(R.layout.activity_checkout_new)
    initView()
    (findViewById<View>(ViewIds.single_pay_tv) as TextView).isSelected = true
    (findViewById<View>(ViewIds.right_iv) as ImageView).setImageResource(R.drawable.ic_settting)
    initCheckoutData()
    refreshOptionalViews()
    refreshState()
    bindClickListeners()
    inflatePayDataHeader()

    // 初始化找零展示
    (findViewById<View>(ViewIds.real_take_tv) as TextView).text = NumberUtil2.formatAmount(CheckoutSession.tipAmount)
    (findViewById<View>(ViewIds.change_tv) as TextView).text = "0.00"

    // 初始化 LoadingHolder
    loadingHolder = object : LoadingHolder(this) {
      override fun onPaySuccess(respondTag: String) {
        showPayMessage(respondTag, R.string.pay_success)
      }

      override fun onDelayedRetry(respondTag: String) {
        val method = CheckoutSession.defaultPayMethod ?: return
        // Delayed retry sends the online request again with cancel delay count 10 under the
        // answering tag.
        requestPayment(10, method.getCode().toInt(), respondTag)
      }

      override fun onReload(respondTag: String?) {
        // Reload polls the payment status with the ticket uid as the local order number.
        val ticketUid = payData.getTicketUid()!!
        requestLocalOrder(ticketUid.toString(), respondTag!!)
      }
    }

    SessionState.checkoutVisible = true

    // 预打单按钮
    if (DeviceUtil.hasPrinter()) {
      (findViewById<View>(ViewIds.pre_ticket_print_ll) as LinearLayout).visibility = View.VISIBLE
      (findViewById<View>(ViewIds.pre_ticket_print_ll) as LinearLayout).setOnClickListener(this)
    }

    with(CheckoutSession) { initAdyenPaymentMethods() }
    val sellingData = CheckoutSession.sellingData!!

    // 有预用券时交给 PayLauncher 处理，否则直接刷新支付数据
    val hasPending = !sellingData.usePrepareCoupons.isNullOrEmpty() ||
        !sellingData.usePrepareCouponsV2.isNullOrEmpty()

    // Prepared coupons on the sale go through PayLauncher with the generated code; otherwise the
    // summary is drawn.
    if (hasPending) {
      PayLauncher.launch(this, extData.generatedCode!!)
    } else {
      refreshPayData()
    }
    AppLogger.getInstance().debug(tag, "（onCreate）进入收银界面")
  }

  /**
   * Resets the sale state, unregisters the session listener and clears the started flag before the
   * base class destroys the page.
   */
  override fun onDestroy() {
    resetState()
    SessionState.unregisterListener(SessionState.listener)
    SessionState.sellingManager.checkoutStarted = false
    super.onDestroy()
    AppLogger.getInstance().debug(tag, "（onDestroy）退出收银界面")
  }

  /**
   * 设备事件：device == 5 时在 UI 线程处理
   */
  @Subscribe
  fun onDeviceChange(event: DeviceEvent) {
    Logger.log("onDeviceChange event = $event")
    // Device 5 events carry the network state; onNetStateChanged handles them on the UI thread.
    if (event.getDevice() == 5) {
      val type = event.getType()
      this.runOnUiThread {
        onNetStateChanged(type)
      }
    }
  }

  /**
   * 主机登录事件：有桌台时重新检查桌台锁定状态
   */
  @Subscribe
  fun onHostClientLoginEvent(event: HostClientLoginEvent) {
    // When the host client logs in, the first table's lock is checked again.
    val sellingData = CheckoutSession.sellingData
    if (sellingData == null || sellingData.tables.isNullOrEmpty()) {
      return
    }
    AppLogger.getLogger().error(tag, "收银界面补加锁")
    // A failure shows now while loading; otherwise the message waits in cashierToken for onResume.
    getPayHelper.checkTableStatus(CheckoutSession.sellingData!!.tables[0].tableStatus) { code: Int, errorMsg: String ->
      if (code != 0) {
        if (isLoading()) {
          showErrorMessage(errorMsg)
        } else {
          cashierToken = errorMsg
        }
      }
    }
  }
    private var hasUILoad = false
    private var forceCheckoutDialog: CommInputDialog? = null

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        // Only responses whose tag was registered through addPendingTag are handled. Every tag
        // here is prefixed with the screen tag, so responses for other screens are dropped.
        if (!requestTags.contains(tag)) return

        // Tag matched: handle response
        AppLogger.getInstance().log(this@CheckoutNewActivity.tag, "onHttpRespond: ${data.raw}")
        // Loading is dismissed for every matched answer before the branches.
        dismissLoading()
        if (data.isSuccess) {
            // Coupon chain: the spent coupon is removed and the next spent; none left means points
            // are used and submitCheckout runs again.
            if (tag == "${this@CheckoutNewActivity.tag}use-coupon") {
                if (CheckoutSession.promotionCoupons.size > 0) {
                    CheckoutSession.promotionCoupons.removeAt(0)
                }
                if (CheckoutSession.promotionCoupons.size > 0) {
                    val newCoupon = CheckoutSession.promotionCoupons[0]
                    useCoupon(newCoupon, tag)
                } else {
                    CheckoutSession.couponsApplied = false
                    CheckoutSession.pointsUsed = true
                    submitCheckout()
                }
            } else if (tag == "${this@CheckoutNewActivity.tag}onlinePay" || tag == "${this@CheckoutNewActivity.tag}generalCodeCheckRequest") {
                if (data.result != null) {
                    AppLogger.getInstance().log(this@CheckoutNewActivity.tag, "在线支付返回成功：", GsonUtil.getGson().toJson(data.result))
                    if (tag == "${this@CheckoutNewActivity.tag}onlinePay") {
                        val result = data.result as SdkOnlinePayResult?
                        if (result != null) {
                            // Online pay success stores the coupon fee and order numbers; receipt
                            // 100 with third-party receipt 92 keeps 8 as the discount detail.
                            extData.extraAmount = result.couponFee
                            payData.localOrderNo = result.localOrderNo
                            payData.externalOrderNo = result.externalOrderNo
                            payData.discountDetail = null
                            payData.voucherInfos = null

                            // The part of the receipt amount not paid through the third party is kept as discount
                            if (result.thirdPartReceiptAmount != null && result.receiptAmount != null && result.discountDetail != null) {
                                val sdkDiscountDetail = result.discountDetail
                                sdkDiscountDetail!!.discountAmount = result.receiptAmount!!.subtract(result.thirdPartReceiptAmount)
                                payData.discountDetail = sdkDiscountDetail
                            }

                            if (ListUtil.hasItems(result.voucherInfos)) {
                                payData.voucherInfos = result.voucherInfos
                            }
                        }
                    } else if (tag == "${this@CheckoutNewActivity.tag}generalCodeCheckRequest") {
                        val result = data.result as SdkOnlinePayResult?
                        if (result != null) {
                            payData.localOrderNo = result.localOrderNo
                            payData.externalOrderNo = result.externalOrderNo
                        }
                    }
                } else {
                    AppLogger.getInstance().log(this@CheckoutNewActivity.tag, "在线支付返回成功：", data.raw)
                }
                // A force checkout dialog still open is closed and the sale finished; otherwise
                // the loading holder shows success.
                if (isAppointment) {
                    loadingHolder?.onHttpResult(data, tag, 0)
                } else if (forceCheckoutDialog != null && forceCheckoutDialog!!.isAdded) {
                    AppLogger.getInstance().log(this@CheckoutNewActivity.tag, "respondTag.equals(tag + TAG_ONLINE_PAY) && forceCheckoutDialog != null ...")

                    forceCheckoutDialog?.dismissAllowingStateLoss()

                    CheckoutSession.isNewTicket = true

                    submitCheckout()
                } else {
                    loadingHolder?.showMessage(tag, R.string.pay_success)
                }
            } else if (tag == "${this@CheckoutNewActivity.tag}onlinePayScanCancel") {
                if (data.result != null) {
                    AppLogger.getInstance().log(tag, "在线退款返回成功：", GsonUtil.getGson().toJson(data.result))
                    val result = data.result as SdkOnlinePayResult?
                    if (result != null) {
                        payData.localOrderNo = result.localOrderNo
                        payData.externalOrderNo = result.externalOrderNo
                    }
                } else {
                    AppLogger.getInstance().log(tag, "在线退款返回成功：", data.raw)
                }
                loadingHolder?.showMessage(tag, R.string.refund_success)
            } else if (tag == "${this@CheckoutNewActivity.tag}waitOnlinePayStatus") {
                // no action on success
            } else if (tag == "${this@CheckoutNewActivity.tag}searchCustomers") {
                // A customer found is set on the sale and submitCheckout runs again.
                dismissLoading()
                val customer = if (data.result is SdkCustomer) data.result as SdkCustomer? else null
                if (customer == null) {
                    dismissLoading()
                    showToast(R.string.search_no_customers)
                } else {
                    CheckoutSession.sellingData!!.customer = customer
                    customerData.setLoading(false)
                    customerData.setCustomer(CheckoutSession.sellingData!!.customer)
                    submitCheckout()
                }
            } else if (tag == "${this@CheckoutNewActivity.tag}onlinePayCancel") {
                pendingTags.remove(tag)
                if (isAppointment) {
                    loadingHolder?.onHttpResult(data, tag, 1)
                    payData.localOrderNo = null
                    payData.externalOrderNo = null
                    payData.cancelResult = null
                } else {
                    val cancelResult = if (data.result is SdkOnlinePayCancelResult) data.result as SdkOnlinePayCancelResult? else null
                    Logger.log("cancelResult = $cancelResult")
                    if (cancelResult != null) {
                        AppLogger.getInstance().log(this@CheckoutNewActivity.tag, "取消支付的结果：", GsonUtil.getGson().toJson(cancelResult))
                        if (cancelResult.isPayed) {
                            loadingHolder?.showMessageText(tag, ResourceUtil.getString(R.string.pay_success_already))
                        } else {
                            loadingHolder?.showMessage(tag, R.string.pay_cancel_already)
                        }
                    } else {
                        AppLogger.getInstance().log(this@CheckoutNewActivity.tag, "取消支付的结果：", getString(R.string.pay_cancel_already))
                        loadingHolder?.showMessage(tag, R.string.pay_cancel_already)
                    }
                }
            } else if (tag == "${this@CheckoutNewActivity.tag}delHangOrderTemp") {
                // Hang order chain: the deleted uid is removed and the next deleted; none left
                // runs submitCheckout again.
                if (extData.selectedUids!!.size > 0) {
                    extData.selectedUids?.removeAt(0)
                }

                if (extData.selectedUids!!.size > 0) {
                    showLoading("删除挂单中...")
                    HangReceiptHelper.deleteHangOrder(extData.selectedUids!![0], "${this@CheckoutNewActivity.tag}delHangOrderTemp")
                    addRequestTag("${this@CheckoutNewActivity.tag}delHangOrderTemp")
                } else {
                    submitCheckout()
                }
            }
        } else {
            // Failure resets the status to 0.
            statusData.status = 0

            val volleyError = data.volleyError
            Logger.log("volleyError = $volleyError")
            if (volleyError != null) {
                if (tag == "${this@CheckoutNewActivity.tag}onlinePay" || tag == "${this@CheckoutNewActivity.tag}generalCodeCheckRequest") {
                    AppLogger.getInstance().log(this@CheckoutNewActivity.tag, "在线支付返回失败：", "ticketUid: " + SaleContext.sellingManager.ticketUid, ", VolleyError")
                    CheckoutSession.paymentInProgress = false
                }
                if (tag == "${this@CheckoutNewActivity.tag}onlinePayScanCancel") {
                    AppLogger.getInstance().log(this@CheckoutNewActivity.tag, "在线退货返回失败：", "ticketUid: " + SaleContext.sellingManager.ticketUid, ", VolleyError")
                    CheckoutSession.paymentInProgress = false
                }
                if (tag == "${this@CheckoutNewActivity.tag}waitOnlinePayStatus") {
                    loadingHolder?.dialogFragment?.dismissAllowingStateLoss()
                    // A status poll that timed out is sent again under the same tag; other errors
                    // post ClientDisplayEvent 6 on both buses.
                    if (volleyError.javaClass == TimeoutError::class.java) {
                        val waitTag = "${this@CheckoutNewActivity.tag}waitOnlinePayStatus"
                        OnlinePayApi.waitOnlinePayStatus(payData.localOrderNo, waitTag)
                        addRequestTag(waitTag)
                    } else {
                        val clientDisplayEvent = ClientDisplayEvent(6)
                        BusProvider.getInstance().post(clientDisplayEvent)
                        EventDispatcher.post(clientDisplayEvent)
                    }
                    return
                }
                Logger.log("loadingDialog dismiss")
                dismissLoading()
                loadingHolder?.dialogFragment?.dismissAllowingStateLoss()
                // A failed coupon while coupons are applied drops them and retries without
                // coupons; otherwise coupons are reset.
                if (tag == "${this@CheckoutNewActivity.tag}use-coupon") {
                    if (CheckoutSession.couponsApplied) {
                        CheckoutSession.couponsApplied = false
                        CheckoutSession.pointsUsed = false
                        CheckoutSession.promotionCoupons.clear()
                        CheckoutSession.sellingData!!.usedCustomerCoupons = null
                        submitCheckout()
                        return
                    } else {
                        enableCheckoutButtons()
                        resetCoupon()
                    }
                }
                // With showNetWarning, online pay failures open the waiting network dialog and
                // others the plain warning.
                if (showNetWarning) {
                    if (tag == "${this@CheckoutNewActivity.tag}onlinePay" || tag == "${this@CheckoutNewActivity.tag}generalCodeCheckRequest") {
                        showNetErrorDialog()
                    } else {
                        NetWarningDialogFragment.getInstance().show(this)
                    }
                } else {
                    showToast(R.string.net_error_warning)
                }
                updateWxFacePayResult(false)
            } else {
                pendingTags.remove(tag)
                // Server errors on pay tags reset the pre-ticket uid and show the error in the
                // loading holder.
                if (tag == "${this@CheckoutNewActivity.tag}onlinePay" || tag == "${this@CheckoutNewActivity.tag}onlinePayCancel" || tag == "${this@CheckoutNewActivity.tag}generalCodeCheckRequest") {
                    if (tag == "${this@CheckoutNewActivity.tag}onlinePay" || tag == "${this@CheckoutNewActivity.tag}generalCodeCheckRequest") {
                        AppLogger.getInstance().log(this@CheckoutNewActivity.tag, "在线支付返回失败：", "ticketUid: ", SaleContext.sellingManager.ticketUid, ", ${data.allErrorMessage}")
                    }
                    if (tag == "${this@CheckoutNewActivity.tag}onlinePayCancel") {
                        AppLogger.getInstance().log(this@CheckoutNewActivity.tag, "在线支付取消失败：", "ticketUid: ", SaleContext.sellingManager.ticketUid, ", ${data.allErrorMessage}")
                    }
                    CheckoutSession.setPreTicketUid(extData.webOrderNo)
                    loadingHolder?.showErrorText(tag, data.allErrorMessage)
                } else if (tag == "${this@CheckoutNewActivity.tag}onlinePayScanCancel") {
                    AppLogger.getInstance().log(tag, "在线退款返回失败：", GsonUtil.getGson().toJson(data.raw))
                    loadingHolder?.showErrorText(tag, data.allErrorMessage)
                } else {
                    showErrorMessage(data.allErrorMessage)
                    if (tag == "${this@CheckoutNewActivity.tag}use-coupon") {
                        if (CheckoutSession.couponsApplied) {
                            CheckoutSession.couponsApplied = false
                            CheckoutSession.pointsUsed = false
                            CheckoutSession.promotionCoupons.clear()
                            CheckoutSession.sellingData!!.usedCustomerCoupons = null
                            submitCheckout()
                            return
                        } else {
                            resetCoupon()
                        }
                    } else if (tag == "${this@CheckoutNewActivity.tag}waitOnlinePayStatus") {
                        val clientDisplayEvent = ClientDisplayEvent(6)
                        BusProvider.getInstance().post(clientDisplayEvent)
                        EventDispatcher.post(clientDisplayEvent)
                    } else if (tag == "${this@CheckoutNewActivity.tag}searchCustomers") {
                        dismissLoading()
                    }
                }
            }
        }
    }

    /**
     * Called when a hardware key is pressed down.
     * @param keyCode The key code from KeyEvent.
     * @param event The KeyEvent describing the key action.
     * @return true if the event was handled, false otherwise.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AppLogger.getInstance().log(
            this@CheckoutNewActivity.tag,
            "onKeyDown, isLoading=$isLoading, hasUILoad=$hasUILoad, SellingMrg.isCalculating = ${SellingManager.isCalculating}, keyCode=$keyCode, isPaying=${CheckoutSession.fullyPaid}"
        )
        // Every key is swallowed while loading, before the page is loaded, during calculation or
        // once paid.
        if (isLoading || !hasUILoad || SellingManager.isCalculating || CheckoutSession.fullyPaid) {
            return true
        }

        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                handleBackExit()
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    @Subscribe
    override fun onLoadingEvent(event: LoadingEvent) {
        // The event tag decides the flow; other pages' events fall through.
        val tag = event.tag
        Logger.log("CheckoutActivity onLoadingEvent = $event")
        AppLogger.getInstance().log(tag, "onLoadingEvent tag: ", tag,
                                 "; code: ", event.callBackCode, "; actionCode: ", event.actionCode)
        val resultCode = event.callBackCode

        // Tags carry this screen's tag as a prefix, so loading events for any other tag fall
        // through unhandled.
        if (tag == this@CheckoutNewActivity.tag + "waitPay") {
            if (resultCode == 1) {
                // waitPay code 1 updates and prints the saved ticket and finishes; code 2 drops
                // it, makes a new code and unlocks the page.
                localPreOrder!!.updateAndPrint()
                finishPayment()
            }
            else if (resultCode == 2) {
                localPreOrder!!.clearCurrentTicket()
                extData.generateCode()
                localPreOrder = null
                CheckoutSession.fullyPaid = false
                enableCheckoutButtons()
            }
        }
        else if (tag == this@CheckoutNewActivity.tag + "onlinePay"
            || tag == this@CheckoutNewActivity.tag + "generalCodeCheckRequest" || tag == this@CheckoutNewActivity.tag + "onlinePayScanCancel") {
            // Online pay code 1 finishes the sale; code 2 resets it. Otherwise actionCode 3
            // retries or closes, 5 opens force checkout, 1 asks to cancel.
            if (resultCode == 1) {
                CheckoutSession.isNewTicket = true

                submitCheckout()

                updateWxFacePayResult(true)

                CheckoutSession.paymentInProgress = false
                isCashierLocked = false
            }
            else if (resultCode == 2) {
                CheckoutSession.isNewTicket = false
                payData.setPayCallback(null)

                CheckoutSession.setPreTicketUid(extData.webOrderNo)

                updateWxFacePayResult(false)

                CheckoutSession.paymentInProgress = false
            }
            else if (event.actionCode == 3) {
                if (isActive) {
                    startPaymentAfterPromo(10)
                }
                else {
                    CheckoutSession.reset()
                    setResult(RESULT_CANCELED)
                    finish()
                }
            }
            else if (event.actionCode == 5) {
                showForceCheckoutDialog(tag)
            }
            else if (event.actionCode == 1) {
                val dialogFragment = WarningDialogFragment.newWithMessageRes(R.string.online_cancel_warning)
                dialogFragment.setShowClose(false)
                dialogFragment.setCancelText(getString(R.string.online_pay_cancel))
                dialogFragment.setOkText(getString(R.string.online_pay_continue))
                dialogFragment.setCallback(OnlinePayCancelCallback(tag, this))
                dialogFragment.show(this)
            }
        }
        else if (tag == this@CheckoutNewActivity.tag + "onlinePayCancel") {
            Logger.log("TAG_ONLINE_PAY_CANCEL = $event")
            // Cancel answers: 1 resets the pre-ticket uid and clears the callback, 2 clears the
            // callback, 4 means it was paid and finishes.
            when (resultCode) {
                1 -> {
                    CheckoutSession.setPreTicketUid(extData.webOrderNo)
                    payData.setPayCallback(null)
                    CheckoutSession.paymentInProgress = false
                }
                2 -> {
                    payData.setPayCallback(null)
                    CheckoutSession.paymentInProgress = false
                }
                4 -> {
                    CheckoutSession.isNewTicket = true
                    submitCheckout()
                }
            }
        }
    }

    fun onPayMethodClick(view: View?) {
        Logger.debug("chl", " onPayMethodClick()")
        if (!isActive) {
            return
        }

        if (ClickUtil.isFastClick()) {
            return
        }

        if (!isCheckoutDataValid()) {
            return
        }

        // Earlier cashier lock and status are reset before a new selection.
        isCashierLocked = false
        statusData.setStatus(0)

        val methodId = view!!.id
        // On the first page the view id is the index itself.
        val selectedMethod = if ((findViewById<View>(ViewIds.svp) as ScrollControlViewPager).getCurrentItem() == 0) {
            payMethods[methodId]
        }
        else {
            // The first page may hold fewer methods; later pages hold 12 each
            val offset = if (payMethodsMerged) 9 else 12
            val pageIndex = (findViewById<View>(ViewIds.svp) as ScrollControlViewPager).getCurrentItem() - 1
            // Worked example: with payMethodsMerged false, page 2 (pageIndex 1) and view id 3 map to
            // payMethods[1 * 12 + 12 + 3] = payMethods[27]; with payMethodsMerged true the same tap maps
            // to index 24.
            payMethods[pageIndex * 12 + offset + methodId]
        }

        AppLogger.getInstance().log(tag, "onPayMethodClick paycode: " + selectedMethod.code)

        // In combine mode a method that cannot combine shows a toast and is not selected.
        if (CheckoutSession.handledFlag && selectedMethod.notSupportCombinePay()) {
            showToast(R.string.payment_can_not_combine)
        }
        else {
            onPayMethodSelected(selectedMethod)
        }
    }

    @Subscribe
    override fun onRefreshEvent(event: RefreshEvent) {
        val refreshType = event.type

        // Type 42 re-syncs coupon pay with the first prepared coupon's code, third-party first;
        // with none, the pending code is cleared and the sale recalculates.
        if (refreshType == 42) {
            val coupon3rd = ThirdPartyCouponApi.pendingPrepares.firstOrNull()
            val payCode = if (coupon3rd !== null) {
                coupon3rd.payMethodCode
            }
            else {
                CouponApi.usePrepareCoupons.firstOrNull()?.payMethodCode
            }

            if (null != payCode) {
                SaleSyncUtils.refreshCouponPay(this, payCode, extData.generatedCode!!)
            }
            else {
                SessionState.sellingManager.sellingState.pendingPayMethodCode = null
                resetSaleState()
            }
            return
        }

        // Other refresh types redraw the summary only after a traveler customer was set.
        if (hangAllowed) {
            refreshPayData()
        }
    }

    @Subscribe
    fun onRerunPromotion(event: RefreshEvent) {
        // Ignored until the pager is ready, for other types, and while finishing.
        if (!awaitingRerunPromotion || event.type != 19 || isFinishing) {
            isPayFinished = true
            return
        }

        hideLoading()

        // A switch to the old checkout closes with result 1.
        if (isPaying) {
            isPaying = false
            setResult(1, intent)
            finish()
        }

        var salesChanged = false

        val isComboUpdated = SellingManager.comboBatchChanged
        // A combo change re-syncs coupon pay and skips the rest.
        if (isComboUpdated) {
            SellingManager.comboBatchChanged = false

            val coupon3rd = ThirdPartyCouponApi.pendingPrepares.firstOrNull()
            val payCodeForSync = if (coupon3rd !== null) {
                coupon3rd.payMethodCode
            }
            else {
                CouponApi.usePrepareCoupons.firstOrNull()?.payMethodCode
            }

            if (null != payCodeForSync) {
                SaleSyncUtils.refreshCouponPay(this, payCodeForSync, extData.generatedCode!!)

                salesChanged = true
            }
        }

        if (!salesChanged) {
            AppLogger.getInstance().log(tag, "跑促销返回onRerunPromotion 总金额 = ",
                                     NumberUtil2.formatAmount(CheckoutSession.sellingData!!.totalAmount))
            updateDifferenceAmount()

            val sellingMgr = CheckoutSession.checkoutState!!
            // The pending amount becomes the absolute pay amount; the tip amount copies it.
            val adjustment = sellingMgr.sellingState.payAmount.abs()
            CheckoutSession.pendingAmount = adjustment

            // A manually entered discount keeps its prepay amount and is not overwritten by the
            // recalculated amount due.
            if (!discountManual) {
                extData.prepayAmount = CheckoutSession.pendingAmount.add(BigDecimal.ZERO)
            }

            payData.refresh()

            var logData = "onRerunPromotion discountAmount = "
            logData += CheckoutSession.discountAmount
            Logger.log(logData)

            val prepay = CheckoutSession.pendingAmount.add(BigDecimal.ZERO)
            CheckoutSession.tipAmount = prepay

            // A customer with shopping cards gets its equivalent money from the point amount,
            // written onto the chosen card.
            if (CheckoutSession.sellingData!!.customer != null && ListUtil.isNotEmpty(CheckoutSession.sellingData!!.shoppingCards)) {
                if (SettingsLoader.shoppingCardCostEnabled || DeviceUtil.isPad()) {
                    if (customerData.getShoppingCard() != null) {
                        val eqValue = CustomerPointHelper.toMoney(CheckoutSession.sellingData!!.customerPointAmount)
                        customerData.setEquivalentMoney(eqValue)

                        val card = customerData.getShoppingCard()!!
                        card.setAmount(customerData.getEquivalentMoney())
                    }
                    else {
                        customerData.setEquivalentMoney(BigDecimal.ZERO)
                    }
                }
                else {
                    val eqValue = CustomerPointHelper.toMoney(CheckoutSession.sellingData!!.customerPointAmount)
                    customerData.setEquivalentMoney(eqValue)
                }
            }

            Logger.log("onRerunPromotion equivalentShoppingCardMoney = " + customerData.getEquivalentMoney())
            Logger.log("onRerunPromotion appliedMoneyFromCustomerPoint = " + CheckoutSession.sellingData!!.appliedMoneyFromCustomerPoint)

            // After a customer load, an online method left in the amounts restarts checkout.
            if (isCashierLocked) {
                isCashierLocked = false

                refreshPayData()
                CheckoutSession.defaultPayMethod = null
                CheckoutSession.adjustmentAmount = BigDecimal.ZERO
                val amountsMap = CheckoutSession.payMethodAmounts

                val onlineMethods = java.util.LinkedHashMap<SdkCustomerPayMethod, BigDecimal>()
                for ((key, value) in amountsMap) {
                    if (key.isOnlinePay()) {
                        onlineMethods.put(key, value)
                    }
                }
                if (onlineMethods.isNotEmpty()) {
                    CheckoutSession.defaultPayMethod = onlineMethods.keys.elementAt(0)
                    CheckoutSession.adjustmentAmount = onlineMethods.values.elementAt(0)
                }

                if (CheckoutSession.defaultPayMethod !== null) {
                    runOnUiThread { returnAfterOnlinePayCancel() }
                    return
                }
            }

            // Amounts are cleared after each recalculation; onCustomFlagRefresh replays the parked
            // method.
            CheckoutSession.payMethodAmounts.clear()
            runOnUiThread { onCustomFlagRefresh() }
            return
        }
    }

    override fun onResume() {
        super.onResume()

        AppLogger.getInstance().log(tag, "-onResume")

        // A deferred table lock error is shown once and cleared.
        if (cashierToken !== null && !cashierToken!!.isEmpty()) {
            showErrorDialog(cashierToken!!)
            cashierToken = null
        }
    }

    override fun onStop() {
        super.onStop()

        AppLogger.getInstance().log(tag, "-onStop")
    }

    override fun onTitleLeftClick(v: View?) {
        AppLogger.getInstance().log(tag, "点击左上角返回（onTitleLeftClick） isPaying = " + CheckoutSession.fullyPaid + ", hasSaved=" + hasHangOrder)

        // A paid page closes only after its hang order is saved; unpaid goes through
        // handleBackExit.
        if (CheckoutSession.fullyPaid) {
            if (hasHangOrder) {
                CheckoutSession.reset()
                setResult(RESULT_OK)
                finish()
            }
        }
        else {
            handleBackExit()
        }

    }

    override fun onTitleRightClick(v: View?) {
        // Unpaid takeout sales cannot open settings; the customer panel setting is kept for
        // request 219.
        if (extData.isFromTakeout && !CheckoutSession.fullyPaid) {
            showToast(R.string.takeout_order_checkout_back_tip)
            return
        }

        customerLoaded2 = SettingsLoader.customerPanelEnabled
        ActivityNavigator.openCheckoutSetting(this)
    }

    private val getPayHelper: OrderModel by lazy { OrderModel() }

    private var checkoutTicket: CheckoutTicket? = null
    private var isPayRequesting: Boolean = false
    private var payStartTime: Long = 0
    private var cancelRequested: Boolean = false
    private var payHandler: PayHandler? = null

    /**
     * Clear button of a summary row; the row's data travels in the view tag.
     */
    fun payInfoClear(v: View?) {
        if (ClickUtil.isFastClick()) {
            return
        }

        val payInfoData = v?.tag as? PayInfoData

        AppLogger.getInstance().log(tag, "payInfoClear type: ${payInfoData?.type}, discountType: ${payInfoData?.discountType}")
        AppLogger.getInstance().log(tag, "payInfoClear 优惠券数量：", CheckoutSession.promotionCoupons.size)

        when (payInfoData?.type) {
            0 -> {
                when (payInfoData!!.discountType) {
                    // Whole-order discount row: the default discount returns and the sale
                    // recalculates.
                    DiscountType.ENTIRE_DISCOUNT -> {
                        CheckoutSession.targetDiscount = NumberUtil2.DEFAULT_DISCOUNT
                        CheckoutSession.sellingData!!.discountValue = CheckoutSession.targetDiscount
                        CheckoutSession.sellingData!!.entireDiscount = null
                        resetSaleState()
                    }

                    else -> {
                        // A coupon row removes that coupon from both lists, recalculating only
                        // when it was found.
                        if (payInfoData.couponUid != 0L) {
                            val couponTarget =
                                CheckoutSession.promotionCoupons.firstOrNull { it.promotionCoupon.uid == payInfoData.couponUid }
                            val removed: Boolean = CheckoutSession.promotionCoupons.remove(couponTarget)
                            if (true == removed) {
                                // 同时从单据中移除该优惠券
                                CheckoutSession.sellingData!!.usedCustomerCoupons?.remove(
                                    CheckoutSession.sellingData!!.usedCustomerCoupons?.firstOrNull { it.promotionCoupon.uid == payInfoData.couponUid }
                                )
                                resetSaleState()
                            }
                        }
                    }
                }
            }

            // Points row: the deduction is cleared, single mode also drops the customer discount,
            // and the sale recalculates.
            2 -> {
                customerData.setDeductionRate(0.0f)
                CheckoutSession.sellingData!!.deductionAmount = BigDecimal.ZERO
                CheckoutSession.sellingData!!.deductionMoney = BigDecimal.ZERO
                CheckoutSession.sellingData!!.deductionCount = 0
                if (CheckoutSession.handledFlag.not()) {
                    customerData.setNeedRecalculate(true)
                    CheckoutSession.sellingData!!.customerDiscountAmount = BigDecimal.ZERO
                }
                resetSaleState()
            }

            // Method row: the amount is removed, with its online result or prepaid costs; a plain
            // single-mode sale recalculates, code 19 drops customer pay, others redraw.
            3 -> {
                for ((dWeight, _) in CheckoutSession.payMethodAmounts) {
                    if (dWeight.code == payInfoData!!.index) {
                        if (dWeight.isOnlinePay) {
                            payData.setOnlinePayResult(null)
                            payData.setOnlinePayInfo(null)
                        }

                        if (dWeight.code == 48) {
                            CheckoutSession.prepaidCardCosts = null
                            CheckoutSession.tempAmount = BigDecimal.ZERO
                        }
                        // 移除当前支付方式
                        CheckoutSession.payMethodAmounts.remove(dWeight)
                        if (CheckoutSession.handledFlag.not() && extData.isFromTakeout.not() && extData.isFromPointEx.not() && extData.receiveDeposit.not()) {
                            customerData.setNeedRecalculate(true)
                            CheckoutSession.sellingData!!.customerDiscountAmount = BigDecimal.ZERO
                            resetSaleState()
                            return
                        }
                        if (dWeight.code == 19) {
                            customerData.setCustomerPayInfo(null)
                            CheckoutSession.sellingData!!.customerPayInfo = null
                            resetSaleState()
                            return
                        }

                        refreshPayData()
                        return
                    }
                }
            }

            8 -> {
                // Coupon pay row is cleared by PayInfoHelper.
                PayInfoHelper.clear(this)
            }
        }
    }

    /**
     * Target 1 makes request 41 replay the parked method; 0 only refreshes.
     */
    private fun toGuiderSelect(target: Int) {
        ActivityNavigator.openGuiderChoose(this, guiders, false, target, null)
    }

    /**
     * Target 1 makes request 225 replay the parked method.
     */
    private fun toExtSelect(target: Int) {
        ActivityNavigator.openCheckoutLabel(this, extData.ticketTags, target)
    }

    // 切换到主线程处理消息
    private fun postMessage(msg: String) {
        ThreadUtil.runOnUiThread { showToast(msg) }
    }

    private fun loadCustomer(customerUid: String) {
        // A loaded customer replaces the travel customer and recalculates; isCashierLocked lets
        // onRerunPromotion restart a pending online payment.
        CustomerRepository.queryCustomer(this, customerUid, object : ApiCallback {
            override fun error(response: ApiRespondData<*>) {
                dismissLoading()
                AppLogger.getInstance().log(response.volleyErrorMessage)
                showToast(response.volleyErrorMessage)
                onCustomerLoadFailed()
            }

            override fun success(response: ApiRespondData<*>) {
                if (response.isSuccess) {
                    if (response.result != null) {
                        multiCodeCustomer = null
                        val sellingData = SessionState.sellingManager.sellingState
                        sellingData.customer = response.result as SdkCustomer
                        refreshCustomerView()
                        customerData.setCustomerUpdated(true)
                        isCashierLocked = true
                        resetSaleState()
                    } else {
                        dismissLoading()
                        onCustomerLoadFailed()
                    }
                } else {
                    dismissLoading()
                    AppLogger.getInstance().log(response.volleyErrorMessage)
                    showToast(response.volleyErrorMessage)
                    onCustomerLoadFailed()
                }
            }
        })
    }

    fun setCheckoutTicket(checkoutTicket: CheckoutTicket?) {
        this.checkoutTicket = checkoutTicket
    }

    // ==================== Steps the flows above share ====================

    /** An online payment that cannot finish: the pre-saved ticket goes and the buttons come back. */
    private fun finishFailedOnlinePay() {
        resetOnlinePay(true)
    }

    /** Several online methods share the amount: each is paid through the pay screen in turn. */
    private fun startMultiOnlinePay() {
        // Uses the same pay screen as a single online method.
        goToPayActivity(SessionState.appConfig.useNewOnlinePay)
    }

    /** Starts the online payment, with the ticket pre-saved first when preSave is set. */
    private fun applyOnlinePay(preSave: Boolean) {
        // Pre-save path mirrors startOnlinePay: the pay screen opens only after the ticket
        // pre-saves.
        if (!preSave) {
            goToPayActivity(SessionState.appConfig.useNewOnlinePay)
            return
        }
        showLoading()
        submitPayments(object : PayListener {
            override fun error(msg: String?) {
                dismissLoading()
                showToastText(msg)
            }

            override fun success() {
                dismissLoading()
                goToPayActivity(SessionState.appConfig.useNewOnlinePay)
            }
        })
    }

    private fun handleTaiwanInvoice() {
        requestTwInvoice(payData.getSdkTicketPayment())
    }

    /** The customer's limit was settled: checkout goes on. */
    private fun handleCustomerResult() {
        submitCheckout()
    }

    /** A third-party terminal is built in to take the payment. */
    private fun canStartThirdParty(): Boolean =
        ManagerApp.payEquipmentManager.getEquipment(ManagerApp.getAppContext()) != null

    /** The sale is paid by a group-buy coupon method. */
    private val tuangouMode: Boolean
        get() = CheckoutSession.tuangouPayMethod != null

    /** Prepared group-buy coupons are consumed through the coupon platform's pay screen. */
    private fun startTuangouPay(activity: CheckoutNewActivity) {
        // Third-party coupons come first; with neither kind nothing launches.
        val payCode = ThirdPartyCouponApi.pendingPrepares.firstOrNull()?.payMethodCode
            ?: CouponApi.usePrepareCoupons.firstOrNull()?.payMethodCode ?: return
        ThirdPayLauncher.launch(activity, payCode, activity.extData.generatedCode!!)
    }

    /** The whole-order discount goes back to none before the sale is calculated again. */
    private fun clearDiscount() {
        // Default discount and no amount after discount before recalculating.
        CheckoutSession.targetDiscount = NumberUtil2.DEFAULT_DISCOUNT
        CheckoutSession.sellingData!!.discountValue = NumberUtil2.DEFAULT_DISCOUNT
        CheckoutSession.sellingData!!.amountAfterDiscount = null
        resetSaleState()
    }

    /** After a guide page the checks it held back run. */
    private fun checkNextGuide() {
        checkBeforeExit()
    }

    private fun showPayMessage(respondTag: String, resId: Int) {
        AppLogger.getInstance().log(tag, "showPayMessage: $respondTag")
        showToastRes(resId)
    }

    private fun onCustomerLoadFailed() {
        pendingCustomerLoad = false
        refreshCustomerView()
    }

    /** The ticket built for the Taiwan invoice asks the platform for its invoice. */
    private class PaymentTask(val activity: CheckoutNewActivity, val payment: SdkTicketPayment) : Runnable {
        /**
         * Runs on TaskDispatcher's thread and hops to the UI thread for the upload.
         */
        override fun run() {
            activity.runOnUiThread { activity.uploadInvoice(payment) }
        }
    }

    /** The invoice platform's answer: on success the ticket is saved with its invoice, else the error shows. */
    private class InvoiceUploadCallback(val activity: CheckoutNewActivity, val payment: SdkTicketPayment?) : invoice.InvoiceClient.Callback {
        override fun onSuccess(result: Any?) {
            activity.runOnUiThread {
                activity.hideLoading()
                // Marks the invoice uploaded before the ticket is built and saved.
                activity.hasPendingCheck = true
                activity.saveTicketPayments(activity.buildPayments(payment))
            }
        }

        override fun onFailure(exception: Exception) {
            activity.runOnUiThread {
                activity.hideLoading()
                // Failure unlocks the buttons and shows the error.
                activity.enableCheckoutButtons()
                activity.showErrorMessage(exception.message)
            }
        }
    }

    /** The trade number typed for a payment the platform did not confirm completes it by force. */
    private class ForceCheckoutCallback(val loadingTag: String, val activity: CheckoutNewActivity) : BaseDialogFragment.DialogCallback {
        override fun onConfirm(data: Intent?) {
            val tradeNo = data?.getStringExtra("input_result")
            AppLogger.getInstance().log(activity.tag, "forceCheckout $loadingTag tradeNo = $tradeNo")
            // The typed trade number joins the remark, the pre-saved ticket is marked forced, and
            // the sale finishes.
            activity.orderNo = if (TextUtils.isEmpty(activity.orderNo)) tradeNo else activity.orderNo + tradeNo
            activity.localPreOrder?.setMarked(true)
            activity.onOnlinePayFinished()
        }
    }

    /** Cancel stops the online payment still waiting; continue keeps waiting. */
    private class OnlinePayCancelCallback(val requestTag: String, val activity: CheckoutNewActivity) : BaseDialogFragment.DialogCallback {
        override fun onCancel() {
            AppLogger.getInstance().log(requestTag, "手动取消支付")
            // Cancel stops the waiting payment by exchangeRuleUid and drops the pre-saved ticket.
            OnlinePayApi.cancelOnlinePay(CheckoutSession.checkoutState!!.exchangeRuleUid, null, requestTag)
            activity.resetOnlinePay(true)
        }
    }
}
