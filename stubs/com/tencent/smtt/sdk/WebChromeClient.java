// Stand-in for Tencent X5 WebView's WebChromeClient (the X5 browser SDK is not served).
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
