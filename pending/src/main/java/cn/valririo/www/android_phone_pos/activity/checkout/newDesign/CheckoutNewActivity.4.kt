package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import api2.BackgroundExecutor
import app.device.util.SettingsUtils
import app.navigation.ActivityNavigator
import app.pay.OrderSourceUtil
import app.ticket.calc.CouponDialogHelper
import app.sell.state.CheckoutSession
import app.sell.state.CustomerController
import app.sell.state.IntentExtras
import app.sell.state.PayStatusData
import app.sell.state.ReturnExchangeHelper
import app.sell.state.SaleCache
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.PendingOrderState
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.ThreadUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.SdkTicketPayment
import app.data.SessionState
import app.data.SettingsLoader
import dispatch.TaskDispatcher
import payment.PaymentManager
import payment.PaymentRequest
import res.ViewIds
import sync.SaleSyncUtils
import log.AppLogger
import trace.Logger
import java.math.BigDecimal

/**
 * Checkout screen; it also serves as the click listener for its own views.
 */
class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    private lateinit var extData: IntentExtras

    private lateinit var customerData: CustomerController
    private lateinit var statusData: PayStatusData

    private var anchorView: View? = null

    private var customerLoaded2 = false

    private var selectedPayMethod: SdkCustomerPayMethod? = null
    private var saleCache: SaleCache? = null
    private var hasHangOrder = false
    private var discountManual = false
    private var orderNo: String? = null
    private var forceCheckoutPending = false
    private var ticketNo: String? = null

    private var retryCount = 0

    private var customerLoaded = false

    private var alipayMethod: SdkCustomerPayMethod? = null

    private fun requestTwInvoice(sdkTicketPayment: SdkTicketPayment) {
        AppLogger.getInstance().log(tag, "requestTwInvoiceParams");
        showLoadingText("請求稅務參數...");
        BackgroundExecutor.getInstance().execute { sendTicketPayment(this, sdkTicketPayment) }
    }

    private fun finishWhenReady() {
        // Submits directly only on the main thread when finishing is allowed; otherwise it goes
        // through the UI thread, where finishIfNotDestroyed skips the submit if the activity is
        // already finishing.
        if (ThreadUtil.isMainThread() && canFinishNow) {
            submitCheckout()
        } else {
            runOnUiThread { finishIfNotDestroyed(this) }
        }
    }

    private fun addPromotionProducts(ticketPayments: ArrayList<SdkTicketPayment>) {
        val promotionProducts = ReturnExchangeHelper.getTempProductsForCheckout(this, ticketPayments)
        // Replaces the session's selected products with a new list sized to the promotion
        // products, so entries from an earlier pass are dropped.
        CheckoutSession.setSelectedProducts(ArrayList(promotionProducts.size))
        for (promotionProduct in promotionProducts) {
            // Each product is deep-copied before the session gets it.
            val product = promotionProduct.deepCopy()
            // The pass product uid is set only for takeout orders that have a customer attached.
            if (extData.isFromTakeout &&
                CheckoutSession.getSellingData()!!.customer != null
            ) {
                product.setPromotionPassProductUid(OrderSourceUtil.getPassProductUid(product.sdkProduct.uid))
            }
            CheckoutSession.getSelectedProducts()!!.add(product)
        }
    }

    // Disables the ticket when a required tag group that has tags has none of them selected.
    private fun checkRequiredTicketTags() {
        // Resets to enabled on every call so a disable from an earlier check does not persist.
        CheckoutSession.setEnableTicket(true)
        for (ticketTagGroup in SessionState.userTicketTagGroups) {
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

            // A required group with no tags defined among the user tags cannot be satisfied, so it
            // does not block the ticket.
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

            // The first required group without a selected tag disables the ticket, and the rest
            // are not checked.
            if (!isContain) {
                CheckoutSession.setEnableTicket(false)
                break
            }
        }
    }

    private fun resetSaleState() {
        // Only plain sales are recalculated; takeout, point exchange and appointment mode keep
        // their amounts.
        if ((!extData.isFromTakeout) && (!extData.isFromPointEx) && (!CheckoutSession.getCheckoutState()!!.appointmentMode)
        ) {
            showLoading()
            fillPayMethods()

            ReturnExchangeHelper.clearPendingDiscount()
            CheckoutSession.getCheckoutState()!!.recalculate()
        }
    }

    private fun resetCoupon() {
        Logger.log("resetCoupon")
        CheckoutSession.setCouponsApplied(false)
        // The applied flag is cleared in both the session and the settings so the two stay in
        // step.
        SettingsUtils.setCouponsApplied(false)
        CheckoutSession.getPromotionCoupons().clear()
        CheckoutSession.getSellingData()!!.selectedCoupons = null
        CheckoutSession.getSellingData()!!.couponResult = null
        CheckoutSession.getSellingData()!!.couponInfo = null
        CheckoutSession.getSellingData()!!.discountAmount = BigDecimal.ZERO
        val event = SaleEvent()
        // Posted before resetSaleState, so listeners see the cleared coupons before the
        // recalculation.
        event.setType(3)
        BusProvider.getInstance().post(event)
        resetSaleState()
    }

    private fun applyCustomerCoupons() {
        // Runs only when coupons are already applied. It narrows both the promotion list and
        // selectedCoupons to the same available set; a null selectedCoupons is skipped.
        if (!CheckoutSession.getPromotionCoupons().isEmpty()) {
            val available = customerData.couponChecker.filterAvailable(CheckoutSession.getSellingData()!!.selectedCoupons)
            CheckoutSession.getPromotionCoupons().clear()
            CheckoutSession.getPromotionCoupons().addAll(available)
            CheckoutSession.getSellingData()!!.selectedCoupons?.clear()
            CheckoutSession.getSellingData()!!.selectedCoupons?.addAll(available)
            val validCoupon = customerData.couponChecker.unusedCoupons
            val message = customerData.couponChecker.buildUnusedMessage(validCoupon)
            if (!TextUtils.isEmpty(message)) {
                // Posted to the content view so the dialog opens after the current layout pass.
                // showWarningDialog ignores the call while a warning is already showing.
                findViewById<RelativeLayout>(ViewIds.content_ll).post { showWarningDialog(this, message) }
            }
        }
    }

    private fun resetCustomerInfo() {
        CheckoutSession.getSellingData()!!.discount = NumberUtil2.DEFAULT_DISCOUNT
        CheckoutSession.getSellingData()!!.customerDiscountAmount = BigDecimal.ZERO
        CheckoutSession.getSellingData()!!.discountAmount = BigDecimal.ZERO
        CheckoutSession.getSellingData()!!.entirePrice = null
        customerData.setCustomerPayInfo(null)
        CheckoutSession.getSellingData()!!.customerPayInfo = null
        // Points are restored to their initial value only when a customer is attached.
        if (CheckoutSession.getSellingData()!!.customer != null) {
            customerData.updatePoint(customerData.initialPoint)
            customerData.setPointEnabled(true)
        }
        CheckoutSession.setCouponsApplied(false)
        CheckoutSession.getSellingData()!!.customerPromotions.clear()
        SaleSyncUtils.clear()
        resetSaleState()
    }

    private fun useCustomerPoints() {
        // usePoint is cleared even when neither branch below runs.
        customerData.usePoint = 0.0f
        if (CheckoutSession.getCheckoutState()!!.accumulatedPoints == 0L &&
            CheckoutSession.getSellingData()!!.customer != null) {
            Logger.log("customerTargetType = $retryCount")
            // Runs only with no accumulated points and a customer present. A retryCount of 0 pays
            // by customer; 1 opens point exchange only if the customer's point balance is above
            // zero.
            if (retryCount == 0) {
                payByCustomer()
                return
            }

            if (retryCount == 1) {
                val point = CheckoutSession.getSellingData()!!.customer.point
                if (point.compareTo(BigDecimal.ZERO) > 0) {
                    val customer = customerData.usePoint
                    ActivityNavigator.openPointExchange(this, customer, customerData.pointRule, CheckoutSession.getPendingAmount())
                } else {
                    showToastRes(R.string.point_not_enough)
                }
            }
        }
    }

    private fun handleBalanceKeepWindow(intent: Intent?) {
        // A value of 0 finishes at once. A value of 1 keeps the screen open and covers it with
        // click_v to absorb taps, and finish_btn2 then returns the same result. Any other value
        // does neither.
        if (SessionState.config.balanceKeepWindow == 0) {
            if (intent != null) {
                setResult(Activity.RESULT_OK, intent)
            } else {
                setResult(Activity.RESULT_OK)
            }
            finish()
        } else if (SessionState.config.balanceKeepWindow == 1) {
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

    private fun resetSaleData() {
        // The discount amount and type are zeroed only when the sale uses a discount amount.
        if (
            SessionState.saleManager.sellingData.useDiscountAmount
        ) {
            SessionState.saleManager.sellingData.discountAmount = BigDecimal.ZERO
            SessionState.saleManager.sellingData.discountType = 0
        }

        refreshState()
        CheckoutSession.getPayMethodAmounts().clear()
        // Discount stays editable unless the handled flag is set.
        customerData.setDiscountEnabled(!CheckoutSession.isHandledFlag())
        CheckoutSession.getSellingData()!!.adjustAmount = BigDecimal.ZERO
        customerData.setCustomerPayInfo(null)
        CheckoutSession.getSellingData()!!.customerPayInfo = null
        CheckoutSession.getSellingData()!!.customerPromotions.clear()
        resetSaleState()
    }

    private fun applyPendingOrder() {
        // Applies only when there is exactly one pending order; a null list counts as zero. Paid
        // orders are left untouched.
        if (CheckoutSession.getSellingData()!!.pendingOrders?.size ?: 0 == 1) {
            val pendingOrder = CheckoutSession.getSellingData()!!.pendingOrders[0]
            if (pendingOrder.state != null &&
                pendingOrder.state == PendingOrderState.Paid
            ) {
                return
            }

            var hasPromoApplied = false
            // A non-default discount takes precedence over an entire price. An entire price resets
            // the discount to the default, and that default becomes the target discount.
            if (pendingOrder.discount != null && pendingOrder.discount != NumberUtil2.DEFAULT_DISCOUNT) {
                CheckoutSession.getSellingData()!!.discount = pendingOrder.discount
                CheckoutSession.getSellingData()!!.entirePrice = null
                CheckoutSession.setTargetDiscount(pendingOrder.discount)
                hasPromoApplied = true
            } else if (pendingOrder.entirePrice != null) {
                CheckoutSession.getSellingData()!!.discount = NumberUtil2.DEFAULT_DISCOUNT
                CheckoutSession.getSellingData()!!.entirePrice = pendingOrder.entirePrice
                CheckoutSession.setTargetDiscount(CheckoutSession.getSellingData()!!.discount)
                hasPromoApplied = true
            }

            val couponHelper = eventHelper!!
            val savedCoupons = couponHelper.getCouponCosts(pendingOrder)

            if (savedCoupons.isNotEmpty()) {
                val couponNames = ArrayList<String>()

                for (order in savedCoupons) {
                    // Each saved coupon cost carries its coupon as JSON; only the code is kept for
                    // the check.
                    val coupon = GsonUtil.getGson().fromJson(order.promotionCouponStr, SdkPromotionCoupon::class.java)
                    val couponCode = coupon.promotionCouponCode
                    couponNames.add(couponCode)
                }

                CouponDialogHelper.checkCoupons(couponNames) { displayNames ->
                    val helper = customerData
                    helper.onCouponsChecked()

                    // With no names returned, totals are refreshed unconditionally. With names,
                    // the toast is shown and totals are refreshed only if a discount or entire
                    // price was taken from the order.
                    if (displayNames == null || displayNames.isEmpty()) {
                        refreshTotals(this)
                        return@checkCoupons
                    }

                    showToastText(displayNames)

                    if (hasPromoApplied) {
                        refreshTotals(this)
                    }
                }
            } else if (hasPromoApplied) {
                // Without saved coupons, only a pending-order discount triggers the recalculation.
                resetSaleState()
            }
        }
    }

    private fun saveTicketPayments(ticketPayments: ArrayList<SdkTicketPayment>) {
        if (SettingsLoader.payNotifyEnabled && ClickUtil.isDeviceSupported() && !CheckoutSession.isInitialized()) {
            // The payment notification is sent only when the setting is on, the device is
            // supported, the session is not initialized, the status is 0 and no forced pending
            // checkout is set.
            if (statusData.status == 0 && !forceCheckoutPending) {
                val scanCount: PaymentRequest =
                    if (ticketPayments.size == 1 && ticketPayments[0].isValririoPay) {
                        PaymentRequest.PaymentRequestBuilder().setSource("valririo").setType("shoukuan").setAmount(NumberUtil2.formatAmount(CheckoutSession.getPendingAmount())).setExtra(null).setRepeat(false).build()
                    } else {
                        PaymentRequest.PaymentRequestBuilder().setAmount(NumberUtil2.formatAmount(CheckoutSession.getPendingAmount())).setRepeat(false).build()
                    }

                PaymentManager.getInstance().send(this, scanCount)
            }
        }

        // Products are rebuilt before counting, so the logged count matches what the save uses.
        addPromotionProducts(ticketPayments)

        val productCount = CheckoutSession.getSelectedProducts()!!.size
        AppLogger.getInstance().log(tag, "开始保存单据， 商品数量：$productCount")
        val self = this
        // Saving runs on its own thread; results must return to the UI thread.
        val t = Thread { saveTicketPaymentsAsync(self, ticketPayments) }
        t.start()
    }

    companion object {
        private fun logDuplicate() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            AppLogger.getInstance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=" + getLastOpenTime())
        }

        private fun finishIfNotDestroyed(self: CheckoutNewActivity) {
            if (!self.isFinishing) {
                self.submitCheckout()
            } else {
                AppLogger.getInstance().log("clickFinish，收银界面被销毁")
            }
        }

        private fun sendTicketPayment(activity: CheckoutNewActivity, payment: SdkTicketPayment) {
            val task = PaymentTask(activity, payment)
            TaskDispatcher.dispatch(task)
        }

        private fun showWarningDialog(activity: CheckoutNewActivity, message: String?) {
            // Only one warning dialog is shown at a time.
            if (activity.customerData.warningDialog != null && activity.customerData.warningDialog!!.isAdded) {
                return
            }
            activity.customerData.warningDialog = WarningDialogFragment.newWithSubMessage(message)
            activity.customerData.warningDialog!!.setSingleButton(true)
            activity.customerData.warningDialog!!.show(activity.dialogCallback)
        }

        private fun finishWithResult(intent: Intent?, activity: CheckoutNewActivity, view: View) {
            // Returns RESULT_OK, carrying the intent when one was given.
            if (intent != null) {
                activity.setResult(Activity.RESULT_OK, intent)
            } else {
                activity.setResult(Activity.RESULT_OK)
            }
            activity.finish()
        }
    }

}
