// Stand-in for the Adyen card-terminal payment service (card payments, their status, cancels and
// the terminal's payment methods). A billing service: every call answers unpaid, so no card is
// ever charged and no payment methods are offered.
package app.api

import android.os.Handler
import android.os.Looper
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.adyen.AdyenPaymentMethodsResponse
import com.android.volley.VolleyError
import java.math.BigDecimal
import java.util.UUID

object AdyenApi {
    fun interface ResponseListener {
        fun onResponse(data: ApiRespondData<*>)
    }

    fun interface ErrorListener {
        fun onError(error: VolleyError)
    }

    /** One request: its answer comes on the main thread once the caller has set its listeners. */
    class Call {
        private var listener: ResponseListener? = null

        init {
            Handler(Looper.getMainLooper()).post { listener?.onResponse(unpaid()) }
        }

        fun success(listener: ResponseListener): Call {
            this.listener = listener
            return this
        }

        fun fail(listener: ErrorListener): Call = this

        fun onSuccess(listener: ResponseListener): Call = success(listener)

        fun onError(listener: ErrorListener): Call = fail(listener)
    }

    private var paymentMethods: AdyenPaymentMethodsResponse? = null
    private var currency: String? = null

    private fun unpaid(): ApiRespondData<Any> {
        val data = ApiRespondData<Any>()
        data.isSuccess = false
        data.messages = arrayOf("unpaid")
        return data
    }

    @JvmStatic
    fun getInstance(): AdyenApi = this

    @JvmStatic
    fun generateTerminalRequestId(): String = UUID.randomUUID().toString()

    @JvmStatic
    fun posCardPayV2(terminalRequestId: String, terminalSn: String?, amount: BigDecimal?, currency: String?, ticketUid: Long): Call = Call()

    @JvmStatic
    fun queryOrderPayStatus(localOrderNo: String): Call = Call()

    @JvmStatic
    fun cancelPay(terminalRequestId: String, terminalSn: String?, ticketUid: String): Call = Call()

    @JvmStatic
    fun requestPaymentMethods(): Call = Call()

    fun queryPaymentMethods(listener: ResponseListener) {
        Call().success(listener)
    }

    @JvmStatic
    fun getPaymentMethods(): AdyenPaymentMethodsResponse? = paymentMethods

    @JvmStatic
    fun setPaymentMethods(response: AdyenPaymentMethodsResponse?) {
        paymentMethods = response
    }

    @JvmStatic
    fun setCurrency(currency: String?) {
        this.currency = currency
    }

    /** A pay method of the store that goes through Adyen. */
    @JvmStatic
    fun isAdyenPayMethod(code: Int?): Boolean {
        val payMethod = if (code == null) null else SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(code)
        return "adyen".equals(payMethod?.payChannel, ignoreCase = true)
    }

    /** Reverses a payment by its amount; the refusal comes on the bus under the tag. */
    @JvmStatic
    fun reversePay(orderNo: String?, amount: BigDecimal?, tag: String) = refuse(tag)

    /** Refunds a payment, all of it when amount is null; the refusal comes on the bus under the tag. */
    @JvmStatic
    fun refundPay(orderNo: String?, refundReference: String?, amount: BigDecimal?, tag: String) = refuse(tag)

    private fun refuse(tag: String) {
        Handler(Looper.getMainLooper()).post {
            val data = unpaid()
            data.tag = tag
            BusProvider.getInstance().post(data)
        }
    }
}
