package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.view.View
import app.navigation.ActivityNavigator
import common.FeatureFlags
import app.data.SessionState
import app.data.SettingsLoader
import permission.PayPermissionChecker
import log.AppLogger
import app.pay.OnlinePayApi
import app.pendingorder.TableStatusDao
import app.sell.state.CheckoutSession
import app.sell.state.CustomerController
import app.sell.state.IntentExtras
import app.sell.state.PayStatusData
import app.sell.state.SaleCache
import app.settings.HangReceiptManager
import app.ticket.calc.MarkNoUtil
import app.ticket.calc.SellingData
import app.ticket.calc.SellingManager
import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.payment_equipment.InnerPayEquipment
import cn.valririo.www.hardware.payment_equipment.PayData
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.otto.TakeOutPayEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.LimitDateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    // ==================== Fields ====================

    private var sellingManager: SellingManager? = null

    // Intent 扩展数据
    private lateinit var extData: IntentExtras

    // 销售数据缓存
    private lateinit var payData: SaleCache

    // 客户与积分数据控制器
    private lateinit var customerData: CustomerController

    // 支付状态数据
    private lateinit var statusData: PayStatusData

    private var selectedPayMethod: SdkCustomerPayMethod? = null

    private var selectedPayMethod2: SdkCustomerPayMethod? = null

    private var payMethods: List<SdkCustomerPayMethod> = ArrayList()

    private var currentCashier: SdkCashier? = null

    private var cachedGuiders: List<SdkGuider>? = null

    private var isNotFirstOnRestore: Boolean = false

    private var payInfoList = emptyList<PayInfoData>()

    private var shouldProcessPayResult = false

    private var customFlagManual = false

    private var retryCount = 0

    private var markNumber: Boolean = false

    private var isAppointment: Boolean = false

    private var isCashierValidated: Boolean = false

    private var pendingCustomerLoad: Boolean = false

    private var selectedView: View? = null

    // ==================== Back / Exit Handling ====================

    private fun handleBackExit() {
        // Back is refused while a payment is in flight or a cashier has been validated, so the
        // session is not reset under a running payment.
        if (CheckoutSession.isPaymentInProgress() || isCashierValidated) {
            AppLogger.get().log("正在发起支付，无法返回")
            return
        }

        // --- Take-out order guard ---
        if (extData.isFromTakeout() && !CheckoutSession.isFullyPaid()) {
            // A take-out order cannot be left until it is fully paid. The tip is shown and the
            // activity stays open.
            showMessage(R.string.takeout_order_checkout_back_tip)
            return
        }

        // --- Appointment mode? Just finish ---
        if (!CheckoutSession.isFullyPaid()) {
            // Appointment mode is checked only while unpaid. It posts a type 1 SaleEvent and
            // finishes without resetting SessionState or CheckoutSession.
            val checkoutState = CheckoutSession.getCheckoutState()!!
            if (checkoutState.appointmentMode) {
                val saleEvent = SaleEvent()
                saleEvent.setType(1)
                BusProvider.getInstance().post(saleEvent)
                finish()
                return
            }
        }

        // The markNumber flow resets only CheckoutSession and returns RESULT_OK. It skips the
        // mode, cart and hang-order reset below.
        if (markNumber) {
            CheckoutSession.reset()
            setResult(Activity.RESULT_OK)
            finish()
            return
        }

        // --- Reset state ---
        SessionState.resetMode(SessionState.defaultMode)
        SessionState.cart.resetFlag = false
        HangReceiptManager.clearPendingHangOrders()
        CheckoutSession.reset()

        when {
            DeviceUtil.isSelfServiceMode() -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            else -> {
                MarkNoUtil.clearMarkNo(tag)
                if (CheckoutSession.isCouponUsed()) {
                    resetCoupon()
                }
                when {
                    DeviceUtil.isRestaurantMode() -> {
                        // The cart's selling data is kept when arriving from
                        // isFromDianDanAndShouYin, and replaced with an empty SellingData
                        // otherwise.
                        if (!extData.isFromDianDanAndShouYin()) {
                            SessionState.cart.sellingData = SellingData()
                        }
                        setResult(Activity.RESULT_CANCELED)
                    }
                    else -> {
                        val checkoutState = CheckoutSession.getCheckoutState()!!
                        val hasPendingOrder = checkoutState.hasPendingOrder
                        // A pending order or full payment returns RESULT_OK so the caller keeps
                        // the result. Otherwise the customer info is cleared and RESULT_CANCELED
                        // is returned.
                        if (hasPendingOrder || CheckoutSession.isFullyPaid()) {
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

    private fun cancelOnlinePayScan() {
        AppLogger.get().log("支付扫码在线发起退款:" + payData.externalOrderNo)
        val cancelScanFlag = tag + "onlinePayScanCancel"
        showLoadingDialog(0, cancelScanFlag)
        val payMethodCode = CheckoutSession.getDefaultPayMethod()!!.code
        OnlinePayApi.refundByExternalOrderNo(payMethodCode, payData.externalOrderNo, CheckoutSession.getAdjustmentAmount(), cancelScanFlag)
        cancelByTag(cancelScanFlag)
    }

    private fun callThirdPay(externalOrderNo: String, payMethod: SdkCustomerPayMethod) {
        AppLogger.get().log(tag, "callThirdPay: sn = " + externalOrderNo + ", sdkCustomerPayMethod = " + payMethod)
        val appContext = ManagerApp.getAppContext()
        val payEquipment: InnerPayEquipment? = ManagerApp.payEquipmentHelper.getEquipment(appContext)
        // Without pay equipment this returns silently and nothing is submitted.
        if (payEquipment == null) {
            return
        }
        val code = payMethod.code
        val checkoutState = CheckoutSession.getCheckoutState()!!
        val thirdPayOrderJson = checkoutState.buildThirdPayOrderJson(payMethod.name)
        val payData = PayData()
        val sellingData = CheckoutSession.getSellingData()!!
        payData.amount = sellingData.amount
        payData.orderNo = externalOrderNo
        // If no SessionState pay method has this code, paymentType stays unset.
        for (sdkPaymentType in SessionState.payMethods) {
            if (sdkPaymentType.code == code) {
                payData.paymentType = sdkPaymentType
                break
            }
        }
        payData.orderInfo = thirdPayOrderJson
        payEquipment.offerPayOrderInfo(payData) { sdkThirdPartyPayment: SdkThirdPartyPayment? ->
            if (sdkThirdPartyPayment != null) {
                // Any earlier third-party payments are replaced by this single result. A null
                // result still submits, with auto-confirm off.
                CheckoutSession.setThirdPartyPayments(ArrayList())
                CheckoutSession.getThirdPartyPayments()!!.add(sdkThirdPartyPayment)
            }
            CheckoutSession.setAutoConfirm(false)
            CheckoutSession.setNewTicketFlag(true)
            submitCheckout()
        }
    }

    private fun reportTakeOutPayResult() {
        BusProvider.getInstance().post(TakeOutPayEvent())
    }

    private fun returnAfterOnlinePayCancel() {
        enableCheckoutButtons()
        CheckoutSession.setFullyPaid(false)
        submitCheckout()
    }

    private fun onCustomFlagRefresh() {
        // This replays a selection parked in selectedPayMethod2 by the guider or ticket page. The
        // isClick value passed is the inverse of shouldProcessPayResult.
        if (customFlagManual) {
            customFlagManual = false
            selectPayMethod(selectedPayMethod2!!, !shouldProcessPayResult)
            if (shouldProcessPayResult) {
                shouldProcessPayResult = false
            }
            // The first refresh after parking keeps selectedPayMethod2. Later refreshes clear it,
            // because isNotFirstOnRestore is true by then.
            if (isNotFirstOnRestore) {
                selectedPayMethod2 = null
            }
            isNotFirstOnRestore = true
            return
        }

        // Only one branch runs per refresh: points first, then a pending coupon, else a plain
        // refresh.
        if (customerData.isPointsUsed) {
            customerData.isPointsUsed = false
            useCustomerPoints()
            refreshPayData()
            retryCount = -1
        } else if (customerData.isCouponPending) {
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
        if (isAppointment) {
            // Cancels by order number when one exists, and by the cart's ticketUid otherwise.
            if (payData.getOrderNo() != null) {
                OnlinePayApi.cancelPaymentAsync(payData.getOrderNo(), null, CheckoutSession.getDefaultPayMethod()!!.code, tag)
            } else {
                OnlinePayApi.cancelPaymentAsync(null, SessionState.cart.ticketUid, CheckoutSession.getDefaultPayMethod()!!.code, tag)
            }
        } else {
            val checkoutState2 = CheckoutSession.getCheckoutState()!!
            OnlinePayApi.cancelOnlinePay(checkoutState2.exchangeRuleUid, null, tag)
        }
    }

    private fun reportCustomerInfo() {
        if (DeviceUtil.isRestaurantMode()) {
            TableStatusDao.getInstance().updateTableStatus(CheckoutSession.getSellingData()!!.tableList)
        }
    }

    /**
     * Returns true when an auth dialog was shown, and the caller must stop. A successful auth
     * replaces currentCashier and retries the selection. Cancel does nothing.
     */
    private fun requestCashierAuth(payMethod: SdkCustomerPayMethod, isClick: Boolean): Boolean {
        return when {
            PayPermissionChecker.instance.hasPermission(payMethod.code, currentCashier) -> false
            else -> {
                showMessageText(getString(R.string.current_cashier_not_allow_payment, payMethod.displayName))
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

    private fun selectPayMethod(payMethod: SdkCustomerPayMethod, isClick: Boolean) {
        if (checkCustomerRequired()) return

        if (requestCashierAuth(payMethod, isClick)) return

        // 混合支付判断
        if (CheckoutSession.getPayMethodAmounts().size > 0) {
            // An online method, or one in ADD_PAY_CODES, cannot join an existing online method
            // with a different code. It also cannot join any ADD_PAY_CODES method, even one with
            // the same code.
            val isOnline = payMethod.isOnlinePay || FeatureFlags.ADD_PAY_CODES.contains(payMethod.code)
            if (isOnline) {
                val repeatMethod = CheckoutSession.getPayMethodAmounts().keys.firstOrNull { existing ->
                    (existing.isOnlinePay && existing.code != payMethod.code) || FeatureFlags.ADD_PAY_CODES.contains(existing.code)
                }
                if (repeatMethod != null) {
                    showMessage(R.string.online_payment_can_not_combine)
                    return
                }
            }
        }

        // The method is parked and a page is opened. onCustomFlagRefresh resumes the selection
        // afterwards.
        if (SettingsLoader.needGuider && ListUtil.isEmpty(cachedGuiders)) {
            selectedPayMethod2 = payMethod
            isNotFirstOnRestore = false
            openTargetPage(1)
            return
        }
        if (!CheckoutSession.isTicketEnabled()) {
            selectedPayMethod2 = payMethod
            isNotFirstOnRestore = false
            openTargetPageWithExt(1)
            return
        }
        selectedPayMethod2 = null

        // Only amounts of methods iterated before this one are summed. The loop stops at this
        // method and keeps its own amount as the preset.
        if (CheckoutSession.isHandledFlag()) {
            var totalAmount = BigDecimal.ZERO
            var methodAmount: BigDecimal? = null

            for ((existing, value) in CheckoutSession.getPayMethodAmounts()) {
                if (existing == payMethod) {
                    methodAmount = value
                    break
                }
                totalAmount = totalAmount.add(value)
            }

            // A type 8 entry lowers the paid total. For example, with prepay 100, earlier amounts
            // 30 + 20 and a type 8 result of 10, the remaining amount is 100 − 40 = 60.
            payInfoList.find { it.type == 8 }?.let {
                totalAmount = totalAmount.subtract(it.result)
            }

            val inputAmount = getPrepayAmount()
            var remainingAmount = inputAmount.subtract(totalAmount)

            val code = payMethod.code
            // Method 19 is offered the whole customer balance, not the remaining amount.
            if (code == 19) {
                remainingAmount = customerData.balance
            } else if (code == 2) {
                val customerMoney = CheckoutSession.getSellingData()!!.customer.money
                val totalBalance = customerMoney.add(customerData.balance)
                // A non-positive total balance only shows a message. The amount dialog still opens
                // with the uncapped remaining amount.
                if (totalBalance.compareTo(BigDecimal.ZERO) <= 0) {
                    showMessageText(getString(R.string.hys_customer_balance_less) + NumberUtil2.formatMoney(CheckoutSession.getSellingData()!!.customer.money))
                } else if (totalBalance.compareTo(remainingAmount) <= 0) {
                    remainingAmount = totalBalance
                }
            } else if (code == 10) {
                if (!LimitDateUtil.isLimitDateValid()) {
                    showMessage(R.string.can_not_exchange_point_now)
                    return
                }
                val sellingData = CheckoutSession.getSellingData()!!
                if (sellingData.customer.point.compareTo(BigDecimal.ZERO) > 0) {
                    ActivityNavigator.openPointExchange(
                        this,
                        customerData.pointRate,
                        customerData.pointMoney,
                        CheckoutSession.getPendingAmount()
                    )
                } else {
                    showMessage(R.string.point_not_enough)
                }
                return
            }

            ActivityNavigator.showCustomerPayMethod(this, payMethod, methodAmount ?: remainingAmount, remainingAmount)
            return
        }

        // 会员支付需先选择会员
        val code = payMethod.code
        // Methods 2 and 10 need a customer first. retryCount records which one, 0 or 1, before the
        // customer page opens.
        if (code == 2 || code == 10) {
            val sellingData = CheckoutSession.getSellingData()!!
            if (sellingData.customer == null) {
                retryCount = if (payMethod.code == 2) 0 else 1
                openCustomerDetail()
                return
            }
        }

        // 购物卡余额校验
        if (customerData.shoppingCard != null) {
            // The shopping card balance must cover the tip amount, otherwise the selection stops.
            if (customerData.balance < CheckoutSession.getTipAmount()) {
                showMessageText(getString(R.string.shopping_card_amount_insufficient))
                return
            }
        }

        // 待支付金额
        val payAmount = addPaidAmount(getPrepayAmount())

        when {
            code == 1 -> {
                ActivityNavigator.openCashPay(this, payMethod, payAmount, payAmount, !CheckoutSession.isHandledFlag())
            }
            code == -999999999 || code == 11 || code == 13 || code == -11111111 || payMethod.isPosScanClient -> {
                ActivityNavigator.openPayMethodCheckout(this, payMethod, payAmount, false)
            }
            code == 10 -> {
                if (!LimitDateUtil.isLimitDateValid()) {
                    showMessage(R.string.can_not_exchange_point_now)
                    return
                }
                val sellingData = CheckoutSession.getSellingData()!!
                if (sellingData.customer.point.compareTo(BigDecimal.ZERO) > 0) {
                    val sellingData2 = CheckoutSession.getSellingData()!!
                    val pointUsage: DiscountResult = sellingData2.discountInfo.discountOptimization.applyingCustomerPoint
                    val appliedMoneyFromCustomerPoint = pointUsage.appliedMoneyFromCustomerPoint
                    // Points must cover the whole pay amount. Otherwise the message shows how much
                    // they do cover so the cashier can combine methods.
                    if (appliedMoneyFromCustomerPoint.compareTo(payAmount) < 0) {
                        showMessageText(getString(R.string.point_not_enough_choose_combine_pay, NumberUtil2.formatMoney(appliedMoneyFromCustomerPoint)))
                        return
                    }
                    // Points become the payment here: pointMoney is zeroed, the applied points are
                    // recorded, and payMode is set to 1 before the sale state is reset.
                    customerData.isDiscountApplied = false
                    CheckoutSession.getSellingData()!!.pointMoney = BigDecimal.ZERO
                    CheckoutSession.getSellingData()!!.customerPointUsed = pointUsage.appliedCustomerPoint
                    CheckoutSession.getSellingData()!!.payMode = 1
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
                // Any other method takes the full pay amount, replacing an earlier entry for the
                // same method.
                CheckoutSession.getPayMethodAmounts()[payMethod] = payAmount
                refreshPayData()
            }
        }
    }
}
