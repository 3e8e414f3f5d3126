// Stand-in for zxing-android-embedded's camera settings (an AAR Maven can't put on the class path): the camera the
// scanner asks for (-1: the default one), autofocus and the focus mode.
package com.journeyapps.barcodescanner.camera;

public class CameraSettings {
    public enum FocusMode { AUTO, CONTINUOUS }

    private int requestedCameraId = -1;
    private boolean autoFocusEnabled = true;
    private FocusMode focusMode = FocusMode.AUTO;

    public int getRequestedCameraId() {
        return requestedCameraId;
    }

    public void setRequestedCameraId(int requestedCameraId) {
        this.requestedCameraId = requestedCameraId;
    }

    public void setAutoFocusEnabled(boolean autoFocusEnabled) {
        this.autoFocusEnabled = autoFocusEnabled;
    }

    public void setFocusMode(FocusMode focusMode) {
        this.focusMode = focusMode;
    }
}
