/*
 * Sends customer-related requests to the server and passes each outcome to the caller or to the
 * log. Every request is an ApiRequest added to the shared queue of ManagerApp; most build their
 * parameters as a copy of ApiConfig.defaultParams, so the shared map is not changed. Callers get
 * results through callbacks: addCustomer reports a status code of 0 or -1 with a message,
 * queryCustomerByMutiCode reports a customer or an error message. fetchAllowAuthMutiCode stores
 * the allowed pay method codes in SessionState, and isPayMethodAllowed reads that list.
 */
@file:JvmName("CustomerRequests")

package app.customer

import api2.ApiConfig
import api2.ApiRequest
import app.data.SessionState
import logging.Logger
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.vo.SdkCustomer
import com.android.volley.VolleyError

fun addCustomer(sdkCustomer: SdkCustomer, listener: (Int, String?) -> Unit) {
    val url = ApiConfig.authUrl("auth/pad/customer/add/")

    val params = HashMap(ApiConfig.defaultParams).apply {
        put("sdkCustomer", sdkCustomer)
        // The flag 1 is sent with every add request, whatever the customer data holds.
        put("ignoreSamePhone", 1)
    }

    val request = ApiRequest<Any>(url, params, null, "auth/pad/customer/add/")
        .onSuccess { data -> onAddCustomerResult(listener, data) }
        .onError { error -> onAddCustomerError(listener, error) }

    ManagerApp.getRequestQueue().add(request)
}

/**
 * A response marked unsuccessful gives -1 with all of its error messages; success gives 0 and no
 * message.
 */
private fun onAddCustomerResult(listener: (Int, String?) -> Unit, data: ApiRespondData<*>) {
    if (data.isSuccess) {
        listener.invoke(0, null)
    } else {
        listener.invoke(-1, data.allErrorMessage)
    }
}

/**
 * A transport failure also gives -1, with the Volley error's message, which may be null.
 */
private fun onAddCustomerError(listener: (Int, String?) -> Unit, error: VolleyError) {
    listener.invoke(-1, error.message)
}

fun queryCustomerByMutiCode(
    payMethodCode: Int,
    code: String,
    listener: (MutiCodeToCustomer?, String?) -> Unit
) {
    val url = ApiConfig.buildUrl(ApiConfig.posBase, "pos/V1/Customer/AuthMutiCodeToCustomer")

    val params = HashMap(ApiConfig.defaultParams).apply {
        put("paymethodCode", payMethodCode)
        put("code", code)
    }

    // The response body is parsed as MutiCodeToCustomer, which is why the success handler can cast
    // the result.
    val request = ApiRequest(
        url, params, MutiCodeToCustomer::class.java,
        "pos/V1/Customer/AuthMutiCodeToCustomer"
    )
        .onSuccess { data -> onMutiCodeResult(listener, data) }
        .onError { error -> onMutiCodeError(listener, error) }

    ManagerApp.getRequestQueue().add(request)
}

private fun onMutiCodeResult(
    listener: (MutiCodeToCustomer?, String?) -> Unit,
    data: ApiRespondData<*>
) {
    Logger.info("chlllllmutiCodeToCustomer>>>>" + data.raw)
    if (data.isSuccess) {
        val mutiCodeToCustomer = data.result as MutiCodeToCustomer

        Logger.info("chlllllmutiCodeToCustomer>>>>" + mutiCodeToCustomer)

        listener.invoke(mutiCodeToCustomer, null)
    } else {
        listener.invoke(null, data.allErrorMessage)
    }
}

private fun onMutiCodeError(
    listener: (MutiCodeToCustomer?, String?) -> Unit,
    error: VolleyError
) {
    // On failure the listener gets a null customer and the error's message.
    listener.invoke(null, error.message)
}

fun fetchAllowAuthMutiCode() {
    val url = ApiConfig.buildUrl(ApiConfig.posBase, "pos/V1/Customer/GetAllowAuthMutiCode")

    // Has no error handler, so on failure SessionState keeps whatever list it had before.
    val request = ApiRequest(
        url, ApiConfig.defaultParams, Array<Int>::class.java,
        "pos/V1/Customer/GetAllowAuthMutiCode"
    )
        .onSuccess { data -> onAllowAuthMutiCodeResult(data) }

    ManagerApp.getRequestQueue().add(request)
}

private fun onAllowAuthMutiCodeResult(data: ApiRespondData<*>) {
    if (data.isSuccess) {
        Logger.info("chlllll>>>>" + data.raw)

        // Replaces the whole stored list with the server's codes.
        SessionState.allowAuthMutiCodes = (data.result as Array<Int>).toList()

        for (code in SessionState.allowAuthMutiCodes!!) {
            Logger.info("chllll code >>> $code")
        }
    }
}

/**
 * Results are only logged; the caller gets no outcome.
 */
fun pushTravelerChangeEffect(
    isBounced: Boolean,
    isPrint: Boolean
) {
    val url = ApiConfig.buildUrl(ApiConfig.reportBase, "travelerChangeEffectReport/pushData")

    val params = HashMap(ApiConfig.defaultParams).apply {
        put("isBounced", isBounced)
        put("isPrint", isPrint)
    }

    val request = ApiRequest<Any>(
        url, params, null,
        "travelerChangeEffectReport/pushData"
    )
        .onSuccess { data -> onPushDataResult(data) }
        .onError { error -> onPushDataError(error) }

    ManagerApp.getRequestQueue().add(request)
}

/**
 * Returns false while the list has not been fetched or is empty. Example: with stored codes [1,
 * 4], code 4 gives true and code 2 gives false.
 */
fun isPayMethodAllowed(payMethodCode: Int): Boolean {
    val allowed = SessionState.allowAuthMutiCodes
    return allowed != null && allowed.isNotEmpty() && allowed.contains(payMethodCode)
}

private fun onPushDataResult(data: ApiRespondData<*>) {
    Logger.info("chlll pushData result==" + data.raw)
}

private fun onPushDataError(error: VolleyError) {
    Logger.info("chlll pushData result==" + error.message)
}

/**
 * The customers are read from the server again from now on: the customers cached in this session
 * are dropped unless useCache, or when refresh.
 */
fun loadCustomers(useCache: Boolean, refresh: Boolean) {
    // Clears the session cache when useCache is false or refresh is true; useCache true with
    // refresh false keeps it.
    if (!useCache || refresh) {
        app.db.CustomerCache.getInstance().clear()
    }
}
