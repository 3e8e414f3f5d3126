/*
 * Decides from a version-check response whether to report an update or show a toast. If
 * choosableNumber is set, the callback fires only when it equals clientVersion exactly. Otherwise
 * a qualifying update fires the callback. A non-matching choosableNumber produces neither a
 * callback nor a toast.
 */
package cn.valririo.www.util

import android.text.TextUtils
import app.callback.ApiCallback
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkVersion
import cn.valririo.www.android_phone_pos.valririoWk.R.string as StringRes2

class VersionResponseListener(
    private val clientVersion: String,
    private val matchUpdateCallback: VersionChecker.VersionUpdateCallback?,
    private val isShowToast: Boolean
) : ApiCallback {
    override fun success(apiRespondData: ApiRespondData<*>) {
        if (apiRespondData.isSuccess && apiRespondData.result != null) {
            val result: SdkVersion = apiRespondData.result as SdkVersion
            // An update is offered only if number is newer than clientVersion, compared
            // component by component, and a download url is present.
            if (!TextUtils.isEmpty(result.number)
                && compareVersions(result.number, clientVersion) > 0
                && !TextUtils.isEmpty(result.url)
            ) {
                if (!TextUtils.isEmpty(result.choosableNumber)) {
                    // 匹配
                    if (clientVersion == result.choosableNumber) {
                        // 版本号匹配，需要更新
                        matchUpdateCallback?.onUpdateFound(result)
                    }
                } else {
                    // 不用匹配，直接回调更新
                    matchUpdateCallback?.onUpdateFound(result)
                }
            } else {
                if (isShowToast) {
                    ManagerApp.getInstance().showToast(StringRes2.version_new_already)
                }
            }
        } else {
            // The error toast is also shown when the server reports success but returns no result.
            if (isShowToast) {
                ManagerApp.getInstance().showToast(StringRes2.version_new_error)
            }
        }
    }

    override fun error(apiRespondData: ApiRespondData<*>) {
        if (isShowToast) {
            ManagerApp.getInstance().showToast(StringRes2.version_new_error)
        }
    }

    companion object {
        /**
         * Compares dot-separated versions part by part, padding the shorter one with "0". Numeric
         * parts compare as numbers and other parts as strings. Example: 1.10 against 1.9 is
         * positive, and 1.2 equals 1.2.0. The first nonzero comparison is returned, so only its
         * sign matters.
         */
        @JvmStatic
        fun compareVersions(a: String, b: String): Int {
            val pa = a.split(".")
            val pb = b.split(".")
            for (i in 0 until maxOf(pa.size, pb.size)) {
                val x = pa.getOrNull(i) ?: "0"
                val y = pb.getOrNull(i) ?: "0"
                val nx = x.toLongOrNull()
                val ny = y.toLongOrNull()
                val c = if (nx != null && ny != null) nx.compareTo(ny) else x.compareTo(y)
                if (c != 0) return c
            }
            return 0
        }
    }
}
