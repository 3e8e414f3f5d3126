/*
 * Runs a card payment on an Adyen terminal for an amount passed in by the checkout screen and
 * reports the outcome as the activity result. onCreate reads the intent extras, picks a pay method
 * and calls posCardPayV2. A successful response gives a localOrderNo, which is polled through
 * queryOrderPayStatus every 500 ms until the order's finish value is 1 or 2. A 180 s countdown or
 * the cancel dialog leads to cancelPay; after that, polling resumes for up to 60 s whenever an
 * order number exists. The handler, paymentStopped and queryStartTime are shared by the polling
 * and cancel paths.
 */
package cn.valririo.www.android_phone_pos.activity.checkout

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import app.api.AdyenApi
import cn.valririo.www.otto.BusProvider
import app.data.SessionState
import app.data.SettingsLoader
import logging.Logger
import logging.AppLogger
import app.printer.PaymentResultEvent
import app.ticket.calc.CheckoutTicket
import app.ticket.calc.MarkNoUtil
import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketDeliveryType
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.adyen.AdyenOrderDO
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_adyen_pay.*

/**
 * Adyen 刷卡支付交易流程
 * -501刷卡支付
 */
class AdyenPayActivity : PopBaseActivity() {
    /*
     *  收银台传入的参数
     * */
    private lateinit var payAmount: BigDecimal
    // Comes from the "payMethod" extra or from the session fallback in loadPayMethod. If it is
    // still null, the activity shows an error and finishes without contacting the terminal.
    private var payMethod: SdkCustomerPayMethod? = null
    // When true, a successful payment saves the CheckoutTicket here. When false, the order number
    // and surcharge go back to the caller as result extras.
    private var saveTicket = false
    private var deliveryType: SdkTicketDeliveryType? = null

    /*
     *  流程中上传的参数
     * */
    private var terminalRequestId: String? = null
    // Set only after posCardPayV2 succeeds. The cancel paths use it to choose between polling the
    // order and finishing at once.
    private var localOrderNo: String? = null
    // Stays ZERO unless the paid order reports a nonzero surchargeAmount. It is sent back as the
    // "surcharge" extra or saved on the ticket.
    private var surcharge = BigDecimal.ZERO

    /*
     *  流程中产生的参数
     * */
    private var adyenOrderNo: String? = null
    // Extra payment line added to the saved ticket only when the surcharge is nonzero.
    private var surchargePayment: SdkTicketPayment? = null

    private var cancelTimer: CancelCountdownTimer? = null

