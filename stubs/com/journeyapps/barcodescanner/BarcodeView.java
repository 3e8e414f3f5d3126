// Stand-in for zxing-android-embedded's BarcodeView (an AAR Maven can't put on the class path): no camera; it
// keeps the scan frame size, the camera settings and whether its preview runs.
package com.journeyapps.barcodescanner;

import scanner.FramingSize;
import ya.i_2;

public class BarcodeView {
    private FramingSize framingRectSize;
    boolean previewActive;
    private i_2 cameraSettings = new i_2();

    public i_2 getCameraSettings() {
        return cameraSettings;
    }

    public void setCameraSettings(i_2 cameraSettings) {
        this.cameraSettings = cameraSettings;
    }

    /** Settings under the library's full name: the camera they ask for. */
    public void setCameraSettings(camera.CameraSettings settings) {
        cameraSettings.setRequestedCameraId(settings.getRequestedCameraId());
    }

    public void setFramingRectSize(FramingSize size) {
        framingRectSize = size;
    }

    public FramingSize getFramingRectSize() {
        return framingRectSize;
    }

    /** Whether the preview runs (the library's short name). */
    public boolean t() {
        return previewActive;
    }
}
