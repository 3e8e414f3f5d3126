// Stand-in for Tencent X5 WebView's WebResourceError (the X5 browser SDK is not served).
package com.tencent.smtt.export.external.interfaces;

public class WebResourceError {
    public final android.webkit.WebResourceError error;

    public WebResourceError(android.webkit.WebResourceError error) {
        this.error = error;
    }
}
