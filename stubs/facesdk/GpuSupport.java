// Stand-in for the offline face recognition SDK's engine (the face SDK and its models are not served): no model is on this machine, so init reports
// the model missing, detection and recognition answer an error, and features pushed are only kept.
package facesdk;

import android.content.Context;

import com.pospalface.bean.FeatureWithFaceID;
import com.pospalface.bean.model.FaceModel;
import com.pospalface.bean.request.FaceDetect;
import com.pospalface.bean.request.FaceGetFeature;
import com.pospalface.bean.request.FaceRecognize;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GpuSupport {
    public static boolean isInitializing;
    private static final Map<String, byte[]> features = new LinkedHashMap<>();

    public static void init(Context context, FaceModel model, FaceInitListener listener) {
        listener.mooelNotExist(model);
    }

    public static void detect(Context context, FaceDetect request, FaceCallback callback) {
        callback.error("face SDK not available");
    }

    public static void recognize(Context context, FaceRecognize request, FaceCallback callback) {
        callback.error("face SDK not available");
    }

    public static void extractFeature(Context context, FaceGetFeature request, FaceCallback callback) {
        callback.error("face SDK not available");
    }

    /** Keeps the features; 0 as the SDK answers when all were taken. */
    public static synchronized int pushFeatures(List<FeatureWithFaceID> values) {
        for (FeatureWithFaceID value : values) {
            features.put(value.faceID, value.feature);
        }
        return 0;
    }

    public static synchronized void deleteFeature(String faceID) {
        features.remove(faceID);
    }

    public static synchronized void clearFeatures() {
        features.clear();
    }

    public static String getModelVersion() {
        return null;
    }

    public static String getSdkVersion() {
        return null;
    }

    public static void release() {
        clearFeatures();
    }
}
