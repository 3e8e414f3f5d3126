// Stand-in for the scanner library's camera settings under its shortened name (an AAR Maven can't put on the class
// path): the requested camera (k, camera.CameraSettings under its full name), autofocus (i) and focus mode (j).
package ya;

public class i_2 extends camera.CameraSettings {
    public enum a_2 { AUTO, CONTINUOUS }

    private boolean autoFocusEnabled = true;
    private a_2 focusMode = a_2.AUTO;

    public void k(int requestedCameraId) {
        setRequestedCameraId(requestedCameraId);
    }

    public void i(boolean autoFocusEnabled) {
        this.autoFocusEnabled = autoFocusEnabled;
    }

    public void j(a_2 focusMode) {
        this.focusMode = focusMode;
    }
}
