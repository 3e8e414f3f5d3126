package cn.valririo.www.view

import com.tencent.smtt.sdk.WebView

/** Drops the JavaScript bridges the platform adds by itself, which pages could abuse. */
fun removeUnsafeInterfaces(webView: WebView) {
    webView.removeJavascriptInterface("searchBoxJavaBridge_")
    webView.removeJavascriptInterface("accessibility")
    webView.removeJavascriptInterface("accessibilityTraversal")
}

/** Loads the page inside the app's frame: the query says isGoToCloud=false unless it names it already. */
fun loadUrlAppendGoToCloud(webView: WebView, url: String) {
    var target = url
    if (!target.contains("isGoToCloud")) {
        target += (if (target.contains("?")) "&" else "?") + "isGoToCloud=false"
    }
    webView.loadUrl(target)
}
