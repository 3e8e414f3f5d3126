// Stand-in for Tencent X5 WebView's SslError (the X5 browser SDK is not served): wraps the platform's.
package com.tencent.smtt.export.external.interfaces;

public class SslError {
    public final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }
}
