/*
 * Queries how a ticket's online payment stands: builds the query from the shared common parameters
 * plus the ticket's uid and local order number, queues it at the pay method's payment address, and
 * returns the queued request.
 */
package app.order.remote

import api2.ApiConfig
import api2.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.vo.SdkOnlinePayResult

/** Asks the pay method's gateway how a ticket's online payment stands (result SdkOnlinePayResult). */
class PaymentQueryApi {
    companion object {
        fun queryPayment(payMethodCode: Int?, ticketUid: Long, localOrderNo: String?, tag: String): ApiRequest<SdkOnlinePayResult> {
            // A copy, so adding the ticket's keys leaves the shared common parameters untouched.
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            params["ticketUid"] = ticketUid
            params["localOrderNo"] = localOrderNo
            val request = ApiRequest(ApiConfig.buildPaymentUrl(payMethodCode, "/payment/query"), params, SdkOnlinePayResult::class.java, tag)
            request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
            ManagerApp.getRequestQueue().add(request)
            return request
        }
    }
}
