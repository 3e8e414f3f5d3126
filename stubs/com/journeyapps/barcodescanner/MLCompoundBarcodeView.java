// Stand-in for zxing-android-embedded's compound scanner view (an AAR Maven can't put on the class path): a plain
// FrameLayout with no camera; it keeps the scan callback, torch listener and status text, and never scans.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

import scan.BarcodeCallback;

public class MLCompoundBarcodeView extends DecoratedBarcodeView {
    private BarcodeCallback callback;
    private TorchListener torchListener;
    private String statusText;
    private boolean running;

    public MLCompoundBarcodeView(Context context) {
        super(context);
    }

    public MLCompoundBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts scanning continuously into the callback. */
    public void c(BarcodeCallback callback) {
        this.callback = callback;
    }

    /** Resumes the camera preview. */
    public void e() {
        running = true;
    }

    /** Pauses the camera preview. */
    public void g() {
        running = false;
    }

    public void setTorchListener(TorchListener torchListener) {
        this.torchListener = torchListener;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
