package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import a3.Logger
import app.ticket.calc.SellingManager
import app.ticket.calc.CheckoutTicket
import android.view.View
import c5.CustomerPointHelper
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.ScrollControlViewPager
import cn.valririo.www.vo.SdkCustomerPayMethod
import api2.CouponApi
import api2.ThirdPartyCouponApi
import app.navigation.ActivityNavigator
import java.math.BigDecimal
import o.ViewIds
import app.data.SessionState
import app.data.SettingsLoader
import app.sell.state.CheckoutSession
import app.sell.state.CustomerController
import app.sell.state.IntentExtras
import app.sell.state.PayStatusData
import app.sell.state.ReturnExchangeHelper
import app.sell.state.SaleCache
import v.SaleSyncUtils
import x4.AppLogger

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    companion object {
        private fun warnDuplicateCheckout() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            AppLogger.instance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=" + getLastOpenTime())
        }
    }
    private var isPayFinished = false

    private var isPaying = false

    @wb.h_2
    fun onLoadingEvent(event: LoadingEvent) {
        val tag = event.tag
        Logger.log("CheckoutActivity onLoadingEvent = $event")
        AppLogger.instance().log(logTag, "onLoadingEvent tag: ", tag,
                                 "; code: ", event.callBackCode, "; actionCode: ", event.actionCode)
        val resultCode = event.callBackCode

        // Tags carry this screen's logTag as a prefix, so loading events for any other tag fall
        // through unhandled.
        if (tag == logTag + "waitPay") {
            if (resultCode == 1) {
                // Throws if no pre-order ticket has been set.
                localPreOrder!!.updateAndPrint()
                onWaitPaySuccess()
            }
            else if (resultCode == 2) {
                localPreOrder!!.clearCurrentTicket()
                CheckoutSession.setFullyPaid(false)
                enableCheckoutButtons()
            }
        }
        else if (tag == logTag + "onlinePay"
            || tag == logTag + "generalCodeCheckRequest" || tag == logTag + "onlinePayScanCancel") {
            if (resultCode == 1) {
                // The new-ticket flag must be set before submitCheckout(), which runs with it.
                // Payment-in-progress is only cleared after the submit.
                CheckoutSession.setNewTicketFlag(true)

                submitCheckout()

                updateWxFacePayResult(true)

                CheckoutSession.setPaymentInProgress(false)
                isCashierLocked = false
            }
            else if (resultCode == 2) {
                CheckoutSession.setNewTicketFlag(false)
                payData.setPayCallback(null)

                CheckoutSession.setPreTicketUid(extData.getWebOrderNo())

                updateWxFacePayResult(false)

                CheckoutSession.setPaymentInProgress(false)
            }
            else if (event.actionCode == 3) {
                if (isForeground) {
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
        else if (tag == logTag + "onlinePayCancel") {
            Logger.log("TAG_ONLINE_PAY_CANCEL = $event")
            when (resultCode) {
                1 -> {
                    CheckoutSession.setPreTicketUid(extData.getWebOrderNo())
                    payData.setPayCallback(null)
                    CheckoutSession.setPaymentInProgress(false)
                }
                2 -> {
                    payData.setPayCallback(null)
                    CheckoutSession.setPaymentInProgress(false)
                }
                4 -> {
                    CheckoutSession.setNewTicketFlag(true)
                    submitCheckout()
                }
            }
        }
    }

    private var isPaying2 = false

    private var localPreOrder: CheckoutTicket? = null

    private var hasHangOrder = false

    private var cashierToken: String? = null

    private var customerLoaded2 = false
    private var retryCount = 0

    private lateinit var customerData: CustomerController
    private lateinit var payData: SaleCache
    private lateinit var extData: IntentExtras
    private lateinit var statusData: PayStatusData

    private var selectedPayMethod: SdkCustomerPayMethod? = null
    private var payMethods: MutableList<SdkCustomerPayMethod> = ArrayList()

    private var awaitingRerunPromotion = false

    private var isCashierLocked = false

    fun onPayMethodClick(view: View?) {
        Logger.debug("chl", " onPayMethodClick()")
        if (!isForeground) {
            return
        }

        // Drops rapid repeat taps so a method is not selected twice.
        if (ClickUtil.isFastClick()) {
            return
        }

        if (!isCheckoutDataValid()) {
            return
        }

        // Every selection starts from an unlocked cashier and status 0.
        isCashierLocked = false
        statusData.setStatus(0)

        // The view id is used directly as a list index, so each method button's id must equal its
        // position on its page.
        val methodId = view!!.id
        val selectedMethod = if ((findCachedViewById(ViewIds.svp) as ScrollControlViewPager).getCurrentItem() == 0) {
            payMethods[methodId]
        }
        else {
            // The first page may hold fewer methods; later pages hold 12 each
            val offset = if (isPaying2) 9 else 12
            val pageIndex = (findCachedViewById(ViewIds.svp) as ScrollControlViewPager).getCurrentItem() - 1
            // Worked example: with isPaying2 false, page 2 (pageIndex 1) and view id 3 map to
            // payMethods[1 * 12 + 12 + 3] = payMethods[27]; with isPaying2 true the same tap maps
            // to index 24.
            payMethods[pageIndex * 12 + offset + methodId]
        }

        AppLogger.instance().log(logTag, "onPayMethodClick paycode: " + selectedMethod.code)

        // Once the handled flag is set, methods that cannot be combined with another payment are
        // refused.
        if (CheckoutSession.isHandledFlag() && selectedMethod.notSupportCombinePay()) {
            showToast(R.string.payment_can_not_combine)
        }
        else {
            onPayMethodSelected(selectedMethod)
        }
    }

    @wb.h_2
    fun onRefreshEvent(event: RefreshEvent) {
        val refreshType = event.type

        if (refreshType == 42) {
            // Same precedence as the rerun path. With no coupon pay code, the pending pay method
            // is cleared and the sale state is reset.
            val coupon3rd = ThirdPartyCouponApi.prepareCouponsV2.firstOrNull()
            val payCode = if (coupon3rd !== null) {
                coupon3rd.payMethodCode
            }
            else {
                CouponApi.prepareCoupons.firstOrNull()?.payMethodCode
            }

            if (null != payCode) {
                // Throws if no generated code has been set.
                SaleSyncUtils.refreshCouponPay(this, payCode, extData.getGeneratedCode()!!)
            }
            else {
                SessionState.cartController.orderSettings.pendingPayMethodCode = null
                resetSaleState()
            }
            return
        }

        if (hangAllowed) {
            refreshPayData()
        }
    }

    private var discountManual = false

    private var hangAllowed = false

    private var customerLoaded = false

    private var multiCodeCustomer: MutiCodeToCustomer? = null

    @wb.h_2
    fun onRerunPromotion(event: RefreshEvent) {
        // This receives every RefreshEvent, not only type 19. Any event it ignores, including one
        // that arrives while finishing, still sets isPayFinished.
        if (!awaitingRerunPromotion || event.type != 19 || isFinishing) {
            isPayFinished = true
            return
        }

        resetPromotionState()

        if (isPaying) {
            // finish() only schedules teardown, so the recalculation below still runs on this
            // call.
            isPaying = false
            setResult(1, intent)
            finish()
        }

        var salesChanged = false

        val isComboUpdated = SellingManager.comboBatchChanged
        if (isComboUpdated) {
            // The flag is cleared before syncing, so a later promotion rerun does not sync the
            // coupon pay again.
            SellingManager.comboBatchChanged = false

            // A third-party coupon takes precedence over a plain coupon, and only the first entry
            // of each list is consulted.
            val coupon3rd = ThirdPartyCouponApi.prepareCouponsV2.firstOrNull()
            val payCodeForSync = if (coupon3rd !== null) {
                coupon3rd.payMethodCode
            }
            else {
                CouponApi.prepareCoupons.firstOrNull()?.payMethodCode
            }

            if (null != payCodeForSync) {
                SaleSyncUtils.refreshCouponPay(this, payCodeForSync, extData.getGeneratedCode()!!)

                salesChanged = true
            }
        }

        if (!salesChanged) {
            AppLogger.instance().log(logTag, "跑促销返回onRerunPromotion 总金额 = ",
                                     NumberUtil2.formatAmount(CheckoutSession.getSellingData()!!.totalAmount))
            ReturnExchangeHelper.updateDifferenceAmount(this)

            val sellingMgr = CheckoutSession.getSellingMrg()!!
            // Stored as a magnitude: a real pay amount of -12.50 becomes a pending amount of
            // 12.50.
            val adjustment = sellingMgr.realPayAmount.abs()
            CheckoutSession.setPendingAmount(adjustment)

            // A manually entered discount keeps its prepay amount and is not overwritten by the
            // recalculated discount.
            if (!discountManual) {
                val prepay1 = CheckoutSession.getDiscountAmount().add(BigDecimal.ZERO)
                extData.setPrepayAmount(prepay1)
            }

            payData.refresh()

            var logData = "onRerunPromotion discountAmount = "
            logData += CheckoutSession.getDiscountAmount()
            Logger.log(logData)

            val prepay = CheckoutSession.getDiscountAmount().add(BigDecimal.ZERO)
            CheckoutSession.setTipAmount(prepay)

            // Point-equivalent money is only recalculated when a customer is attached and shopping
            // cards exist. Otherwise it keeps its previous value.
            if (CheckoutSession.getSellingData()!!.customer != null && ListUtil.isNotEmpty(CheckoutSession.getSellingData()!!.shoppingCards)) {
                // In this mode, point money applies only through a shopping-card cost entry.
                // Without one, it is forced to zero.
                if (SettingsLoader.shoppingCardCostEnabled || DeviceUtil.isPad()) {
                    if (customerData.getShoppingCardCost() != null) {
                        val eqValue = CustomerPointHelper.toMoney(CheckoutSession.getSellingData()!!.customerPoint)
                        customerData.setEquivalentMoney(eqValue)

                        val card = customerData.getShoppingCardCost()!!
                        card.setAmount(customerData.getEquivalentMoney())
                    }
                    else {
                        customerData.setEquivalentMoney(BigDecimal.ZERO)
                    }
                }
                else {
                    val eqValue = CustomerPointHelper.toMoney(CheckoutSession.getSellingData()!!.customerPoint)
                    customerData.setEquivalentMoney(eqValue)
                }
            }

            Logger.log("onRerunPromotion equivalentShoppingCardMoney = " + customerData.getEquivalentMoney())
            Logger.log("onRerunPromotion appliedMoneyFromCustomerPoint = " + CheckoutSession.getSellingData()!!.appliedMoneyFromCustomerPoint)

            if (isCashierLocked) {
                isCashierLocked = false

                refreshPayData()
                CheckoutSession.setDefaultPayMethod(null)
                CheckoutSession.setAdjustmentAmount(BigDecimal.ZERO)
                val amountsMap = CheckoutSession.getPayMethodAmounts()

                // LinkedHashMap keeps the amounts map's iteration order, so the first online
                // method found becomes the default.
                val onlineMethods = java.util.LinkedHashMap<SdkCustomerPayMethod, BigDecimal>()
                for ((key, value) in amountsMap) {
                    if (key.isOnlinePay()) {
                        onlineMethods.put(key, value)
                    }
                }
                if (onlineMethods.isNotEmpty()) {
                    CheckoutSession.setDefaultPayMethod(onlineMethods.keys.elementAt(0))
                    CheckoutSession.setAdjustmentAmount(onlineMethods.values.elementAt(0))
                }

                // When an online method was found, the pay-cancel finish path runs and the amounts
                // map is left uncleared for it.
                if (CheckoutSession.getDefaultPayMethod() !== null) {
                    runOnUiThread { finishAfterPayCancel(this@CheckoutNewActivity) }
                    return
                }
            }

            // The amounts are cleared before the customer refresh, so it starts without per-method
            // amounts.
            CheckoutSession.getPayMethodAmounts().clear()
            runOnUiThread { handleCustomerRefresh(this@CheckoutNewActivity) }
            return
        }
    }

    override fun onResume() {
        super.onResume()

        AppLogger.instance().log(logTag, "-onResume")

        // The pending error is shown once and then cleared, so a later resume does not show it
        // again.
        if (cashierToken !== null && !cashierToken!!.isEmpty()) {
            showErrorDialog(cashierToken!!)
            cashierToken = null
        }
    }

    override fun onStop() {
        super.onStop()

        AppLogger.instance().log(logTag, "-onStop")
    }

    override fun onTitleLeftClick(v: View?) {
        AppLogger.instance().log(logTag, "点击左上角返回（onTitleLeftClick） isPaying = " + CheckoutSession.isFullyPaid() + ", hasSaved=" + hasHangOrder)

        // When fully paid, the back button only exits if an order was hung. Otherwise the tap does
        // nothing.
        if (CheckoutSession.isFullyPaid()) {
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
        // A takeout order cannot open settings until it is fully paid.
        if (extData.isFromTakeout() && !CheckoutSession.isFullyPaid()) {
            showToast(R.string.takeout_order_checkout_back_tip)
            return
        }

        // Records the checkout option as it stands before the settings screen opens.
        customerLoaded2 = SettingsLoader.checkoutOptionEnabled
        ActivityNavigator.openCheckoutSetting(this)
    }



}
