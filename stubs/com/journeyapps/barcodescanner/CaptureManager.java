// Stand-in for zxing-android-embedded's CaptureManager (an AAR Maven can't put on the class path): ties the scanner
// view to its activity; with no camera there is nothing to manage.
package com.journeyapps.barcodescanner;

import android.app.Activity;

public class CaptureManager {
    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    /** The activity paused: the preview pauses. */
    public void onPause() {
        barcodeView.pause();
    }

    /** The activity resumed: the preview resumes. */
    public void onResume() {
        barcodeView.resume();
    }

    /** The capture ends. */
    public void onDestroy() {
    }
}
