package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.os.Handler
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
import coupon.CouponApi
import api2.ThirdPartyCouponApi
import helper.CheckoutHelper
import logging.AppLogger
import paycode.PayCodeUtil
import app.sell.state.CheckoutSession
import app.sell.state.CustomerController
import app.sell.state.IntentExtras
import app.sell.state.PayStatusData
import app.sell.state.SaleCache
import promotion.CouponCostService
import res.ViewIds
import app.ticket.calc.CheckoutTicket
import app.ticket.calc.SellingManager
import session.AppConfig
import app.data.SessionState
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    companion object {
        // Time the checkout page was opened, logged when a second one is opened
        private var openTime: Long = 0

        private fun showDuplicateWarning() {
            ManagerApp.getInstance().showToast("\u5df2\u7ecf\u6253\u5f00\u4e00\u4e2a\u6536\u94f6\u9875\u9762")
            AppLogger.getInstance().log("CheckoutNewActivity",
                    "\u540c\u65f6\u6253\u5f00\u4e86\u4e24\u4e2a\u4ed8\u6b3e\u754c\u9762\uff0c\u65f6\u95f4=" + openTime)
        }
    }

    private var payFinished = false
    private var localPreOrder: CheckoutTicket? = null
    private var isRetrying = false
    private var isResumed = false
    private var retryCount = 0
    private var netWarningDialog: NetWarningDialogFragment? = null
    // Set while an online payment waits for the network to come back
    private var waitingNetRecover = false
    private var wxPayMethod: SdkCustomerPayMethod? = null
    private var netLostTime: Long = 0
    private var aliPayMethod: SdkCustomerPayMethod? = null
    private var exitRequested = false
    private var commInputDialog: CommInputDialog? = null
    private var remark: String? = null
    private var aggregateScanPay = false
    private var isOnlinePaying = false
    private var isScanPaying = false
    private var isFacePaying = false
    private lateinit var payData: PayStatusData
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

    private var payMethods: MutableList<SdkCustomerPayMethod> = ArrayList()
    private var cashier: SdkCashier? = SessionState.cashierData?.loginCashier?.deepCopy()
    private var onlinePayMethods: MutableList<SdkCustomerPayMethod> = ArrayList()
    private var hasSpecialAuth: Boolean = SessionState.hasAuth(1356752344715408820L)
    private var guiders: MutableList<SdkGuider>? = null

    init {
        if (SessionState.sellingMrg?.sellingData?.selectedGuider != null) {
            guiders = ArrayList()
            guiders!!.add(SessionState.sellingMrg.sellingData.selectedGuider)
        }
    }

    private val uiHandler by lazy { Handler(Looper.getMainLooper()) }
    private val fragments: MutableList<Fragment> = ArrayList()
    private var isFirstIn = true
    private var payInfoList: MutableList<PayInfoData> = ArrayList()

    // Appends the ticket tag names to the remark, separated by "、"
    private fun appendTicketTags() {
        if (extData.getTicketTags().isNotEmpty()) {
            // An existing remark gets ";" before the tags. Remark "A" with tags x and y gives
            // "A;x、y"; with no remark it gives "x、y".
            remark = if (remark != null) "$remark;" else ""
            extData.getTicketTags().forEachIndexed { index, tag ->
                remark = remark + tag.name
                if (index != extData.getTicketTags().size - 1) {
                    remark = remark + "\u3001"
                }
            }
        }
    }

    /**
     * The checkout is submitted before the result is reported, and the in-progress flag is cleared
     * only after both.
     */
    private fun onOnlinePayFinished() {
        submitCheckout()
        onPayResult(true)
        CheckoutSession.setPaymentInProgress(false)
    }

    // Waits up to 10 seconds for the selling calculation to finish, then starts the online payment
    private fun waitAndStartOnlinePay() {
        val endTime = System.currentTimeMillis() + 10000
        // Polls every 10 ms on the calling thread, so that thread is blocked for up to 10 seconds.
        // If the calculation is still running at the deadline, payment starts anyway.
        while (System.currentTimeMillis() < endTime && SellingManager.isCalculating) {
            SystemClock.sleep(10L)
        }
        // Loading is dismissed and payment started through a post on the content view, so they run
        // on the main thread.
        findViewById<RelativeLayout>(ViewIds.content_ll).post {
            dismissLoading()
            startOnlinePay()
        }
    }

    private fun resetRealTakeViews(realTake: BigDecimal) {
        findViewById<Button>(ViewIds.discount_btn).isEnabled = true
        findViewById<Button>(ViewIds.coupon_btn).isEnabled = true
        updateRealTakeText()
        findViewById<TextView>(ViewIds.real_take_str_tv).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.change_tv).visibility = View.GONE
        findViewById<RelativeLayout>(ViewIds.bottom_finish_ll).visibility = View.GONE
        val realTakeTv = findViewById<TextView>(ViewIds.real_take_tv)
        realTakeTv.isEnabled = true
        // Restores the full 36sp size for the real take amount.
        realTakeTv.textSize = 36.0f
        // For a deposit the real take amount stays hidden.
        if (extData.isReceiveDeposit()) {
            realTakeTv.visibility = View.GONE
        } else {
            realTakeTv.visibility = View.VISIBLE
        }
    }

    // state 1: network available again; otherwise the payment fails after 5 minutes offline
    private fun onNetStateChanged(state: Int) {
        // Network events are ignored while the page is not active, and only act when an online
        // payment is waiting for the network.
        if (isActive) {
            if (state == 1) {
                if (waitingNetRecover) {
                    dismissLoading()
                    waitingNetRecover = false
                    restartOnlinePay(10)
                }
            } else if (waitingNetRecover && System.currentTimeMillis() - netLostTime > 300000L) {
                dismissLoading()
                showToast(R.string.online_pay_fail)
                if (isActive) {
                    finishFailedOnlinePay()
                }
            }
        }
    }

    // Replaces the generic scan pay method by the concrete one matching the scanned pay code
    private fun backOnlinePayMethod(payMethod: SdkCustomerPayMethod?, amount: BigDecimal) {
        AppLogger.getInstance().log(tag, "backOnlinePayMethod: payMethod=" + payMethod + ", amount=" + TextUtil.formatAmount(amount))
        val code = payMethod!!.code
        // The aggregate scan entry is swapped for the WeChat method when the code is a WeChat
        // code. Any other code maps to Alipay. With no pay code, control falls through and the
        // generic entry is stored as is.
        if (code == -999999999 && aggregateScanPay) {
            if (!payData.getPayCode().isNullOrEmpty()) {
                val payItems = CheckoutSession.getPayItems()
                payItems.remove(CheckoutSession.getPayItems().keys.firstOrNull { it.code == -999999999 })
                if (PayCodeUtil.isWxPayCode(payData.getPayCode())) {
                    CheckoutSession.getPayItems()[wxPayMethod!!] = amount
                } else {
                    CheckoutSession.getPayItems()[aliPayMethod!!] = amount
                }
                // The matching pay method in the discount context is given the same concrete code,
                // so discount calculation sees the method that is actually charged.
                val discountResult: DiscountResult? = SessionState.sellingMrg.sellingData.discountResult
                if (discountResult != null) {
                    val paymethods = discountResult.discountContext.paymethods
                    val paymethod = paymethods.firstOrNull { it.code == -999999999 }
                    if (paymethod != null) {
                        paymethod.code = if (PayCodeUtil.isWxPayCode(payData.getPayCode())) {
                            wxPayMethod!!.code
                        } else {
                            aliPayMethod!!.code
                        }
                    }
                    return
                }
                return
            }
        }
        // The generic entry and all three concrete scan entries are removed first, so only one
        // scan item remains after a retry with a different code.
        if (payMethod.code == -11111111 || payMethod.isAbcJiaxingScan) {
            if (!payData.getPayCode().isNullOrEmpty()) {
                val payItems = CheckoutSession.getPayItems()
                payItems.remove(CheckoutSession.getPayItems().keys.firstOrNull { it.code == -11111111 })
                val payItems1 = CheckoutSession.getPayItems()
                payItems1.remove(CheckoutSession.getPayItems().keys.firstOrNull { it.code == -1097 })
                val payItems2 = CheckoutSession.getPayItems()
                payItems2.remove(CheckoutSession.getPayItems().keys.firstOrNull { it.code == -1099 })
                val payItems3 = CheckoutSession.getPayItems()
                payItems3.remove(CheckoutSession.getPayItems().keys.firstOrNull { it.code == -1101 })
                // WeChat codes map to -1097 and Alipay codes to -1099. Any other code maps to
                // -1101.
                val method = if (PayCodeUtil.isWxPayCode(payData.getPayCode())) {
                    onlinePayMethods.firstOrNull { it.code == -1097 }
                } else if (PayCodeUtil.isAliPayCode(payData.getPayCode())) {
                    onlinePayMethods.firstOrNull { it.code == -1099 }
                } else {
                    onlinePayMethods.firstOrNull { it.code == -1101 }
                }
                if (method != null) {
                    CheckoutSession.getPayItems()[method] = amount
                    return
                }
                // No such method is configured. The generic entry has already been removed, so no
                // scan item is left, and the user is asked to scan again.
                val fragment: BaseDialogFragment = WarningDialogFragment.newInstance(R.string.invalid_payment_code_please_retry)
                fragment.showDialog(activity)
                return
            }
        }
        CheckoutSession.getPayItems()[payMethod] = amount
    }

    /**
     * Synchronized so that two resets cannot interleave over localPreOrder.
     */
    @Synchronized
    private fun resetOnlinePay(clearLocalPreOrder: Boolean) {
        if (localPreOrder != null) {
            // The stored pre-order is deleted only on request. The pre-order held in extData is
            // reset either way.
            if (clearLocalPreOrder) {
                localPreOrder!!.delete()
            }
            extData.resetPreOrder()
            localPreOrder = null
        }
        // The failed result is reported before the pre-order and in-progress flags are cleared and
        // the buttons are re-enabled.
        onPayResult(false)
        CheckoutSession.setPreOrderCreated(false)
        payData.setInputAmount(null)
        CheckoutSession.setPaymentInProgress(false)
        enableCheckoutButtons()
    }

    private fun startOnlinePay() {
        AppLogger.getInstance().log(tag, "\u53d1\u8d77\u5728\u7ebf\u652f\u4ed8, \u652f\u4ed8\u65b9\u5f0f\uff1a" + CheckoutSession.getOnlinePayMethod())
        val payMethod = CheckoutSession.getOnlinePayMethod()
        if (payMethod != null) {
            // Multi online payment takes its own path and skips every pre-save check below.
            if (CheckoutSession.isMultiOnlinePay()) {
                startMultiOnlinePay()
                return
            }
            // Face pay goes straight to startWxFacePay without pre-saving the ticket.
            if (!payMethod.isWxFacePay) {
                var preSave = true
                // A coupon pay item, a group coupon, any coupon from either coupon API, or a
                // deposit each turn pre-save off.
                for (entry in CheckoutSession.getPayItems().entries) {
                    if (entry.key != null && entry.key.isCouponPay) {
                        AppLogger.getInstance().log("isCouponPay\uff0c\u4e0d\u9884\u4fdd\u5b58\u5355\u636e")
                        preSave = false
                        break
                    }
                }
                if (CheckoutSession.getGroupCoupon() != null || CouponApi.coupons.isNotEmpty() || ThirdPartyCouponApi.coupons.isNotEmpty()) {
                    AppLogger.getInstance().log("\u5b58\u5728\u56e2\u8d2d\u5238\uff0c\u4e0d\u9884\u4fdd\u5b58\u5355\u636e")
                    preSave = false
                }
                if (extData.isReceiveDeposit()) {
                    AppLogger.getInstance().log("\u6536\u5b9a\u91d1\uff0c\u4e0d\u9884\u4fdd\u5b58\u5355\u636e")
                    preSave = false
                }
                // No pre-save while returning and exchanging goods at the same time
                val shouldPreSave = if (CheckoutSession.getSellingManager()!!.isExchangeMode()
                        && CheckoutSession.getSellingData()!!.tempReturnList.isNotEmpty()
                        && CheckoutSession.getSellingData()!!.tempExchangeList.isNotEmpty()) {
                    false
                } else {
                    preSave
                }
                if (shouldPreSave) {
                    // With pre-save, the pay screen opens only after the ticket is saved. On error
                    // the loading is dismissed and the message shown, and the user stays here.
                    showLoading()
                    preSaveTicket(object : PayListener {
                        override fun error(msg: String?) {
                            dismissLoading()
                            showToastText(msg)
                        }

                        override fun success() {
                            dismissLoading()
                            goToPayActivity(AppConfig.useNewOnlinePay)
                        }
                    })
                    return
                }
                // Pre-save is off, so the pay screen opens at once without a saved ticket.
                goToPayActivity(AppConfig.useNewOnlinePay)
                return
            }
            startWxFacePay(payMethod)
        }
    }
}
