package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.view.View
import app.callback.PayListener
import app.pay.OrderSourceUtil
import app.settings.HangReceiptManager
import app.sell.state.IntentExtras
import app.sell.state.ReturnExchangeHelper
import app.sell.state.SaleCache
import app.ticket.calc.CheckoutTicket
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.vo.SdkTicketPayment

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private lateinit var extData: IntentExtras

    private var localPreOrder: CheckoutTicket? = null

    private var hasHangOrder = false

    private var saleCache: SaleCache? = null

    private var anchorView: View? = null

    /**
     * 提交结账流程：
     * 1. 拆单时生成单号，并通过 OrderSourceUtil 获取标记号
     * 2. 否则以空标记号直接进入 finishWithMarkNo
     */
    private fun submitCheckout() {
        if (ReturnExchangeHelper.isTicketSplit()) {
            extData.generateCode()
            // The serial number is set on the pre-order before the mark number is requested, so
            // finishWithMarkNo reads the same generatedCode.
            localPreOrder!!.sn = extData.generatedCode
            extData.loadOrderRemark()
            val activity = this
            OrderSourceUtil.requestMarkNo(extData.orderRemark, extData.generatedCode,
                extData.webOrderNo, extData.tables.isNotEmpty()) { markNo ->
                onMarkNoEntered(activity, markNo)
            }
        } else {
            // Unsplit tickets skip the mark-number prompt and finish with an empty mark number.
            finishWithMarkNo("")
        }
    }

    private fun finishWithMarkNo(markNo: String) {
        // The serial number is read here, before the UI-thread hop, so onPayFinished gets this
        // value.
        val sn = extData.generatedCode
        if (ReturnExchangeHelper.isTicketSplit()) {
            // The split flag is cleared before saving, so a later finishWithMarkNo call does not
            // save the second ticket again.
            ReturnExchangeHelper.setTicketSplit(false)
            localPreOrder!!.markNo = markNo
            ReturnExchangeHelper.saveSecondTicket(localPreOrder!!, 0)
        }
        HangReceiptManager.flushHangOrders()
        hasHangOrder = true

        val activity = this
        // runOnUiThread runs at once on the main thread and otherwise posts.
        runOnUiThread {
            onPayFinished(activity, sn)
        }
    }

    /**
     * 根据是否预结账，选择提交或获取标记号后进入付款。
     */
    private fun prepareSubmit(preSave: Boolean, ticketPayments: List<SdkTicketPayment>, listener: PayListener?) {
        // With no pre-save and an existing pre-order, payment goes ahead with an empty mark number
        // and no prompt.
        if (!preSave && localPreOrder != null) {
            submitPayment(preSave, ticketPayments, "", listener)
        } else {
            val activity = this
            OrderSourceUtil.requestMarkNo(extData.orderRemark, extData.generatedCode,
                extData.webOrderNo, extData.tables.isNotEmpty()) { markNo ->
                payWithMarkNo(activity, preSave, ticketPayments, listener, markNo)
            }
        }
    }

    companion object {
        private fun submitWithoutPreSave(activity: CheckoutNewActivity, ticketPayments: ArrayList<SdkTicketPayment>) {
            activity.prepareSubmit(false, ticketPayments, null)
        }

        private fun onMarkNoEntered(activity: CheckoutNewActivity, markNo: String) {
            activity.finishWithMarkNo(markNo)
        }
    }
}
