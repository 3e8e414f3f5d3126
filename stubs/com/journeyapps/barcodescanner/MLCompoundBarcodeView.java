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
    private boolean torchOn;
    private final BarcodeView barcodeView = new BarcodeView();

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
        barcodeView.previewActive = true;
    }

    /** Pauses the camera preview. */
    public void g() {
        running = false;
        barcodeView.previewActive = false;
    }

    /** Scans once into the callback. */
    public void b(BarcodeCallback callback) {
        this.callback = callback;
    }

    /** Turns the torch off. */
    public void h() {
        torchOn = false;
    }

    /** Turns the torch on. */
    public void i() {
        torchOn = true;
    }

    public BarcodeView getBarcodeView() {
        return barcodeView;
    }

    public void setTorchListener(TorchListener torchListener) {
        this.torchListener = torchListener;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
