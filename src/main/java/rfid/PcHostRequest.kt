package rfid

import api2.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import com.android.volley.VolleyError

/**
 * A request to the self-sale identification box's internal host API: the given JSON is its body,
 * the caller sets its headers, and the answer's raw text comes back as the box sends it.
 */
class PcHostRequest<T>(url: String, private val json: String, resultClass: Class<T>, tag: String) :
    ApiRequest<T>(url, null, resultClass, tag) {

    override fun getBody(): ByteArray = json.toByteArray(Charsets.UTF_8)

    override fun getRequestData(): String = json

    fun withSuccessListener(listener: (ApiRespondData<*>) -> Unit): PcHostRequest<T> {
        setSuccessListener { listener(it) }
        return this
    }

    fun withErrorListener(listener: (VolleyError) -> Unit): PcHostRequest<T> {
        setErrorListener { listener(it) }
        return this
    }
}
