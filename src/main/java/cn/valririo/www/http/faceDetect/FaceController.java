package cn.valririo.www.http.faceDetect;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api2.ApiConfig;
import api2.ApiRequest;
import cn.valririo.www.app.ManagerApp;

import cn.garravan.valririo.sync.entity.FaceConfigModel;

/**
 * Face recognition state shared by the face APIs: the detection config, the face groups searched
 * and the thresholds.
 */
public class FaceController {
    /** Lowest candidate confidence taken as a match. */
    public static final float DEFAULT_THRESHOLD = 80f;
    /** Photos taken per detection; SettingsLoader sets it from the detect level. */
    public static int DETECT_PHOTO_CNT = 3;

    /** The camera frame size face detection works on. */
    public static final int TARGET_WIDTH = 640;
    public static final int TARGET_HEIGHT = 480;
    /** A face narrower than this share of the picture is too far away. */
    public static final float THRESHOLD_CAPTURE_WIDTH_DIV = 0.2f;
    /** A face's centre must lie inside the picture less 1/MARGIN_MIN_DIV at each edge. */
    public static final int MARGIN_MIN_DIV = 6;
    /** Whether face recognition is paid for by points (with the VIP check) rather than by counted uses. */
    public static boolean billByPoint;

    public static FaceConfigModel faceConfigModel;
    public static List<String> group_ids = new ArrayList<>();

    /** Gives the detection a config when none was loaded. */
    public static void initFaceConfig() {
        if (faceConfigModel == null) {
            faceConfigModel = new FaceConfigModel();
        }
    }

    /** Gives the search its group list when none was loaded. */
    public static void initConfig() {
        if (group_ids == null) {
            group_ids = new ArrayList<>();
        }
    }

    /** Sends the photo of a face search to the server with the customer it matched ("0" when none). */
    public static void addCustomerImageRecognition(Bitmap bitmap, String customerUid) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl,
                "pos/v1/customer/addCustomerImageRecognition"), params, Object.class, ApiRequest.requestTag()));
    }

    public static boolean isBillByPoint() {
        return billByPoint;
    }

    /** Asks the server how many recognitions remain and keeps the answer in the settings. */
    public static void searchRecognitionRemainingTime() {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl,
                "pos/v1/ai/searchRecognitionRemainingTime"), params, Long.class, ApiRequest.requestTag())
                .setResponseListener(response -> {
                    if (response.isSuccess() && response.getResult() != null) {
                        app.settings.AppSettings.setImageRecognitionRemainingTimes((Long) response.getResult());
                    }
                }));
    }
}
