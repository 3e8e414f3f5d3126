/*
 * Asks the server for the latest version of this app edition and passes the response to
 * VersionResponseListener. The edition is android_pos_, then pad or phone, then an underscore and
 * SettingsLoader.appName. The current version name is sent with it and also given to the listener
 * for comparison.
 */
package cn.valririo.www.util

import android.app.Activity
import api2.ApiConfig
import app.callback.HttpClient
import app.data.SettingsLoader
import cn.valririo.www.vo.SdkVersion

/**
 * 版本检查工具类
 */
class VersionChecker {

    interface VersionUpdateCallback {
        fun onUpdateFound(sdkVersion: SdkVersion)
    }

    /**
     * 检查版本更新
     * @param activity 当前Activity（用于HTTP请求上下文）
     * @param isPad 是否平板
     * @param isShowToast 是否显示toast提示
     * @param matchUpdateCallback 找到匹配更新时的回调
     */
    fun checkVersion(
        activity: Activity,
        isPad: Boolean,
        isShowToast: Boolean,
        matchUpdateCallback: VersionUpdateCallback?
    ) {
        val body = HashMap<String, Any>(4)

        var edition = "android_pos_"
        edition = if (isPad) "${edition}pad" else "${edition}phone"
        edition = "${edition}_${SettingsLoader.appName}"
        val clientVersion = ClickUtil.getVersionName()
        body["edition"] = edition
        body["clientVersion"] = clientVersion

        HttpClient.request(
            "${ApiConfig.buildUrl("version/get/")}", null,
            activity, body, SdkVersion::class.java, 0, null,
            VersionResponseListener(clientVersion, matchUpdateCallback, isShowToast)
        )
    }

    companion object {
        /**
         * One shared instance, created on first access under a lock.
         */
        val instance: VersionChecker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VersionChecker()
        }
    }
}
