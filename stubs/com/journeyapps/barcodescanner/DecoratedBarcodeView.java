// Stand-in for zxing-android-embedded's DecoratedBarcodeView (an AAR Maven can't put on the class path): a plain
// FrameLayout with no camera; it keeps the single-scan callback, the torch state and listener, the scan frame and
// its inner BarcodeView (whose preview state pause/resume switch).
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DecoratedBarcodeView extends FrameLayout {
    private final BarcodeView barcodeView = new BarcodeView();
    private TorchListener torchListener;
    private BarcodeCallback decodeCallback;
    private boolean torchOn;
    private Rect framingRect;

    public DecoratedBarcodeView(Context context) {
        super(context);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told when the torch goes on and off. */
    public interface TorchListener {
        void onTorchOn();

        void onTorchOff();
    }

    /** Scans once into the callback. */
    public void decodeSingle(BarcodeCallback callback) {
        decodeCallback = callback;
    }

    /** Pauses the camera preview. */
    public void pause() {
        barcodeView.previewActive = false;
    }

    /** Resumes the camera preview. */
    public void resume() {
        barcodeView.previewActive = true;
    }

    /** Turns the torch off. */
    public void setTorchOff() {
        torchOn = false;
        if (torchListener != null) {
            torchListener.onTorchOff();
        }
    }

    /** Turns the torch on. */
    public void setTorchOn() {
        torchOn = true;
        if (torchListener != null) {
            torchListener.onTorchOn();
        }
    }

    public BarcodeView getBarcodeView() {
        return barcodeView;
    }

    public void setTorchListener(TorchListener torchListener) {
        this.torchListener = torchListener;
    }

    public void setFramingRect(Rect framingRect) {
        this.framingRect = framingRect;
    }
}
