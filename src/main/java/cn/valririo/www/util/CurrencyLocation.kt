/*
 * Uploads the given currency and the device's default time zone id to the server. The stored time
 * of the last successful upload drives the one-week staleness check, and it is updated only after
 * a success response.
 */
package cn.valririo.www.util

import api2.ApiConfig
import api2.ApiRequest
import app.settings.AppSettings
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import java.util.TimeZone

/**
 * 获取当前时区
 */
private fun getTimeZoneId(): String {
    val tz = TimeZone.getDefault()
    return tz.id
}

/**
 * 如果距上次上传已超过1周，则上传币种和时区
 */
fun syncCurrencyIfStale(currency: String) {
    val lastUpdateTime = AppSettings.getClientLastUploadCurrencyInfoDate()
    if (System.currentTimeMillis() - lastUpdateTime > android.text.format.DateUtils.WEEK_IN_MILLIS) {
        uploadCurrency(currency)
    }
}

fun uploadCurrency(currency: String) {
    val timeZoneId = getTimeZoneId()
    val url = ApiConfig.baseUrl + "zdwlapi/client/location/modify/currency"
    val postMap = HashMap<String, Any>(ApiConfig.commonParams)
    postMap["currency"] = currency
    postMap["timezone"] = timeZoneId

    val request = ApiRequest<Any>(url, postMap, null, "zdwlapi/client/location/modify/currency")
    ManagerApp.getRequestQueue().add(request)
    // The success listener is attached after the request is queued. No error listener is set, so a
    // failed upload leaves the stored time unchanged and the next call retries.
    request.setSuccessListener { apiRespondData -> onCurrencyUploaded(apiRespondData) }
}

/**
 * 上传币种成功后记录上传时间
 */
private fun onCurrencyUploaded(result: ApiRespondData<*>) {
    if (result.isSuccess) {
        AppSettings.setClientLastUploadCurrencyInfoDate(System.currentTimeMillis())
    }
}
