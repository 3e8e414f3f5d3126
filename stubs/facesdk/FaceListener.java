// Stand-in for the offline face recognition SDK's result listener (the face SDK is not served).
package facesdk;

public interface FaceListener {
    void onResult(boolean success, String message);
}
