package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.text.TextUtils
import android.view.View
import applog.Logger
import app.sell.state.CheckoutSession
import app.sell.state.CustomerController
import app.sell.state.IntentExtras
import app.sell.state.PayStatusData
import app.sell.state.SaleCache
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.TaiwanBuyerInputFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.util.AmountFormatter
import cn.valririo.www.util.ClickGuardUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import app.data.SessionState
import app.data.SettingsLoader
import coupon.CouponApi
import api2.ThirdPartyCouponApi
import app.pay.CustomerRepository
import flavor.FeatureFlags
import logging.AppLogger
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import app.device.util.ExtPayLauncher
import app.device.util.SettingsUtils
import region.TaskDispatcher
import app.settings.ErrorMessageProvider
import app.settings.HangReceiptHelper
import thirdpay.ThirdPayLauncher
import app.ticket.calc.CheckoutTicket
import app.ticket.calc.CouponDialogHelper
import tracking.Tracker
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    companion object {
        // Warns that a second checkout page has been opened
        private fun warnDuplicateCheckout() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            AppLogger.getInstance().log(
                "CheckoutNewActivity",
                "同时打开了两个付款界面，时间=" + lastOpenTime
            )
        }
    }

    // Lateinit properties
    private lateinit var payData: SaleCache
    private lateinit var extData: IntentExtras
    private lateinit var customerData: CustomerController
    private lateinit var statusData: PayStatusData

    // Boolean properties
    private var discountManual = false
    private var hasHangOrder = false
    private var continueAppointment = false
    private var hangAllowed = false
    private var isPaying = false
    private var isAppointment = false

    // Integer properties
    private var retryCount = 0

    // String properties
    private var cashierNo: String? = null
    private var cardNo: String? = null
    private var orderNo: String? = null
    private var serialNo: String? = null

    // Collection properties
    private var payMethods: MutableList<SdkCustomerPayMethod> = mutableListOf()

    // Nullable properties - regular types
    private var guiders: List<SdkGuider>? = null
    private var payInfoList: List<PayInfoData>? = null
    private var multiCodeCustomer: MutiCodeToCustomer? = null
    private var currentPayMethod: SdkCustomerPayMethod? = null
    private var customerLoaded = false
    private var lastPayMethod: SdkCustomerPayMethod? = null

    // View properties
    private var anchorView: View? = null

    fun submitCheckout(): Boolean {
        AppLogger.getInstance().log(logTag, "clickFinish")
        // A session already in order state is not processed again. A pending hang order is reset
        // and its take-out event posted instead.
        val state = CheckoutSession.isOrder()
        if (state) {
            if (hasHangOrder) {
                CheckoutSession.reset()
                handleBalanceKeepWindow(null)
                postTakeOutPayEvent()
            }
            AppLogger.getInstance().log(logTag, "clickFinish 二次进入了")
            return false
        }

        Tracker.getInstance().recordStart(11200003L, CheckoutSession.sellingData()!!.customer)
        Tracker.getInstance().submit()

        if (TaskDispatcher.isTaiwanVersion() && SessionState.taiwanInvoiceEnabled) {
            if (checkBeforeExit()) {
                handleTaiwanInvoice()
                return false
            }
        }

        // Only the first selected hang uid is deleted per call. The cast throws if that element is
        // not a Long.
        if (ListUtil.isNotEmpty(extData.selectedUids)) {
            showLoading("删除挂单中...")
            val uid = extData.selectedUids!!.get(0) as Long
            HangReceiptHelper.deleteHangOrder(uid, logTag + "delHangOrderTemp")
            cancelRequest(logTag + "delHangOrderTemp")
            return false
        }

        // Adding ZERO gives a new BigDecimal of equal value. When the session discount is zero,
        // the first non-zero ENTIRE_DISCOUNT composite is used instead. The labelled break leaves
        // both loops at that first match, so item B's entire discount of 3 wins over any later
        // item.
        var discountAmount = CheckoutSession.discount() + BigDecimal.ZERO
        if (discountAmount.compareTo(AmountFormatter.ZERO) == 0) {
            val items = CheckoutSession.sellingData()!!.discountResult?.discountBasketItems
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

        // Only a negative discount is checked against the lowest discount. lowestDiscount is
        // widened from Int to BigDecimal, and any value above discountAmount needs authorization:
        // with discountAmount -20, a lowestDiscount of -5 triggers it.
        if (discountAmount.compareTo(AmountFormatter.ZERO) < 0 && CheckoutSession.lowestDiscount() != null) {
            val lowestDiscount: Int = CheckoutSession.lowestDiscount()!!
            if (BigDecimal(lowestDiscount).compareTo(discountAmount) > 0) {
                val warningMsg = getString(
                    R.string.lowest_discount_warning,
                    CheckoutSession.lowestDiscount().toString(),
                    AmountFormatter.format(ClickGuardUtil.toAmountValue(discountAmount))
                )
                showWarning(warningMsg)
                val dialogFragment = AuthDialogFragment.newInstance(222222L)
                dialogFragment.setAmount(discountAmount)
                dialogFragment.setAuthCallback(
                    object : AuthDialogFragment.AuthCallback {
                        // The authorizing cashier's limit replaces the session's. submitCheckout
                        // then re-runs every guard from the top. Cancelling leaves checkout
                        // stopped here.
                        override fun onAuthorized(cashier: SdkCashier) {
                            CheckoutSession.setLowestDiscount(cashier.lowestDiscount)
                            this@CheckoutNewActivity.submitCheckout()
                        }

                        override fun onCancel() {}
                    }
                )
                dialogFragment.show(this)
                return false
            }
        }

        val currentSellingData = CheckoutSession.sellingData()!!
        // This runs only when an expected entire total exists and lowestPrice is positive.
        // actualPrice is the amount taken off: original 100 with expected 85 gives 15, and a
        // lowestPrice of 10 is below 15, so authorization is needed. BigDecimal `<` uses
        // compareTo, so scale is ignored.
        if (currentSellingData.expectedEntireTotalAmount != null && CheckoutSession.lowestPrice() != null) {
            if (CheckoutSession.lowestPrice()!!.signum() > 0) {
                val originalAmount = CheckoutSession.originalAmount()
                val expectedAmount = CheckoutSession.sellingData()!!.expectedEntireTotalAmount
                val actualPrice = originalAmount.subtract(expectedAmount)
                if (CheckoutSession.lowestPrice()!! < actualPrice) {
                    val warningMsg = getString(
                        R.string.lowest_price_warning,
                        CheckoutSession.lowestPrice().toString(),
                        AmountFormatter.format(
                            ClickGuardUtil.toAmountValue(actualPrice)
                        )
                    )
                    showWarning(warningMsg)
                    val dialogFragment = AuthDialogFragment.newInstance(222223L)
                    dialogFragment.setAmount(actualPrice)
                    dialogFragment.setAuthCallback(
                        object : AuthDialogFragment.AuthCallback {
                            override fun onAuthorized(cashier: SdkCashier) {
                                CheckoutSession.setLowestPrice(cashier.lowestPrice)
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

        // Any code-2 method requires a customer on the selling data. Without one, the customer
        // search opens and checkout stops.
        val payMethodMap = CheckoutSession.payMethodAmounts()
        if (payMethodMap.isNotEmpty() && payMethodMap.keys.any { it.code == 2 }) {
            if (CheckoutSession.sellingManager()!!.sellingData!!.customer == null) {
                ActivityNavigator.startCustomerSearch(this)
                return false
            }
        }

        // A negative session discount stops checkout, quoting the lowest order amount.
        if (CheckoutSession.discount().signum() < 0) {
            val errorMsg = ResourceUtil.getString(R.string.order_can_not_less_than) +
                    AmountFormatter.format(CheckoutSession.lowestOrderAmount())
            showWarning(errorMsg)
            return false
        }

        var totalAmount = BigDecimal.ZERO

        // Calculate total pay method amounts
        for ((payMethod, amount) in CheckoutSession.payMethodAmounts()) {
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
        if (discountItem != null) {
            totalAmount = totalAmount.subtract(discountItem.result)
        }

        // A deposit compares against the prepay amount instead of the pending amount.
        val orderAmount =
            if (extData.isReceiveDeposit) extData.prepayAmount else CheckoutSession.pendingAmount()
        val diff = orderAmount.subtract(totalAmount)

        // Only a shortfall is blocked, and only when it exceeds MIN_DIFF. Paying more than
        // orderAmount passes. With order 50 and 45 paid, diff is 5 and blocks unless MIN_DIFF is
        // at least 5.
        if (diff.signum() == 1 && diff.abs() > AmountFormatter.MIN_DIFF) {
            showToast(R.string.ticket_money_less)
            return false
        }

        if (SettingsLoader.guiderEnabled && ListUtil.hasItems(guiders)) {
            openTargetPage(0)
            return false
        }

        if (!CheckoutSession.isTicketEnabled()) {
            openTargetPageWithExt(0)
            return false
        }

        var pointsTotal = BigDecimal.ZERO
        var hasPointsPayment = false

        // Collect the amounts paid with pay method code 2
        val pointsAmounts = mutableMapOf<SdkCustomerPayMethod, BigDecimal>()
        for ((payMethod, amount) in CheckoutSession.payMethodAmounts()) {
            if (payMethod.code == 2) {
                pointsAmounts.put(payMethod, amount)
            }
        }

        // Only the first code-2 amount becomes pointsTotal. A second method object with code 2 is
        // not added.
        if (pointsAmounts.isNotEmpty()) {
            pointsTotal = pointsAmounts.values.first()
            hasPointsPayment = true
        }

        // A product carrying CUSTOMER_PASS_PRODUCT_DISCOUNT also marks hasPointsPayment.
        // pointsTotal stays zero in that case, so the limit check below is skipped.
        if (!hasPointsPayment) {
            hasPointsPayment = CheckoutSession.sellingData()!!.products
                .any { it.discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) }
        }

        // Check customer data refresh requirement
        if (!CheckoutSession.isInitialized() && hasPointsPayment && customerData.needsRefresh()) {
            showProgress(R.string.customer_refrush)
            val requestId = logTag + "searchCustomers"
            CustomerRepository.refreshCustomer(
                "" + CheckoutSession.sellingData()!!.customer.uid,
                requestId
            )
            cancelRequest(requestId)
            ClickGuardUtil.resetGuard()
            return false
        }

        // Check customer limit
        if (hasPointsPayment && pointsTotal.compareTo(BigDecimal.ZERO) > 0) {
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
        if (DeviceUtil.isCreditEnabled() && CheckoutSession.sellingData()!!.customer != null) {
            val customer = CheckoutSession.sellingData()!!.customer
            // With credit enabled, a customer whose credit is not 1 stops checkout whatever pay
            // methods are used.
            if (customer.credit != 1) {
                showWarning(getString(R.string.hang_not_allowed))
                return false
            }

            val creditAmounts = mutableMapOf<SdkCustomerPayMethod, BigDecimal>()
            for ((payMethod, amount) in CheckoutSession.payMethodAmounts()) {
                if (payMethod.code == -600) {
                    creditAmounts.put(payMethod, amount)
                }
            }

            // The first code -600 amount plus existing arrears must not exceed creditLimit. With
            // limit 500 and arrears 450, paying 80 gives 530 and blocks. Paying 50 gives exactly
            // 500 and passes.
            if (creditAmounts.isNotEmpty()) {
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
        // `==` on BigDecimal uses equals, which also compares scale, so only a zero with scale 0
        // counts here: 0.00 does not skip verification.
        val skipVerification =
            SessionState.cartController.skipVerifyForZero && pointsTotal == BigDecimal.ZERO
        // This path returns true after opening verification. The plain verify path below returns
        // false.
        if (customerData.needCreditCheck() && hasPointsPayment && !skipVerification) {
            // The fast-click guard keeps one press from opening the verification page twice.
            if (ClickGuardUtil.isFastClick()) return false
            ActivityNavigator.openCustomerConsumeVerify(
                this,
                CheckoutSession.sellingData()!!.customer,
                customerData.creditCheckMode()
            )
            return true
        }

        if (customerData.needVerify() && !hasPointsPayment && !skipVerification) {
            if (ClickGuardUtil.isFastClick()) return false
            ActivityNavigator.openCustomerConsumeVerify(
                this,
                CheckoutSession.sellingData()!!.customer,
                customerData.verifyMode()
            )
            return false
        }

        // Handle auto-confirm payment methods
        if (CheckoutSession.isAutoConfirm()) {
            val autoConfirmMethods = mutableMapOf<SdkCustomerPayMethod, BigDecimal>()
            for ((payMethod, amount) in CheckoutSession.payMethodAmounts()) {
                val isValidAutoConfirm =
                    payMethod.code == 3 && SettingsLoader.appName != "sunmi"
                if (!isValidAutoConfirm && !SessionState.thirdPartyPayCodes.contains(payMethod.code)) continue
                autoConfirmMethods.put(payMethod, amount)
            }

            val payMethodList = filterPayMethods()
            // When third-party pay is built in, this branch always returns false, whether or not a
            // pay could start. Checkout then goes on only through the launched pay. Without the
            // flag, control falls through to the online-pay handling.
            if (autoConfirmMethods.isNotEmpty() || payMethodList.isNotEmpty()) {
                if (FeatureFlags.HAS_THIRD_PARTY_PAY) {
                    if (canStartThirdParty()) {
                        var selectedPayMethod: SdkCustomerPayMethod? = null
                        var paymentAmount: BigDecimal = BigDecimal.ZERO

                        // Auto-confirm methods take precedence over filterPayMethods. Only the
                        // first entry of either is paid.
                        if (autoConfirmMethods.isNotEmpty()) {
                            paymentAmount = autoConfirmMethods.values.first()
                            selectedPayMethod = autoConfirmMethods.keys.first()
                        } else if (payMethodList.isNotEmpty()) {
                            paymentAmount = payMethodList.values.first()
                            selectedPayMethod = payMethodList.keys.first()
                        }

                        var orderInfo: String? = null
                        // selectedPayMethod is non-null here, because one of the two maps was
                        // non-empty.
                        if (SettingsLoader.appName == "landiERP") {
                            orderInfo = payData.buildOrderInfo(selectedPayMethod!!)
                            Logger.debug("chl", "orderInfo = " + orderInfo)
                        }

                        if (autoConfirmMethods.isNotEmpty()) {
                            var secondaryMethod: SdkCustomerPayMethod? = null
                            var secondaryAmount: BigDecimal? = null

                            // A secondary method is passed only when exactly two pay methods
                            // exist. It is the one not selected. Otherwise both secondary values
                            // stay null.
                            if (CheckoutSession.payMethodAmounts().size == 2) {
                                for ((method, amount) in CheckoutSession.payMethodAmounts()) {
                                    if (selectedPayMethod != method) {
                                        secondaryMethod = method
                                        secondaryAmount = amount
                                    }
                                }
                            }

                            ExtPayLauncher.startPay(
                                this, extData.generatedCode,
                                paymentAmount,
                                selectedPayMethod, secondaryMethod, secondaryAmount,
                                orderNo, orderInfo, 16842
                            )
                        } else {
                            startThirdPartyPay(
                                extData.generatedCode!!,
                                selectedPayMethod!!
                            )
                        }
                    }

                    return false
                }
            }
        }

        // Cleared first so a default method or amount from an earlier attempt cannot survive when
        // no online method is present now.
        CheckoutSession.setDefaultPayMethod(null)
        CheckoutSession.setAdjustmentAmount(BigDecimal.ZERO)

        val onlinePayMethods = mutableMapOf<SdkCustomerPayMethod, BigDecimal>()
        for ((payMethod, amount) in CheckoutSession.payMethodAmounts()) {
            if (payMethod.isOnlinePay()) {
                onlinePayMethods.put(payMethod, amount)
            }
        }

        // The first online method and its amount become the session default and adjustment amount.
        if (onlinePayMethods.isNotEmpty()) {
            CheckoutSession.setDefaultPayMethod(onlinePayMethods.keys.first())
            CheckoutSession.setAdjustmentAmount(onlinePayMethods.values.first())
        }

        val logMessage =
            "onlinePayMethod：" + (CheckoutSession.defaultPayMethod()?.code ?: "null") +
                    ";onlinePaySuccess = " + CheckoutSession.isNewTicketFlag() +
                    ";onlinePayAmount=" + AmountFormatter.format(
                CheckoutSession.adjustmentAmount()
            )
        AppLogger.getInstance().log(logTag, logMessage)

        // An online pay that has not yet succeeded always returns false here. Completion continues
        // from the payment check, not from this call.
        if (CheckoutSession.defaultPayMethod() != null && !CheckoutSession.isNewTicketFlag()) {
            if (CheckoutSession.tipAmount().compareTo(BigDecimal.ZERO) <= 0) {
                showToast(R.string.online_pay_more_than_zero)
                return false
            } else if (!isCheckoutDataValid()) {
                return false
            } else {
                if (ErrorMessageProvider.isNetworkAvailable()) {
                    checkOnlinePayment()
                } else {
                    NetWarningDialogFragment.newInstance().show(this)
                }
                return false
            }
        } else if (SettingsUtils.isTaiwanPayEnabled(this)) {
            return false
        } else {
            // An unhandled promotion coupon is applied first, and checkout stops until it is.
            // Outside tuangou mode this is posted 30 ms later on the list view.
            if (ListUtil.isNotEmpty(CheckoutSession.promotionCoupons())) {
                if (!CheckoutSession.isCouponHandled() && ListUtil.isNotEmpty(
                        CheckoutSession.promotionCoupons()
                    )
                ) {
                    if (!tuangouMode) {
                        val instance = this
                        findViewById<StaticListView>(R.id.pay_data_sls).postDelayed(
                            { useFirstCoupon(instance) }, 30
                        )
                    } else {
                        useCoupon(
                            CheckoutSession.promotionCoupons().get(0), logTag + "use-coupon"
                        )
                    }

                    cancelRequest(logTag + "use-coupon")
                    return false
                }
            }

            // Prepared coupons with no consume responses, from either API, still need a pay step
            // before the ticket can be saved.
            val hasUnconsumedCoupons = (CouponApi.preparedCoupons.isNotEmpty() &&
                    (CouponApi.consumeResponses == null ||
                            CouponApi.consumeResponses!!.isEmpty())) ||
                    (ThirdPartyCouponApi.preparedCoupons.isNotEmpty() &&
                            (ThirdPartyCouponApi.consumeResponses == null ||
                                    ThirdPartyCouponApi.consumeResponses!!.isEmpty()))

            if (hasUnconsumedCoupons) {
                if (!tuangouMode) {
                    val instance = this
                    findViewById<StaticListView>(R.id.pay_data_sls).postDelayed(
                        Runnable { startTuangouPay(instance) }, 30
                    )
                } else {
                    // In tuangou mode, tuangouPayMethod and its code must be set, or `!!` throws.
                    val paymentMethod = CheckoutSession.tuangouPayMethod()!!
                    val paymentCode = paymentMethod.code!!.toInt()

                    val generatedCode = extData.generatedCode
                    ThirdPayLauncher.launch(this, paymentCode, generatedCode!!)
                }

                return false
            } else {
                // Controls are disabled before the invoice or save step, so the order cannot be
                // submitted again meanwhile.
                CheckoutSession.setFullyPaid(true)
                disableControls()

                if (TaskDispatcher.isTaiwanVersion() && SessionState.taiwanInvoiceEnabled && !CheckoutSession.isInitialized()) {
                    val taiwanPayFragment = TaiwanBuyerInputFragment.newInstance()
                    taiwanPayFragment.show(this)
                    // Every callback continues with the same payment. Only onResult sets ticketNo,
                    // from the "value" extra, and it throws on a null Intent.
                    taiwanPayFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                        override fun onDismiss() {
                            ticketNo = null
                            handlePaymentUpdate(payData.currentPayment())
                        }

                        override fun onConfirm() {
                            ticketNo = null
                            handlePaymentUpdate(payData.currentPayment())
                        }

                        override fun onResult(data: Intent?) {
                            ticketNo = data!!.getStringExtra("value")
                            handlePaymentUpdate(payData.currentPayment())
                        }
                    })
                } else {
                    val paymentData = payData.currentPayment()
                    val sdkTicketPayments = buildPayments(paymentData)

                    // A deposit is handed off as a PrepayEvent and the page finishes with -1, the
                    // RESULT_OK value. Ticket payments are not saved here, and recordEnd is not
                    // called.
                    if (extData.isReceiveDeposit) {
                        SessionState.cartController.orderSettings.continueAppointment =
                            continueAppointment

                        val depositEvent = PrepayEvent()
                        depositEvent.type = 0

                        depositEvent.sdkTicketPayments = sdkTicketPayments

                        // When skipPrepayDiscount is set, discountAmount is left unset on the
                        // event.
                        if (!SettingsLoader.skipPrepayDiscount) {
                            depositEvent.discountAmount =
                                CouponDialogHelper.calcDiscountAmount(
                                    CouponApi.consumeResponses,
                                    ThirdPartyCouponApi.consumeResponses
                                )
                        }

                        // Without a customer, the event carries uid 0.
                        depositEvent.customerUid =
                            if (CheckoutSession.sellingData()!!.customer == null) 0L else CheckoutSession.sellingData()!!.customer.uid

                        val checkoutTicket = CheckoutTicket()
                        depositEvent.ticketUsedCoupons =
                            checkoutTicket.buildUsedCoupons()

                        depositEvent.ticketUid =
                            SessionState.cartController.ticketUid

                        depositEvent.prepaidCardCosts =
                            CheckoutSession.prepaidCardCosts()

                        BusProvider.getInstance().post(depositEvent)

                        // The session is reset before finishing, so the next checkout starts
                        // empty.
                        CheckoutSession.reset()
                        setResult(-1)
                        finish()
                        return false
                    }

                    // Payments are saved before the end is tracked. true is returned only after
                    // this save or after the points verification page opens.
                    saveTicketPayments(sdkTicketPayments)
                    Tracker.getInstance().recordEnd(11200004L, CheckoutSession.sellingData()!!.customer)
                }

                return true
            }
        }
    }

}
