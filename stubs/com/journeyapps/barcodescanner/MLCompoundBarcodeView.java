// Stand-in for zxing-android-embedded's compound scanner view (an AAR Maven can't put on the class path): a plain
// FrameLayout with no camera; it keeps the scan callback and status text (the rest as DecoratedBarcodeView), and never scans.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

public class MLCompoundBarcodeView extends DecoratedBarcodeView {
    private BarcodeCallback callback;
    private String statusText;

    public MLCompoundBarcodeView(Context context) {
        super(context);
    }

    public MLCompoundBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts scanning continuously into the callback. */
    public void decodeContinuous(BarcodeCallback callback) {
        this.callback = callback;
    }

    /** Scans once into the callback. */
    public void decodeSingle(BarcodeCallback callback) {
        this.callback = callback;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