    private val requestTag = "adyen/transaction/posCardPay"
    private val handler = Handler()
    // -1 means polling has no deadline. Only pollOrderAfterCancel sets it, so the 60 s limit
    // applies just to polling after a cancel.
    private var queryStartTime: Long = -1L
    // 30 * 2 * 1000 = 60000 ms, compared with the time elapsed since queryStartTime.
    private val queryTimeoutMs = 30 * 2 * 1000 // 60秒
    // sendCancelPay sets this to true so a retry already queued returns without querying.
    // startCardPay and pollOrderAfterCancel clear it again.
    private var paymentStopped = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adyen_pay)

        cancel_btn.setOnClickListener { onCancelClick(it) }

        // Cast to a non-null type, so a missing "payAmount" extra throws here.
        payAmount = intent.getSerializableExtra("payAmount") as BigDecimal
        saveTicket = intent.getBooleanExtra("saveTicket", false)
        deliveryType =
            intent.getSerializableExtra("sdkTicketDeliveryType") as SdkTicketDeliveryType?

        if (!saveTicket) {
            msg_tv.text = getString(R.string.complete_card_payment)
        }

        // Generated once per activity. The same id is sent to cancelPay, so the cancel refers to
        // this transaction.
        terminalRequestId = AdyenApi.generateTerminalRequestId()

        loadPayMethod()

        if (null == payMethod) {
            showError("The account does not support credit card!")
            finishWithError()
        } else {
            startCardPay()
        }

        // Runs for 180 s and ticks every second to refresh the cancel button label. When it
        // finishes, it calls cancelPayment.
        cancelTimer = CancelCountdownTimer(180 * 1000L, 1000)
        cancelTimer!!.start()
    }

    private fun loadPayMethod() {
        // The safe cast gives null for a missing or wrongly typed extra, which triggers the
        // session lookup below.
        payMethod = intent.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
        if (null == payMethod) {
            if (SessionState.payMethods.size > 0) {
                for (pm in SessionState.payMethods) {
                    // Takes the first session pay method whose code is -501. If there is none,
                    // payMethod stays null.
                    if (pm.code == -501) {
                        payMethod = pm
                        break
                    }
                }
            }
        }
    }

    private fun startCardPay() {
        paymentStopped = false
        // The session's exchangeRuleUid goes along with the terminal serial and the amount. The
        // response handlers log that same value.
        AdyenApi.posCardPayV2(
            terminalRequestId!!, SettingsLoader.adyenTerminalSn,
            payAmount, null, SessionState.sellingManager.exchangeRuleUid
        )
            .success(this::onCardPayResponse)
            .fail(this::onCardPayError)
    }

    // On success the result is cast to AdyenOrderDO, and its localOrderNo is stored and polled. On
    // a business failure the activity finishes with an error.
    private fun onCardPayResponse(respData: ApiRespondData<*>) {
        if (respData.isSuccess) {
            AppLogger.getInstance().log(tag, "Adyen posCardPayV2 success：", respData.raw)
            val order = respData.result as AdyenOrderDO
            localOrderNo = order.localOrderNo
            queryPayStatus(order.localOrderNo)

        } else {
            showError(respData.allErrorMessage)
            AppLogger.getInstance().log(
                tag, "Adyen posCardPayV2 fail, localOrderNo= ",
                SessionState.sellingManager.exchangeRuleUid, ", " + respData.raw
            )
            finishWithError()
        }
    }

    // A network failure here ends the activity without polling, because no order number has been
    // received yet.
    private fun onCardPayError(volleyError: VolleyError) {
        showError(getString(R.string.online_pay_fail))

        AppLogger.getInstance().log(
            tag, "Adyen posCardPayV2 VolleyError, localOrderNo= ",
            SessionState.sellingManager.exchangeRuleUid
        )

        finishWithError()
    }

    // Also called when the countdown runs out. It stops the timer so it cannot fire a second
    // cancel.
    fun cancelPayment() {
        ManagerApp.getRequestQueue().cancelAll(requestTag)

        cancelTimer?.cancel()
        sendCancelPay()
    }

    private fun queryPayStatus(localOrderNo: String) {
        AdyenApi.queryOrderPayStatus(localOrderNo)
            .success { resp -> onQueryPayStatusResponse(localOrderNo, resp) }
            .fail { error -> onQueryPayStatusError(localOrderNo, error) }
    }

    private fun onQueryPayStatusResponse(
        localOrderNo: String,
        respData: ApiRespondData<*>
    ) {
        if (respData.isSuccess) {
            val order = respData.result as AdyenOrderDO
            // 1 means paid and 2 means failed. Any other value means still pending and schedules
            // another query.
            when (order.finish) {
                1 -> { // 支付成功
                    onPaySuccess(order)
                }

                2 -> { // 支付失败
                    val errMsg = order.errorMessage
                    showError(
                        if (!errMsg.isNullOrEmpty()) errMsg
                        else "Payment Failure"
                    )
                    finishWithError()
                }

                else -> { // 支付中
                    // Before a cancel, queryStartTime is -1, so this loop ends only on a final
                    // status, an error or the cancel timer.
                    handler.postDelayed({ retryQueryPayStatus(localOrderNo) }, 500)
                }
            }

            // Runs after the when block, so the log is written even when the branch has already
            // called finish.
            AppLogger.getInstance().write(tag, "Adyen queryOrderPayStatus success：", respData.raw)

        } else {
            showError(respData.allErrorMessage)
            AppLogger.getInstance().write(
                tag, "Adyen queryOrderPayStatus fail, localOrderNo= ",
                localOrderNo, ", " + respData.raw
            )
            finishWithError()
        }
    }

    private fun retryQueryPayStatus(localOrderNo: String) {
        if (paymentStopped) return
        // Example: queryStartTime = 10000 and now = 70000. The difference of 60000 reaches
        // queryTimeoutMs, so polling stops with a timeout toast.
        if (queryStartTime > -1
            && System.currentTimeMillis() - queryStartTime >= queryTimeoutMs
        ) { // 超时
            showToast(R.string.bill_cancel_timeout_exception)
            AppLogger.getInstance().write(tag, "Adyen queryOrderPayStatus 处理超时，请人为确认支付结果")
            finishWithError()
        } else {
            queryPayStatus(localOrderNo)
        }
    }

    private fun onQueryPayStatusError(localOrderNo: String, error: VolleyError) {
        // Only a request timeout keeps polling, 500 ms later. Any other network error ends the
        // activity.
        if (error is TimeoutError) {
            AppLogger.getInstance()
                .log(tag, "Adyen queryOrderPayStatus TimeoutError, localOrderNo= ", localOrderNo)
            // keep polling after a request timeout
            handler.postDelayed({ retryQueryPayStatusAfterError(localOrderNo) }, 500)

        } else {
            showError(getString(R.string.online_pay_fail))

            AppLogger.getInstance()
                .log(tag, "Adyen queryOrderPayStatus VolleyError, localOrderNo= ", localOrderNo)

            finishWithError()
        }
    }

    private fun retryQueryPayStatusAfterError(localOrderNo: String) {
        if (paymentStopped) return
        // Uses the same deadline check as retryQueryPayStatus, which the success path schedules.
        if (queryStartTime > -1
            && System.currentTimeMillis() - queryStartTime >= queryTimeoutMs
        ) { // 超时
            showToast(R.string.bill_cancel_timeout_exception)
            AppLogger.getInstance().write(tag, "Adyen queryOrderPayStatus 处理超时，请人为确认支付结果")
            finishWithError()
        } else {
            queryPayStatus(localOrderNo)
        }
    }

    private fun setSurcharge(amount: BigDecimal?) {
        // compareTo ignores scale, so a value such as 0.00 also counts as no surcharge.
        if (null != amount && amount.compareTo(BigDecimal.ZERO) != 0) {
            surcharge = amount.divide(NumberUtil2.HUNDRED)
            surchargePayment = SdkTicketPayment().apply {
                payMethod = "Card Surcharge"
                name = "Card Surcharge"
                // Code -5012 marks this line as the card surcharge, apart from the -501 card
                // payment.
                payMethodCode = -5012
                setAmount(surcharge)
            }

        } else {
            surcharge = BigDecimal.ZERO
            surchargePayment = null
        }
    }

    inner class CancelCountdownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Shows whole seconds left. For example, 179500 ms is shown as 179.
            cancel_btn.text = getString(
                R.string.customer_pay_qrcode_cancel,
                "" + millisUntilFinished / 1000
            )
        }

        override fun onFinish() {
            cancelPayment()
        }
    }

    private fun onCancelClick(v: View) {
        val dialog: BaseDialogFragment = HysCommDialogFragment.newInstance(R.string.cancel_payment)
        // The cancel dialog's callback receives this activity through CancelPayListener.
        dialog.setCallback(CancelPayListener(this))
        dialog.show(fragmentManager)
    }

    private fun finishWithError() {
        dismissLoading()
        // -2022 is the result code the caller receives for every path that goes through
        // finishWithError.
        setResult(-2022)
        finish()
    }

    private fun onPaySuccess(order: AdyenOrderDO) {
        dismissLoading()
        showToast(R.string.pay_success)
        adyenOrderNo = order.adyenOrderNo
        // Set before the branch because both the ticket and the result intent read surcharge.
        setSurcharge(order.surchargeAmount)

        if (SettingsLoader.broadcastPayResult) {
            // Posted only when SettingsLoader.broadcastPayResult is on.
            BusProvider.getInstance().post(PaymentResultEvent(order.payRes))
        }

        if (saveTicket) {
            saveTicketPayments()
            setResult(RESULT_OK)
            finish()

        } else {
            Intent().apply {
                // The "localOrderNo" key carries the Adyen order number, not the localOrderNo
                // field.
                putExtra("localOrderNo", adyenOrderNo)
                putExtra("surcharge", surcharge)
                setResult(RESULT_OK, this)
            }
            finish()
        }
    }

    private fun saveTicketPayments() {
        val payments = ArrayList<SdkTicketPayment>(1)
        // The card payment covers payAmount from the intent. A surcharge line, if any, follows it.
        val tp = SdkTicketPayment.getTicketPayment(payMethod, payAmount)
        payments.add(tp)

        if (null != surchargePayment) {
            payments.add(surchargePayment!!)
        }

        // The ticket total comes from the selling state's payAmount, not from this activity's
        // amount.
        val checkoutTicket = CheckoutTicket(
            SessionState.sellingManager.exchangeRuleUid,
            SessionState.sellingManager.sellingState.payAmount,
            payments
        )

        // Deep copies keep the saved ticket from changing when the selling state is edited later.
        val products = ArrayList<Product>()
        for (product in SessionState.sellingManager.sellingState.products) {
            products.add(product.deepCopy())
        }
        checkoutTicket.products = products
        var markNo = SessionState.sellingManager.sellingState.markNo
        // With markNoType 0, a fresh mark number replaces the one in the selling state.
        if (SettingsLoader.markNoType == 0) {
            markNo = MarkNoUtil.generate()
        }
        checkoutTicket.setLocalOrderNo(adyenOrderNo)
        Logger.log("chl", "hys showMarkNo >> $markNo")
        checkoutTicket.setMarkNo(markNo)
        val res = SessionState.sellingManager.sellingState.discountResult
        // Tax, service fee and rounding are set only when a discount result exists.
        if (null != res) {
            checkoutTicket.setTaxFee(res.taxFee)
            checkoutTicket.setServiceFee(res.serviceFee)
            checkoutTicket.setRounding(res.rounding)
        }
        checkoutTicket.setNeedPrint(SettingsLoader.printReceipt)
        checkoutTicket.setSurchargeAmount(surcharge)
        if (deliveryType != null) {
            checkoutTicket.setDeliveryType(deliveryType)
        }
        checkoutTicket.save()
        setResult(RESULT_OK)
        finish()
    }

    private fun sendCancelPay() {
        showLoading(R.string.cancel_payment)
        // Drops every queued poll before the cancel is sent.
        handler.removeCallbacksAndMessages(null)

        paymentStopped = true
        AdyenApi.cancelPay(
            terminalRequestId!!, SettingsLoader.adyenTerminalSn,
            SessionState.sellingManager.exchangeRuleUid.toString()
        )
            .success(this::onCancelPayResponse)
            .fail(this::onCancelPayError)
    }

    private fun onCancelPayResponse(respData: ApiRespondData<*>) {
        if (respData.isSuccess) {
            requestTags.remove("adyen/transaction/cancelPay")
            AppLogger.getInstance().log(tag, "Adyen cancelPay success：", respData.raw)

            // An order number means the terminal may still complete the charge, so its final
            // status is polled instead of assuming it was cancelled.
            if (!localOrderNo.isNullOrEmpty()) {
                dismissLoading()
                pollOrderAfterCancel()

            } else {
                showToast(R.string.pay_cancel_already)
                adyenOrderNo = null
                finishWithError()
            }

        } else {
            showError(respData.allErrorMessage)
            adyenOrderNo = null
            AppLogger.getInstance().write(
                tag, "Adyen cancelPay fail, ticketUid= ",
                SessionState.sellingManager.exchangeRuleUid, ", " + respData.raw
            )
            // Even a rejected cancel falls back to polling when an order exists, so a charge that
            // went through is not lost.
            if (!localOrderNo.isNullOrEmpty()) {
                dismissLoading()
                pollOrderAfterCancel()
            } else {
                finishWithError()
            }
        }
    }

    private fun onCancelPayError(volleyError: VolleyError) {
        dismissLoading()
        showToast(R.string.net_error_warning)

        AppLogger.getInstance().log(
            tag, "Adyen chooseTypeToPay VolleyError, ticketUid= ",
            SessionState.sellingManager.exchangeRuleUid
        )

        // Handles a network error the same way: poll when an order number exists, otherwise finish
        // with an error.
        if (!localOrderNo.isNullOrEmpty()) {
            pollOrderAfterCancel()
        } else {
            finishWithError()
        }
    }

    /** Polls the card order's final status for up to 60 s, as the terminal may still charge it. */
    private fun pollOrderAfterCancel() {
        // Clears the flag that sendCancelPay set, so the retries scheduled from here are not
        // dropped.
        paymentStopped = false
        // Starts the 60 s deadline checked by both retry methods.
        queryStartTime = System.currentTimeMillis()
        showLoading(getString(R.string.bill_cancel_loading_msg))
        queryPayStatus(localOrderNo!!)
    }

    override fun onDestroy() {
        // Removes queued polls and stops the timer, so neither a query nor a cancel runs after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        cancelTimer?.cancel()
        super.onDestroy()
    }

    companion object
}
