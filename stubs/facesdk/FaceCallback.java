// Stand-in for the offline face recognition SDK's callback (the face SDK is not served).
package facesdk;

public interface FaceCallback {
    void success();

    void error(String message);
}
