// Stand-in for Tencent X5 WebView's WebResourceRequest (the X5 browser SDK is not served).
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public class WebResourceRequest {
    private final Uri url;

    public WebResourceRequest(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
