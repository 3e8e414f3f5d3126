package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.view.View
import android.widget.Button
import android.widget.TextView
import api2.CouponApi
import api2.ThirdPartyCouponApi
import app.data.CurrencySymbols
import app.data.SessionState
import app.db.PaymethodMergeSettingTable
import app.device.util.SettingsUtils
import app.navigation.ActivityNavigator
import app.sell.state.CheckoutSession
import app.sell.state.CustomerController
import app.sell.state.IntentExtras
import app.sell.state.PayStatusData
import app.sell.state.ReturnExchangeHelper
import app.sell.state.SaleCache
import log.Logger
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.garravan.valririo.checkout.vo.Paymethod
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.wxfacepay.WxApiHelper
import cn.valririo.www.wxfacepay.WxFacePayCallBack
import coupon.CouponCostService
import java.math.BigDecimal
import java.util.HashMap
import ui.ViewIds
import payment.PayMethodLauncher
import applog.AppLogger

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private var retryCount: Int = 0

    private var pendingFlag: Boolean = false

    private var commInputDialog: CommInputDialog? = null

    private var orderNo: String? = null

    private var isPaying2 = false

    private var hasHangOrder = false

    private var discountManual = false

    private var isAppointment = false

    private lateinit var payData: SaleCache

    private lateinit var extData: IntentExtras

    private lateinit var customerData: CustomerController

    private lateinit var statusData: PayStatusData

    private var invoicePeriod: String? = null

    private var cashierNo: String? = null

    private var cardNo: String? = null

    private var ticketNo: String? = null

    private var hasPendingCheck = false

    private var isCashierLocked = false

    private lateinit var eventHelper: CouponCostService

    private var cashierToken: String? = null

    private var selectedPayMethod2: SdkCustomerPayMethod? = null

    private var customerLoaded2 = false

    private var isFirstResume = false

    private var selectedIndex: Int = 0

    private var payMethods = mutableListOf<SdkCustomerPayMethod>()

    private lateinit var guiders: List<SdkGuider?>

    private val lazyHandler: Lazy<Any?>

    private lateinit var payInfoList: List<PayInfoData>

    companion object {

        private fun logDuplicate() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            AppLogger.getInstance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=" + getLastOpenTime())
        }

    }

    private fun startWxFacePay(facePayMethod: SdkCustomerPayMethod) {
        showLoadingDialog(getString(R.string.alipay_del))
        WxApiHelper.goWxFacePay(
            true,
            CheckoutSession.adjustmentAmount,
            facePayMethod,
            "0",
            object : WxFacePayCallBack {

                override fun brushFaceSuccess(faceCode: String, extInfo: String?) {
                    // Views are touched only through runOnUiThread, since Android allows view
                    // changes only on the main thread.
                    this@CheckoutNewActivity.runOnUiThread {
                        this@CheckoutNewActivity.hideLoadingDialog()
                        // The face code is stored before applyOnlinePay(true) runs, so the online
                        // payment runs with the new face code.
                        payData.updateFaceCode(faceCode)
                        applyOnlinePay(true)
                    }
                }

                override fun paySuccess(totalAmount: String, paymethod: String, facePayRemark: String, externalOrderNo: String) {}

                override fun payFail(msg: String) {
                    this@CheckoutNewActivity.runOnUiThread {
                        this@CheckoutNewActivity.hideLoadingDialog()
                        // Empty failure messages hide the loading dialog without showing a toast.
                        if (StringUtil.isNotEmpty(msg)) {
                            this@CheckoutNewActivity.showToast(msg)
                        }
                    }
                }

                override fun goActivateDevice(params: HashMap<*, *>?) {}

            })
    }

    private fun refreshState() {
        // Pay methods are reloaded before the pager is rebuilt, so the pager is built from the new
        // list.
        loadPayMethods()
        setupPayMethodPager(updatePagerHeight())
    }

    private fun initData() {
        // Clears the paying flag and the new ticket flag before the intent extras are read.
        SessionState.cartController.sellingState.paying = false
        CheckoutSession.newTicketFlag = false
        extData = IntentExtras(intent)
        extData.readIntentExtras()
        // Takeout and point exchange hide the discount and coupon buttons with GONE (8).
        // Appointment mode below uses INVISIBLE (4), which keeps their space.
        if (!extData.isFromTakeout) {
            if (extData.isFromPointEx) {
                findViewById<Button>(ViewIds.discount_btn).setVisibility(8)
                findViewById<Button>(ViewIds.coupon_btn).setVisibility(8)
            }
        } else {
            findViewById<Button>(ViewIds.discount_btn).setVisibility(8)
            findViewById<Button>(ViewIds.coupon_btn).setVisibility(8)
        }
        if (extData.isReceiveDeposit) {
            findViewById<TextView>(ViewIds.real_take_str_tv).setText(getString(R.string.prepay_total_amount, CurrencySymbols.symbol + SessionState.cartController.sellingState.amount))
            findViewById<TextView>(ViewIds.real_take_tv).setVisibility(8)
            findViewById<TextView>(ViewIds.prepay_amount_tv).setVisibility(0)
            findViewById<TextView>(ViewIds.prepay_amount_tv).setText(NumberUtil2.formatAmount(extData.prepayAmount))
        }
        // checkoutState must be assigned here, because every later !! read in this method depends
        // on it. A new orderUid is generated on each call.
        CheckoutSession.checkoutState = SessionState.cartController
        CheckoutSession.checkoutState!!.orderUid = NumberUtil2.generateUid()
        if (CheckoutSession.checkoutState!!.appointmentMode) {
            findViewById<TextView>(ViewIds.real_take_str_tv).setText(getString(R.string.appointment_rest_amount3))
            findViewById<Button>(ViewIds.discount_btn).setVisibility(4)
            findViewById<Button>(ViewIds.coupon_btn).setVisibility(4)
        }
        CheckoutSession.sellingData = CheckoutSession.checkoutState!!.sellingState
        ReturnExchangeHelper.updateDifferenceAmount(this)
        orderNo = CheckoutSession.sellingData!!.orderNo
        var initFlag = true
        ReturnExchangeHelper.captureTotals()
        if (ReturnExchangeHelper.isSellingActive) {
            // During return or exchange, initialized stays true only when the return total is
            // greater than the exchange total. Outside that flow it stays true only when mode is
            // 2.
            if (ReturnExchangeHelper.returnTotal.compareTo(ReturnExchangeHelper.exchangeTotal) <= 0) {
                initFlag = false
            }
        } else if (CheckoutSession.checkoutState!!.mode != 2) {
            initFlag = false
        }
        CheckoutSession.initialized = initFlag
        updateRealTakeText()
        CheckoutSession.preTicketUid = extData.webOrderNo
        Logger.debug("onCreateView preTicketUid = " + CheckoutSession.checkoutState!!.exchangeRuleUid)
        extData.generateCode()
        extData.loadOrderRemark()
        customerData = CustomerController()
        refreshCustomerView()
        extData.copyTables()
        Logger.debug("initData maxPoint = " + customerData.maxPoint)
        statusData = PayStatusData()
        CheckoutSession.sequenceNumber = SessionState.userInfo.loginCashier.lowestDiscount
        CheckoutSession.cashAmount = SessionState.userInfo.loginCashier.lowestPrice
        payData = SaleCache()
        payData.reset()
        // Prepared coupon uids are added only when absent, so reopening checkout does not
        // duplicate them; a null list is skipped.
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
        CheckoutSession.originalProductAmount = BigDecimal.ZERO
        CheckoutSession.couponAmount = BigDecimal.ZERO
        CheckoutSession.prepaidAmount = BigDecimal.ZERO
        // originalProductAmount sums every product line. couponAmount and prepaidAmount take the
        // amount of the last line with the matching uid rather than a sum, and stay zero when no
        // line matches.
        CheckoutSession.sellingData!!.products.forEach { product ->
            CheckoutSession.originalProductAmount = CheckoutSession.originalProductAmount.add(product.originalAmount)
            if (product.sdkProduct.uid == 999912388869479999L) {
                CheckoutSession.couponAmount = product.amount
            } else if (product.sdkProduct.uid == 88881238886947888L) {
                CheckoutSession.prepaidAmount = product.amount
            }
        }
        // In appointment mode the sale amount is used as is; otherwise the absolute payable amount
        // is used, so originalAmount is never negative there.
        CheckoutSession.originalAmount = if (CheckoutSession.checkoutState!!.appointmentMode) {
            CheckoutSession.sellingData!!.amount
        } else {
            CheckoutSession.checkoutState!!.payableAmount.abs().add(BigDecimal.ZERO)
        }
        CheckoutSession.pendingAmount = CheckoutSession.originalAmount.add(BigDecimal.ZERO)
        payData.recalculate()
        // Read after payData.recalculate(), so tipAmount holds pendingAmount as it stands after
        // recalculation, not the raw originalAmount.
        CheckoutSession.tipAmount = CheckoutSession.pendingAmount.add(BigDecimal.ZERO)
        CheckoutSession.targetDiscount = NumberUtil2.defaultDiscount
        findViewById<StaticListView>(ViewIds.pay_data_sls).setOnItemClickListener { parent, view, position, id ->
            if (!ClickUtil.isFastClick() && position > 0) {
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
                    // Point exchange and pay method rows can only be edited while isHandledFlag is
                    // set; otherwise a toast is shown and nothing opens.
                    2 -> if (CheckoutSession.isHandledFlag) {
                        val u = customerData.pointRate
                        ActivityNavigator.openPointExchange(this, u, customerData.maxPoint, CheckoutSession.pendingAmount)
                    } else {
                        showToastRes(R.string.single_pay_can_not_mdf)
                    }
                    3 -> if (CheckoutSession.isHandledFlag) {
                        var selectedPayMethod: SdkCustomerPayMethod?
                        val iterator = payMethods.iterator()
                        // Finds the first pay method whose code equals the row's index; if none
                        // matches, selectedPayMethod stays null and the payment_error toast is
                        // shown.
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
                            // Every entry whose code differs from the chosen method counts as
                            // already allocated, including entries holding zero.
                            CheckoutSession.payMethodAmounts.forEach { entry ->
                                if (entry.key.code != selectedPayMethod.code) {
                                    otherAmount = otherAmount.add(entry.value)
                                }
                            }
                            // The chosen method may only take what the other methods leave unpaid:
                            // with pendingAmount 100 and other methods holding 30 and 20,
                            // payableAmount is 50.
                            var payableAmount = CheckoutSession.pendingAmount.subtract(otherAmount)
                            // For code 19 the amount is capped at the customer's
                            // equivalentShoppingCardMoney, so with 50 payable and 40 available the
                            // dialog is offered 40.
                            if (selectedPayMethod.code != null && selectedPayMethod.code == 19 && customerData.equivalentShoppingCardMoney.compareTo(payableAmount) < 0) {
                                payableAmount = customerData.equivalentShoppingCardMoney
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
        checkRequiredTicketTags()
        extData.loadSelectedUids()
        SettingsUtils.setEnabled(false)
        SettingsUtils.refresh()
        ReturnExchangeHelper.updateButtonsState(this)
    }

    private fun fillPayMethods() {
        // Both lists are cleared first, so repeated calls never accumulate entries. With no
        // selected method, or with a null merge setting, they stay empty.
        CheckoutSession.sellingData!!.paymethods.clear()
        CheckoutSession.sellingData!!.payments.clear()
        if (selectedPayMethod2 != null) {
            // For this code, two Paymethods are added, using the wxpay and alipay codes from the
            // merge setting, and each carries the full sale amount rather than a share.
            if (selectedPayMethod2!!.code != null && selectedPayMethod2!!.code == -999999999) {
                val setting = PaymethodMergeSettingTable.getInstance().getMergeSetting()
                if (setting != null) {
                    val wxPayMethod = Paymethod()
                    wxPayMethod.code = setting.wxpayMethodCode.toInt()
                    wxPayMethod.amount = CheckoutSession.sellingData!!.amount
                    CheckoutSession.sellingData!!.paymethods.add(wxPayMethod)
                    CheckoutSession.sellingData!!.payments.add(wxPayMethod)
                    val aliPayMethod = Paymethod()
                    aliPayMethod.code = setting.alipayPayMethodCode.toInt()
                    aliPayMethod.amount = CheckoutSession.sellingData!!.amount
                    CheckoutSession.sellingData!!.paymethods.add(aliPayMethod)
                    CheckoutSession.sellingData!!.payments.add(aliPayMethod)
                }
            } else {
                val paymethod = Paymethod()
                paymethod.code = selectedPayMethod2!!.code!!.toInt()
                paymethod.amount = CheckoutSession.sellingData!!.amount
                CheckoutSession.sellingData!!.paymethods.add(paymethod)
                CheckoutSession.sellingData!!.payments.add(paymethod)
            }
        }
    }

    /**
     * Label precedence is deposit first, then appointment mode, then the initialized state, which
     * chooses between the amount to take and the amount to refund.
     */
    private fun updateRealTakeText() {
        if (extData.isReceiveDeposit) {
            findViewById<TextView>(ViewIds.real_take_str_tv).setText(getString(R.string.prepay_total_amount, CurrencySymbols.symbol + SessionState.cartController.sellingState.amount))
        } else if (CheckoutSession.checkoutState!!.appointmentMode) {
            findViewById<TextView>(ViewIds.real_take_str_tv).setText(getString(R.string.appointment_rest_amount3))
        } else if (!CheckoutSession.isInitialized) {
            findViewById<TextView>(ViewIds.real_take_str_tv).setText(getString(R.string.need_take_amount_ph, CurrencySymbols.symbol))
            findViewById<TextView>(ViewIds.real_take_tv).setActivated(false)
        } else {
            findViewById<TextView>(ViewIds.real_take_str_tv).setText(getString(R.string.need_refund_amount_ph, CurrencySymbols.symbol))
            findViewById<TextView>(ViewIds.real_take_tv).setActivated(true)
        }
    }

}
