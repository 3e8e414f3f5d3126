/*
 * Sends the products' EPCs to the self-sale identification box over HTTP. uploadProductsWithToast
 * builds one entry per product EPC, records those EPCs in EpcCache, serializes the list into
 * pendingJson and posts it. Errors and non-Success responses resend the same pendingJson until
 * three attempts are used. showToast, retryCount and pendingJson live in the single shared
 * instance, so each new upload overwrites them.
 */
package rfid

import android.text.TextUtils
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.PcHostBaseModel
import cn.valririo.www.vo.SelfPcHostProductInfo
import com.android.volley.VolleyError
import app.settings.AppSettings
import app.data.SessionState
import app.data.SettingsLoader
import api2.ApiConfig
import cn.valririo.www.android_phone_pos.valririoWk.R.string as StringRes2

/**
 *提交服务端使用
 */
class RfidUploader private constructor() {

    private var showToast = false
    private var retryCount = 0
    private var pendingJson = ""



    /**
     * The signed content is the timestamp, then the path, then the JSON body. For example,
     * timestamp "123" and body "[]" give "123/internalhostapi/rfid/use[]". Any exception thrown
     * while signing yields an empty string.
     */
    private fun requestSignature(parameter: String, timeStamp: String) : String {
        val content = "$timeStamp/internalhostapi/rfid/use$parameter"
        return try {
            ApiConfig.sign(content, "")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }


    /**
     * With flagG6 set, the reader is reset only on the first attempt (retryCount 0), not on
     * retries.
     */
    private fun uploadJson(jsonData: String){
        if (SettingsLoader.flagG6) {
            if (retryCount == 0) {
                val reader = SessionState.rfidReader
                reader.reset()
            }
        }

        val ip = AppSettings.getSelfSaleIdentificationBoxIp()
        // Without a configured box IP, nothing is sent, so no retry or toast follows.
        if (TextUtils.isEmpty(ip)) {
            return
        }

        val url = "http://$ip:80/internalhostapi/RFID/Use"
        val request = PcHostRequest(url, jsonData, PcHostBaseModel::class.java,"/internalhostapi/RFID/Use")

        val raw = jsonData
        val timeStamp = System.currentTimeMillis().toString()
        val sign = requestSignature(raw, timeStamp)
        val headers = HashMap<String, String>()
        // The same timestamp goes into both header names and into the signed content, so all three
        // must stay in step.
        headers["time-stamp"] = timeStamp
        headers["Timestamp"] = timeStamp
        headers["Authentication"] = "Pos_Android:$sign"

        request.setHeaders(headers)
        ManagerApp.getRequestQueue().add(request)
        request.withSuccessListener {
            onUploadResponse(it)
        }.withErrorListener {
            onUploadError(it)
        }
    }

    /**
     * The upload succeeds only when the body parses to a PcHostBaseModel whose status is exactly
     * "Success". An empty body counts as a failure.
     */
    private fun onUploadResponse(respondData: ApiRespondData<*>) {
        var ok = false
        if (!TextUtils.isEmpty(respondData.raw)) {
            val base = GsonUtil.getInstance().fromJson(respondData.raw, PcHostBaseModel::class.java)
            if (TextUtils.equals(base.status, "Success")) {
                ok = true
                if (showToast) {
                    ManagerApp.getInstance().showToast(StringRes2.usb_rfid_upload_success)
                }
            }
        }
        // 如果不成功
        if (!ok) {
            // retryCount starts at 0 for each upload, so with the pre-increment the JSON is sent
            // at most three times: the first try, then retries at counts 1 and 2. At count 3, the
            // failure toast shows if toasts are enabled.
            if (++retryCount < 3) {
                uploadJson(pendingJson)
            } else if (showToast) {
                ManagerApp.getInstance().showToast(StringRes2.usb_rfid_upload_fail)
            }
        }
    }

    private fun onUploadError(error: VolleyError?) {
        if (++retryCount < 3) {
            uploadJson(pendingJson)
        } else if (showToast) {
            ManagerApp.getInstance().showToast(StringRes2.usb_rfid_upload_fail)
        }
    }

    /**
     * Empty input returns before anything is cached or sent.
     */
    private fun buildUploadJson(resultPlus: List<Product>){
        if (ListUtil.isEmpty(resultPlus)) {
            return
        }
        // productAttribute can be nonzero only on a POS device in selling mode 2. There, a product
        // in specialProducts gets 3 and every other product gets 0.
        val isCounterVisible = DeviceUtil.isPosDevice() && SessionState.sellingManager.mode == 2
        val list = ArrayList<SelfPcHostProductInfo>(resultPlus.size)
        val userId = SessionState.account.userId
        resultPlus.forEach {
            val barcode = it.sdkProduct.barcode
            val productName = it.sdkProduct.name
            val uid = it.sdkProduct.uid
            val epcs = getProductEpcs(it)
            val productAttribute = if (isCounterVisible) {
                if (ListUtil.isNotEmpty(SessionState.sellingManager.sellingState.specialProducts) && SessionState.sellingManager.sellingState.specialProducts.contains(it)) {
                    3
                } else if (ListUtil.isNotEmpty(SessionState.sellingManager.sellingState.hiddenProducts) && SessionState.sellingManager.sellingState.hiddenProducts.contains(it)) {
                    0
                } else {
                    0
                }
            } else {
                0
            }
            // 本地缓存记录上传的EPC
            EpcCache.instance.addEpcs(epcs)

            epcs.forEach { eq ->
                list.add(SelfPcHostProductInfo(barcode, productName, uid, eq, userId.toInt(), productAttribute))
            }
        }

        // Products without EPCs add no entries, and if none remain, no request is made.
        if (ListUtil.isNotEmpty(list)) {
            pendingJson = GsonUtil.getInstance().toJson(list)
            retryCount = 0
            uploadJson(pendingJson)
        }
    }


    /**
     * Behaves like uploadProductsWithToast with toasts turned on.
     */
    fun uploadProducts(resultPlus: List<Product>){
        uploadProductsWithToast(resultPlus, true)
    }

    fun uploadProductsWithToast(resultPlus: List<Product>, showToast: Boolean){
        this.showToast = showToast
        buildUploadJson(resultPlus)
    }


    companion object {
        private val instanceLazy: Lazy<RfidUploader> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RfidUploader() }
        val instance: RfidUploader
            get() = instanceLazy.value
    }

}
