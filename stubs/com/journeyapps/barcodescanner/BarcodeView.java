// Stand-in for zxing-android-embedded's BarcodeView (an AAR Maven can't put on the class path): no camera; it
// keeps the scan frame size, the camera settings and whether its preview runs.
package com.journeyapps.barcodescanner;

import com.journeyapps.barcodescanner.camera.CameraSettings;

public class BarcodeView {
    private Size framingRectSize;
    boolean previewActive;
    private CameraSettings cameraSettings = new CameraSettings();

    public CameraSettings getCameraSettings() {
        return cameraSettings;
    }

    public void setCameraSettings(CameraSettings cameraSettings) {
        this.cameraSettings = cameraSettings;
    }

    public void setFramingRectSize(Size size) {
        framingRectSize = size;
    }

    public Size getFramingRectSize() {
        return framingRectSize;
    }

    /** Whether the preview runs. */
    public boolean isPreviewActive() {
        return previewActive;
    }
}
