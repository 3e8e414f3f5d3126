package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import app.callback.PayListener
import cn.valririo.www.android_phone_pos.activity.checkout.payment.PayActivity
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.util.applyCouponPayment
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.pay.PaymentPayRequest
import coupon.CouponConsumeCache
import coupon.ThirdPartyCouponCache
import app.data.SessionState
import app.data.SettingsLoader
import dialog.LoadingHolder
import log.AppLogger
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import pay.AliPayUtil
import rfid.RfidUploader
import service.CouponCostService
import app.settings.AppSettings
import app.sell.state.CheckoutSession
import app.sell.state.CustomerController
import app.sell.state.IntentExtras
import app.sell.state.PayStatusData
import app.sell.state.SaleCache
import app.ticket.calc.CheckoutTicket
import ticket.PaymentHelper
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    private var retryCount: Int = 0
    private var customerLoaded2: Boolean = false
    private var selectedIndex: Int = 0
    private var loadingHolder: LoadingHolder? = null
    private var eventHelper: CouponCostService? = null
    private var guiders: MutableList<SdkGuider>? = null
    private val fragments = mutableListOf<androidx.fragment.app.Fragment>()
    private var hasHangOrder: Boolean = false
    private var thirdPayName: String? = null
    private var payInfoList: List<PayInfoData> = emptyList()
    private var orderNo: String? = null
    private lateinit var statusData: PayStatusData
    private var cashierNo: String? = null
    private lateinit var payData: SaleCache
    private var localPreOrder: CheckoutTicket? = null
    private lateinit var extData: IntentExtras
    private lateinit var customerData: CustomerController

    companion object {
        private fun logDuplicate() {
            ManagerApp.getInstance().showToast("\u5df2\u7ecf\u6253\u5f00\u4e00\u4e2a\u6536\u94f6\u9875\u9762")
            AppLogger.getInstance().info(
                "CheckoutNewActivity",
                "\u540c\u65f6\u6253\u5f00\u4e86\u4e24\u4e2a\u4ed8\u6b3e\u754c\u9762\uff0c\u65f6\u95f4=" + lastOpenTime,
            )
        }
    }


    /**
     * Creates the service on first use and reuses it afterwards, so this never returns null.
     */
    private fun getEventHelper(): CouponCostService? {
        if (eventHelper == null) {
            eventHelper = CouponCostService()
        }
        return eventHelper
    }

    /**
     * With guiders present the text is activated, the left padding is 4dp and the stick view is
     * shown. Otherwise the padding is 12dp and the stick view is hidden.
     */
    private fun refreshGuiderView() {
        val guiderTv = findViewById<TextView>(R.id.guider_tv)
        guiderTv.isActivated = ListUtil.isNotEmpty(guiders)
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
        // Mirrors the guider view: no tags gives 12dp padding and a hidden stick, while tags give
        // 4dp and a visible stick.
        if (extData.getTicketTags().isEmpty()) {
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

    private fun refreshCustomerView() {
        // Customer-derived data and the service fee are cleared before the current customer is
        // read. Any customer values are then rebuilt from scratch.
        customerData.resetCustomerInfo()
        customerData.resetCustomerPoint()
        customerData.resetCustomerCoupon()
        customerData.resetCustomerCategory()
        SessionState.cart.sellingData.serviceFee = BigDecimal.ZERO

        val s = CheckoutSession.getSellingData()!!

        if (s.customer != null) {
            this.findViewById<TextView>(R.id.customer_name_tv).text = CheckoutSession.getSellingData()!!.customer.name

            this.findViewById<LinearLayout>(R.id.customer_ll).isActivated = true
        } else {
            this.findViewById<TextView>(R.id.customer_name_tv).setText(R.string.customer_login)
            this.findViewById<ImageView>(R.id.customer_iv).setImageDrawable(
                resources.getDrawable(R.drawable.customer_pic_state)
            )
            this.findViewById<LinearLayout>(R.id.customer_ll).isActivated = false
        }
        // The customer can be edited only when the checkout is not handled, a customer is set and
        // retryCount is 0.
        val isEditable = if (CheckoutSession.isHandled()) {
            false
        } else {
            val vo = CheckoutSession.getSellingData()!!.customer
            vo != null && retryCount == 0
        }
        customerData.setCustomerEditable(isEditable)

        // Pay method fragments are refreshed last so they see the reset customer data.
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
     * Adds the result of the first type-8 pay info entry, so 100 with a result of 15 gives 115.
     * The amount is returned unchanged when there is no such entry.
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
     * Builds the payment list in a fixed order: the local pay ticket, one entry per method amount,
     * the coupon payment, the appended payment, and finally the fallback.
     */
    private fun buildPayments(sdkTicketPayment: SdkTicketPayment?): ArrayList<SdkTicketPayment> {
        val change = NumberUtil.parseDecimal(this.findViewById<TextView>(R.id.change_tv).text.toString())
        val paymentList = ArrayList<SdkTicketPayment>(2)
        // The local pay ticket, when present, is always the first entry.
        if (CheckoutSession.getCheckoutState()!!.sellingState.localPayTicket != null) {
            paymentList.add(CheckoutSession.getCheckoutState()!!.sellingState.localPayTicket)
        }
        for (entry in CheckoutSession.getPayMethodAmounts().entries) {
            val method = entry.key
            // When a ticket payment is passed in, any method whose code is in specialPayCodes is
            // replaced by that payment. The continue skips the change, coupon-fee and order-number
            // handling for it.
            if (sdkTicketPayment != null && SessionState.specialPayCodes.contains(method.code)) {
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
            // For method code 1 the change shown in change_tv is taken off the entered amount, so
            // an entry of 100 with change 20 is recorded as 80. Other methods keep their entered
            // amount.
            if (code != null && code == 1) {
                amount = amount.subtract(change)
            }
            payment.amount = amount
            if (payment.isNeedDeductWxCouponFee) {
                payment.couponFee = extData.extraAmount
            }
            // Online methods carry the local and external order numbers from payData.
            if (method.isOnlinePay) {
                payment.localOrderNo = payData.localOrderNo
                payment.externalOrderNo = payData.externalOrderNo
            }
            paymentList.add(payment)
        }
        if (CheckoutSession.getCouponPayMethod() != null &&
            (!CouponConsumeCache.consumeResults.isNullOrEmpty() || !ThirdPartyCouponCache.usedCoupons.isNullOrEmpty())
        ) {
            val payment = SdkTicketPayment()
            payment.payMethod = CheckoutSession.getCouponPayMethod()!!.apiName
            payment.name = CheckoutSession.getCouponPayMethod()!!.name
            payment.payMethodCode = CheckoutSession.getCouponPayMethod()!!.code
            // The coupon payment uses the absolute value of the first type-8 entry, so a result of
            // -15 becomes 15. It uses zero when there is no such entry.
            val amount = payInfoList.firstOrNull { it.type == 8 }?.result?.abs() ?: BigDecimal.ZERO
            applyCouponPayment(payment, amount)
            paymentList.add(payment)
        }
        if (CheckoutSession.getAppendedPayment() != null) {
            paymentList.add(CheckoutSession.getAppendedPayment()!!)
        }
        // If nothing was collected, one zero-amount payment is added. It uses the method with code
        // 1, or else the first customer pay method, which throws when that list is empty.
        if (paymentList.size == 0) {
            AppLogger.getInstance().info(
                logTag,
                "\u6ca1\u6709\u652f\u4ed8\u7684\u60c5\u51b5\u4e0b\u9ed8\u8ba4\u73b0\u91d1\u652f\u4ed8\u6216\u8005\u652f\u4ed8\u65b9\u5f0f\u5217\u8868\u7684\u7b2c\u4e00\u79cd\u652f\u4ed8",
            )
            val sdkCustomerPayMethods = SessionState.sdkCustomerPayMethods
            val method = sdkCustomerPayMethods.firstOrNull { it.code == 1 } ?: SessionState.sdkCustomerPayMethods[0]
            val payment = SdkTicketPayment()
            payment.payMethod = method.apiName
            payment.name = method.name
            payment.payMethodCode = method.code
            payment.amount = BigDecimal.ZERO
            paymentList.add(payment)
        }
        // Binding runs after the fallback above, so it always receives at least one payment.
        PaymentHelper.bindPayments(CheckoutSession.getSellingData()!!.sellingItems, paymentList)
        for (payment in paymentList) {
            AppLogger.getInstance().info(
                logTag,
                "\u652f\u4ed8\u5b8c\u6210 \u652f\u4ed8\u65b9\u5f0f:" + payment.payMethod + "; code == " + payment.payMethodCode,
            )
        }
        return paymentList
    }

    private fun submitPayments(listener: PayListener) {
        val paymentList = buildPayments(payData.ticketPayment)
        if (!ListUtil.isEmpty(paymentList) && CheckoutSession.getDefaultPayMethod() != null) {
            // The list is submitted only if some entry carries the default pay method's code. An
            // empty list and a missing default method give the same error.
            if (paymentList.any { it.payMethodCode == CheckoutSession.getDefaultPayMethod()?.code }) {
                preparePayments(paymentList)
                submitPaymentPreSave(true, paymentList, listener)
            } else {
                listener.error(getString(R.string.payment_method_cannot_be_empty))
            }
            return
        }
        listener.error(getString(R.string.payment_method_cannot_be_empty))
    }

    private fun getPrepayAmount(): BigDecimal {
        // In deposit mode the amount typed into prepay_amount_tv is used; otherwise the pending
        // amount is used.
        if (extData.isReceiveDeposit()) {
            return TextUtil.toDecimal(this.findViewById<TextView>(R.id.prepay_amount_tv).text.toString())
        }
        return CheckoutSession.getPendingAmount()
    }

    private fun bindClickListeners() {
        this.findViewById<TextView>(R.id.prepay_amount_tv).setOnClickListener {
            // Opens amount input with the current prepay value and the pending amount.
            ActivityNavigator.toAmountInput(
                this,
                NumberUtil.parseDecimal(this.findViewById<TextView>(R.id.prepay_amount_tv).text.toString()),
                CheckoutSession.getPendingAmount(),
                this.getString(R.string.prepay_amount),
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
        this.findViewById<Button>(R.id.finish_btn).setOnClickListener(this)
        this.findViewById<Button>(R.id.finish_btn2).setOnClickListener(this)
        this.findViewById<Button>(R.id.finish_and_continue_appointment_btn).setOnClickListener(this)
    }

    /**
     * With rfidUploadMode 1 this needs localPreOrder to be set. The session is reset before the
     * appointment event is posted, so that event reads the state after the reset.
     */
    private fun onPayFinished(sn: String) {
        if (SettingsLoader.rfidUploadMode == 1) {
            RfidUploader.getInstance().uploadProducts(localPreOrder!!.saveProducts)
        }
        CheckoutSession.getNewPromotionCoupons().clear()
        CheckoutSession.reset()
        postTakeOutPayEvent()
        if (CheckoutSession.getCheckoutState()!!.appointmentMode) {
            val event = PrepayEvent()
            event.setType(1)
            event.setTicketUid(SessionState.cart.ticketUid)
            BusProvider.getInstance().post(event)
        }
        // The intent carrying "sn" is built only when the status is 0.
        if (statusData.status == 0) {
            val data = Intent()
            data.putExtra("sn", sn)
            handleBalanceKeepWindow(data)
        }
    }

    private fun payWithMarkNo(
        preSave: Boolean,
        ticketPayments: List<SdkTicketPayment>,
        listener: PayListener?,
        markNo: String,
    ) {
        // markNo moves to the third argument of submitPayment.
        submitPayment(preSave, ticketPayments, markNo, listener)
    }

    /**
     * Returns true only when the cart has pass products and no customer. In that case it also
     * shows a dialog whose confirm button opens the customer row. Returns false otherwise.
     */
    private fun checkCustomerRequired(): Boolean {
        var required = SessionState.cart.hasPassProducts()
        if (required) {
            if (SessionState.cart.sellingData.customer == null) {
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

    private fun goToPayActivity(newOnlinePay: Boolean) {
        AppLogger.getInstance().info("go2PayActivity")
        val intent = Intent(this, PayActivity::class.java)
        val productItems = AliPayUtil.buildProductItems(CheckoutSession.getSellingData()!!.products)
        val cashierData = SessionState.cashierData
        // jobNumber stays null when there is no cashier data or no logged-in cashier.
        val jobNumber = if (cashierData != null && cashierData.loginCashier != null) {
            SessionState.cashierData.loginCashier.jobNumber
        } else {
            null
        }
        // tradeNo and the default pay method must be non-null here, or the !! throws.
        val request = PaymentPayRequest(
            payData.tradeNo!!,
            CheckoutSession.getDefaultPayMethod()!!,
            SessionState.cart.ticketUid,
            CheckoutSession.getOnlinePayAmount(),
            productItems,
            jobNumber,
        )
        request.setBillInfo(AliPayUtil.getBillInfo())
        request.setNewOnlinePay(newOnlinePay)
        intent.putExtra("paymentPayRequest", request)
        // Request code 378 identifies this result when it comes back. Controls are disabled only
        // after the launch.
        startActivityForResult(intent, 378)
        disableControls()
    }

    private fun showPayingDialog() {
        // Requires loadingHolder to be set; otherwise nothing is assigned and the !! below throws.
        loadingHolder?.dialog = LoadingDialog.newInstance(
            logTag + "waitPay",
            if (CheckoutSession.isRefund()) {
                this.getString(R.string.refunding)
            } else {
                this.getString(R.string.paying)
            },
        )
        loadingHolder?.dialog!!.showDialog(this)
    }

}
