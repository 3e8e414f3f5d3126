/*
 * Helpers for an AllInHK payment terminal reached over HTTP at port 9801 of the configured
 * terminal address. fetchPayConfig checks the local settings before a payment. startPay then
 * builds and queues a request through createPayRequest, keeps a UnionPayResult record of it, and
 * on reply saves that record and reports to the PayListener. Refund and void requests are built
 * from a stored record, reading the terminal's earlier JSON reply kept in payRes. isSuccess
 * decides the outcome from the reply's REJCODE field, and every request's CURRENCY value follows
 * the shop's currency symbol.
 */
@file:Suppress("unused")

package pay.allinhk

import android.text.TextUtils
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.ThirdPartyDrivePayConfig
import cn.valririo.www.vo.UnionPayResult
import api2.ApiConfig
import api2.ApiRequest
import app.callback.PayListener
import app.data.CurrencySymbols
import app.data.SessionState
import app.settings.AppSettings
import com.android.volley.VolleyError
import payconfig.PayConfigLoader
import app.db.UnionPayDao
import logging.AppLogger
import java.math.BigDecimal
import java.math.RoundingMode

// AllInHK支付工具方法
object AllInHkPayUtils {

/**
 * 支付结果保存
 */
@JvmStatic
fun saveUnionPayResult(payResult: UnionPayResult) {
    // Inserts unless a matching record already exists whose first reply counts as a success, so a
    // stored success is never joined by another row for the same query; isSuccess here may also
    // queue a register request.
    val data = UnionPayDao.instance.query(payResult)
    if (!ListUtil.isNotEmpty(data) || !isSuccess(data[0].payRes)) {
        UnionPayDao.instance.insert(payResult)
    }
}

/**
 * 开启AllInHK支付
 */
@JvmStatic
fun startPay(
    amount: BigDecimal,
    uid: Long,
    config: ThirdPartyDrivePayConfig,
    listener: PayListener
) {
    val transType: String = config.clienttype

    // createPayRequest already adds the request to the queue; the record below keeps the request
    // data it will send.
    val request: ApiRequest<*> = createPayRequest(amount, uid, transType)
    // The record is built before any reply so that both the success and error listeners fill in
    // payRes on the same object and save it.
    val unionPayResult = UnionPayResult()
    unionPayResult.userId = SessionState.account.userId
    unionPayResult.ticketUid = uid
    unionPayResult.type = config.clienttype
    unionPayResult.data = request.getRequestData()
    unionPayResult.paymentConfig =
        GsonUtil.getGson().toJson(config)
    unionPayResult.datetime = DateUtil.getCurrentDateTime()

    request.setSuccessListener { apiRespondData: ApiRespondData<*> ->
        unionPayResult.payRes = apiRespondData.raw
        saveUnionPayResult(unionPayResult)
        AppLogger.getInstance()
            .log("AllInHKPay-Pay", GsonUtil.getGson().toJson(unionPayResult))
        // A REJCODE of "00" still counts as an error when TRACE_NO is empty, except for business
        // id 900200004, which getBusinessId returns for the OCTOPUS client type.
        if (isSuccess(apiRespondData.raw)) {
            val traceNo = JsonUtil.getString(apiRespondData.raw, "TRACE_NO")
            val businessId = JsonUtil.getString(apiRespondData.raw, "BUSINESS_ID")
            if (traceNo.isEmpty() && !TextUtils.equals(
                    businessId, "900200004"
                )
            ) {
                AppLogger.getInstance().log("AllInHKPay", apiRespondData.raw)

                listener.error(getRejectMessage(apiRespondData.raw))
            } else {
                listener.success()
            }
        } else {
            AppLogger.getInstance().log("AllInHKPay", apiRespondData.raw)

            listener.error(getRejectMessage(apiRespondData.raw))
        }
    }.setErrorListener { error: VolleyError ->
        unionPayResult.payRes = GsonUtil.getGson().toJson(error)
        saveUnionPayResult(unionPayResult)
        AppLogger.getInstance().log(
            "AllInHKPay-Pay", GsonUtil.getGson().toJson(unionPayResult)
        )
        listener.error("")
    }
}

/**
 * 判断是否有AllInHK支付渠道
 */
@JvmStatic
fun hasAllInHkPayMethod(): Boolean {
    // Returns true at the first method whose numeric code is one of the AllInHK codes and has a
    // loaded config; a null or empty list gives false.
    val payMethods: List<SdkCustomerPayMethod>? =
        SessionState.payMethods
    if (payMethods == null || payMethods.isEmpty()) {
        return false
    }
    for (payMethod in payMethods) {
        if (isAllInHkPayCode(payMethod.code.toInt()) && isConfigAvailable(
                payMethod.code.toInt()
            )
        ) {
            return true
        }
    }
    return false
}

/**
 * 获取拒绝原因
 */
@JvmStatic
fun getRejectMessage(rawData: String?): String {
    // Null or empty input gives "", so callers can pass a failed reply straight through.
    if (TextUtils.isEmpty(rawData)) {
        return ""
    }
    return JsonUtil.getString(
        rawData, "REJCODE_CN"
    )
}

/**
 * 获取支付配置
 */
@JvmStatic
fun fetchPayConfig(paymentMethodCode: Int): ThirdPartyDrivePayConfig? {
    // Checks run in this order: terminal address, then cloud config with a client type, then
    // currency; the first failure shows its message and returns null.
    if (TextUtils.isEmpty(AppSettings.getPosTerminalConnectionAddress())) {
        ManagerApp.getInstance().showMessage("请先设置IP")
        return null
    }

    val payConfig = PayConfigLoader.getConfig(paymentMethodCode)
    if (payConfig == null || TextUtils.isEmpty(payConfig.clienttype)) {
        ManagerApp.getInstance().showMessage("请先云端配置")
        return null
    }
    val payConfigStr = payConfig.payConfig

    // A missing CURRENCY means HKD; for example, "SGD" with the symbol "HK$" fails, and
    // checkCurrency's message is shown.
    var currency = JsonUtil.getString(payConfigStr, "CURRENCY")
    if (TextUtils.isEmpty(currency)) {
        currency = "HKD"
    }
    val checkCurrencyResult = checkCurrency(currency)

    if (!TextUtils.isEmpty(checkCurrencyResult)) {
        ManagerApp.getInstance().showMessage(checkCurrencyResult)
        return null
    }

    return payConfig
}

/**
 * Maps the four known client type strings to business ids, and any other string to 0.
 */
@JvmStatic
fun getBusinessId(clientType: String): Long {
    if (TextUtils.equals(clientType, "LD_AxPOS_A8S#CARD")) {
        return 100100001
    }
    if (TextUtils.equals(
            clientType, "LD_AxPOS_A8S#POS_SCAN_CLIENT"
        )
    ) {
        return 100300001
    }
    if (TextUtils.equals(
            clientType, "LD_AxPOS_A8S#CLIENT_SCAN_POS"
        )
    ) {
        return 100300002
    }
    return if (TextUtils.equals(
            clientType,
            "LD_AxPOS_A8S#OCTOPUS"
        )
    ) 900200004 else 0
}

/**
 * Truncates to cents and removes the point to give a 12-digit zero-padded string: 12.345 becomes
 * 12.34, then "1234", then "000000001234"; 5 becomes "000000000500".
 */
@JvmStatic
fun formatAmount(decimal: BigDecimal): String {
    val localBigDecimal = decimal.setScale(2, RoundingMode.DOWN)
    val amountStr = localBigDecimal.toPlainString().replace(".", "")
    return String.format("%0" + 12 + "d", amountStr.toInt())
}

@JvmStatic
fun createRegisterRequest(): ApiRequest<*> {
    val url = ("http://" + AppSettings.getPosTerminalConnectionAddress()
            + ":9801/trans")
    val params = HashMap<String, Any>(ApiConfig.defaultParams)
    params["BUSINESS_ID"] = 900100020
    val request = ApiRequest<Any>(
        url, params, null, "AllInHKPay"
    )
    request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
    ManagerApp.getRequestQueue().add(request)
    return request
}

@JvmStatic
fun createPayRequest(requestedAmount: BigDecimal, ticketUid: Long, clientType: String): ApiRequest<*> {
    val url = ("http://" + AppSettings.getPosTerminalConnectionAddress()
            + ":9801/trans")
    val params = HashMap<String, Any>(ApiConfig.defaultParams)
    params["BUSINESS_ID"] = getBusinessId(clientType)
    params["AMOUNT"] = formatAmount(requestedAmount)
    params["TRANS_TRACE_NO"] = ticketUid.toString()
    params["TRANS_ORDER_NO"] = ticketUid.toString()
    params["CURRENCY"] = getCurrencyCode()
    val request = ApiRequest<Any>(
        url, params, null, "AllInHKPay"
    )
    request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
    ManagerApp.getRequestQueue().add(request)
    return request
}

@JvmStatic
fun createRefundRequest(
    amount: BigDecimal,
    payResult: UnionPayResult,
    requestTag: String
): ApiRequest<*> {
    val traceNo: String = NumberUtil2.generateUid().toString()
    val refNo = JsonUtil.getString(
        payResult.payRes, "REF_NO"
    )
    val transTicketNo = JsonUtil.getString(
        payResult.payRes, "TRANS_TICKET_NO"
    )
    val transType: String = payResult.type
    val businessId: String = getBusinessId(transType).toString()
    val orderTime = payResult.datetime
    val date = DateUtil.formatDateTime(orderTime, "MMdd")
    val url = ("http://" + AppSettings.getPosTerminalConnectionAddress()
            + ":9801/trans")
    val params = HashMap<String, Any>(ApiConfig.defaultParams)
    if (TextUtils.equals(businessId, "100100001")) {
        params["BUSINESS_ID"] = 300100001
        params["ORIG_REF_NO"] = refNo
        params["ORIG_DATE"] = date
    } else {
        params["BUSINESS_ID"] = 300300001
        params["ORIG_TRANS_TICKET_NO"] = transTicketNo
    }
    params["AMOUNT"] = formatAmount(amount)
    params["TRANS_TRACE_NO"] = traceNo
    params["CURRENCY"] = getCurrencyCode()
    val request = ApiRequest<Any>(
        url, params, null, requestTag
    )
    request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
    ManagerApp.getRequestQueue().add(request)
    return request
}

@JvmStatic
fun createVoidRequest(
    amount: BigDecimal,
    payResult: UnionPayResult,
    requestTag: String
): ApiRequest<*> {
    val origTraceNo = JsonUtil.getString(
        payResult.payRes, "TRACE_NO"
    )
    val traceNo: String = NumberUtil2.generateUid().toString()
    val transType: String = payResult.type
    val businessId: String = getBusinessId(transType).toString()
    val url = ("http://" + AppSettings.getPosTerminalConnectionAddress()
            + ":9801/trans")
    val params = HashMap<String, Any>(ApiConfig.defaultParams)
    if (TextUtils.equals(businessId, "100100001")) {
        params["BUSINESS_ID"] = 200100001
        params["CURRENCY"] = getCurrencyCode()
    } else if (TextUtils.equals(businessId, "900200004")) {
        params["BUSINESS_ID"] = 900200005
    } else {
        params["BUSINESS_ID"] = 200300001
    }
    params["AMOUNT"] = formatAmount(amount)
    params["TRANS_TRACE_NO"] = traceNo
    params["ORIG_TRACE_NO"] = origTraceNo
    val request = ApiRequest<Any>(
        url, params, null, requestTag
    )
    request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
    ManagerApp.getRequestQueue().add(request)
    return request
}

@JvmStatic
fun createStatusRequest(): ApiRequest<*> {
    val url = ("http://" + AppSettings.getPosTerminalConnectionAddress()
            + ":9801/trans")
    val params = HashMap<String, Any>(ApiConfig.defaultParams)
    params["BUSINESS_ID"] = 900200003
    val request = ApiRequest<Any>(
        url, params, null, "AllInHKPay"
    )
    request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
    ManagerApp.getRequestQueue().add(request)
    return request
}

@JvmStatic
fun getCurrencyCode(): String {
    if (TextUtils.equals(
            CurrencySymbols.symbol, "HK$"
        )
    ) {
        return "HKD"
    }
    return if (TextUtils.equals(
            CurrencySymbols.symbol, "S$"
        )
    ) "SGD" else ""
}

/**
 * 是否配置了AllInHK支付渠道
 */
@JvmStatic
fun isConfigAvailable(code: Int): Boolean {
    // Only checks that a config is loaded, unlike fetchPayConfig, which also checks client type
    // and currency.
    return PayConfigLoader.getConfig(code) != null
}

@JvmStatic
fun isAllInHkPayCode(paymentCode: Int): Boolean {
    return paymentCode == -3219 || paymentCode == -3220 || paymentCode == -3221 || paymentCode == -3222
}

@JvmStatic
fun checkCurrency(currency: String): String {
    if (TextUtils.equals(currency, "HKD") && TextUtils.equals(
            CurrencySymbols.symbol, "HK$"
        )
    ) {
        return ""
    }
    return if (TextUtils.equals(currency, "SGD") && TextUtils.equals(
            CurrencySymbols.symbol, "S$"
        )
    ) {
        return ""
    } else "当前配置支付货币" + currency + ",请统一系统货币!"
}

@JvmStatic
fun isSuccess(rawData: String?): Boolean {
    if (TextUtils.isEmpty(rawData)) {
        return false
    }
    val rejectCode = JsonUtil.getString(rawData, "REJCODE")
    if (TextUtils.equals(rejectCode, "166")) {
        createRegisterRequest()
    }
    return TextUtils.equals(rejectCode, "00")
}
}
