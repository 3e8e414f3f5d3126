// Stand-in for the scanner library's camera settings under its shortened name (an AAR Maven can't put on the class
// path): the requested camera (k), autofocus (i) and focus mode (j).
package ya;

public class i_2 {
    public enum a_2 { AUTO, CONTINUOUS }

    private int requestedCameraId = -1;
    private boolean autoFocusEnabled = true;
    private a_2 focusMode = a_2.AUTO;

    public void k(int requestedCameraId) {
        this.requestedCameraId = requestedCameraId;
    }

    public void i(boolean autoFocusEnabled) {
        this.autoFocusEnabled = autoFocusEnabled;
    }

    public void j(a_2 focusMode) {
        this.focusMode = focusMode;
    }
}
