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
}
