/*
 * Pays a ticket with the customer's pay code, then polls and can cancel that payment. `startPay`
 * sends the pay request, and its answer, like each query answer, goes to `onStatus`. `onStatus`
 * reports paid, queries again while the status is 2 and queries remain, or ends the payment. The
 * `stopped` flag is shared by all calls: `stopQuery` and `cancelPay` set it so the next query step
 * returns without sending, and `startPay` and `queryPay` clear it. Every request goes through
 * `send` onto the app's request queue under the caller's tag.
 */
package payment

import api2.ApiConfig
import api2.ApiRequest
import api2.ApiCallback
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.pay.PaymentPayRequest

/**
 * Pays a ticket online with the customer's pay code through the cloud API, queries and cancels
 * that payment. Pay status 3 is paid; 2 is still paying and is queried again, up to the count the
 * caller gives; any other status or a failed answer ends the payment unpaid.
 */
class PosScanPayHelper {
    /**
     * Checked only when a query is about to be sent. A request already in flight still delivers
     * its answer to the listener.
     */
    private var stopped = false

    /** The number of queries made after a cancel attempt. */
    fun getQueryLimit(): Int = 3

    fun startPay(request: PaymentPayRequest, tag: String, listener: PaymentResponseListener) {
        stopped = false
        // The common parameters are copied into a new map, so the shared map gains no payment
        // keys.
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["paymentId"] = request.ticketUid
        params["code"] = request.tradeNo
        params["totalAmount"] = request.amount
        params["paymethodCode"] = request.payMethod.code
        params["products"] = request.productItems
        params["billInfo"] = request.billInfo
        params["cashierJobNumber"] = request.jobNumber
        send("pos/v1/payment/PayOnline/", params, tag, object : ApiCallback<SdkOnlinePayResult> {
            override fun success(response: ApiRespondData<SdkOnlinePayResult>) {
                val result: SdkOnlinePayResult? = response.result
                if (!response.isSuccess || result == null) {
                    listener.onResult(PaymentResponseListener.failCode(), response.allErrorMessage, result)
                } else {
                    // A budget of 999 lets a still-paying payment be queried up to 999 times,
                    // unless stopped, before code 0 is reported.
                    onStatus(result, request.payMethod.code, request.ticketUid, tag, 999, listener)
                }
            }

            override fun error(response: ApiRespondData<SdkOnlinePayResult>) {
                listener.onResult(PaymentResponseListener.networkCode(), response.allErrorMessage, null)
            }
        })
    }

    fun queryPay(retry: Boolean, payMethodCode: Int, ticketUid: Long, localOrderNo: String?, tag: String, maxQueryCount: Int, listener: PaymentResponseListener) {
        // Clearing the flag lets polling resume after `stopQuery` or `cancelPay`. Even a
        // `maxQueryCount` of 0 sends one query.
        stopped = false
        query(payMethodCode, ticketUid, localOrderNo, tag, maxQueryCount, listener)
    }

    private fun query(payMethodCode: Int, ticketUid: Long, localOrderNo: String?, tag: String, queriesLeft: Int, listener: PaymentResponseListener) {
        if (stopped) {
            return
        }
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["paymentId"] = ticketUid
        params["localOrderNo"] = localOrderNo
        params["paymethodCode"] = payMethodCode
        send("pos/v1/payment/queryPayStatus/", params, tag, object : ApiCallback<SdkOnlinePayResult> {
            override fun success(response: ApiRespondData<SdkOnlinePayResult>) {
                val result: SdkOnlinePayResult? = response.result
                if (!response.isSuccess || result == null) {
                    listener.onResult(PaymentResponseListener.failCode(), response.allErrorMessage, result)
                } else {
                    // Each answer uses up one query. With `maxQueryCount` 3, the queries run with
                    // 3, 2 and 1 left, and the third paying answer reaches `onStatus` with 0,
                    // which reports code 0.
                    onStatus(result, payMethodCode, ticketUid, tag, queriesLeft - 1, listener)
                }
            }

            override fun error(response: ApiRespondData<SdkOnlinePayResult>) {
                listener.onResult(PaymentResponseListener.networkCode(), response.allErrorMessage, null)
            }
        })
    }

    private fun onStatus(result: SdkOnlinePayResult, payMethodCode: Int, ticketUid: Long, tag: String, queriesLeft: Int, listener: PaymentResponseListener) {
        // Any status other than 3 or 2 ends the payment through `onForceFinish` without clearing
        // the local pre-order.
        when (result.payStatus) {
            3 -> listener.onSuccess(result)
            2 -> if (queriesLeft > 0) {
                // Before each re-query the listener gets `checkingCode`. The next query uses the
                // order number from this answer.
                listener.onResult(PaymentResponseListener.checkingCode(), ManagerApp.getInstance().getString(cn.valririo.www.android_phone_pos.valririoWk.R.string.query_pay_result), result)
                query(payMethodCode, ticketUid, result.localOrderNo, tag, queriesLeft, listener)
            } else {
                // Code 0 is none of the listener's named codes. It means the queries ran out while
                // the payment was still paying.
                listener.onResult(0, ManagerApp.getInstance().getString(cn.valririo.www.android_phone_pos.valririoWk.R.string.query_pay_result), result)
            }
            else -> listener.onForceFinish(false, ManagerApp.getInstance().getString(cn.valririo.www.android_phone_pos.valririoWk.R.string.online_pay_fail))
        }
    }

    fun cancelPay(payMethodCode: Int, ticketUid: Long, localOrderNo: String?, tag: String, callback: PosScanPayCallback) {
        // Set before sending, so a pending re-query stops whatever the cancel's outcome.
        stopped = true
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["paymentId"] = ticketUid
        params["localOrderNo"] = localOrderNo
        params["paymethodCode"] = payMethodCode
        send("pos/v1/UnifiedPayment/cancel", params, tag, object : ApiCallback<SdkOnlinePayResult> {
            override fun success(response: ApiRespondData<SdkOnlinePayResult>) {
                val result: SdkOnlinePayResult? = response.result
                // A failed answer is checked first. Status 3 means the payment went through
                // despite the cancel, status 2 asks the caller to query again, and any other
                // status or a missing result counts as cancelled.
                if (!response.isSuccess) {
                    callback.onError(PosScanPayCallback.warningCode(), response.allErrorMessage)
                } else if (result != null && result.payStatus == 3) {
                    callback.onSuccess(result)
                } else if (result != null && result.payStatus == 2) {
                    callback.onError(PosScanPayCallback.queryCode(), response.allErrorMessage)
                } else {
                    callback.onCancel(null)
                }
            }

            override fun error(response: ApiRespondData<SdkOnlinePayResult>) {
                callback.onError(PosScanPayCallback.networkCode(), response.allErrorMessage)
            }
        })
    }

    fun stopQuery() {
        stopped = true
    }

    private fun send(path: String, params: Map<String, Any?>, tag: String, callback: ApiCallback<SdkOnlinePayResult>) {
        // The URL is the base URL joined with the path. The tag given here goes to the request
        // with the callback.
        val request = ApiRequest(ApiConfig.buildUrl(ApiConfig.baseUrl, path), params, SdkOnlinePayResult::class.java, tag, callback)
        ManagerApp.getRequestQueue().add(request)
    }
}
