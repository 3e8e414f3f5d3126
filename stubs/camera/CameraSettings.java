// Stand-in for zxing-android-embedded's camera settings (an AAR Maven can't put on the class path): the camera the
// scanner asks for (-1: the default one).
package camera;

public class CameraSettings {
    private int requestedCameraId = -1;

    public int getRequestedCameraId() {
        return requestedCameraId;
    }

    public void setRequestedCameraId(int requestedCameraId) {
        this.requestedCameraId = requestedCameraId;
    }
}
