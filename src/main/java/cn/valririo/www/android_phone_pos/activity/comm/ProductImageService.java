package cn.valririo.www.android_phone_pos.activity.comm;

import android.util.Base64;

import com.android.volley.toolbox.RequestFuture;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import api2.ApiConfig;
import api2.ApiRequest;
import app.callback.ApiCallback;
import app.callback.HttpClient;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;

/**
 * Sends pictures to the cloud's image store under an object key (productImages/&lt;user&gt;/&lt;uid&gt;.jpg),
 * and asks the cloud for the colors and sizes of clothing products.
 */
public class ProductImageService {
    public static final ProductImageService INSTANCE = new ProductImageService();
    public static final ProductImageService instance = INSTANCE;

    private static ApiRequest<Object> uploadRequest(String key, String path) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("key", key);
        try {
            params.put("content", Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP));
        } catch (Exception e) {
            params.put("content", "");
        }
        return new ApiRequest<>(ApiConfig.buildUrl("pos/v1/productImage/upload"), params, null, ApiRequest.requestTag());
    }

    /** Uploads the file; the answer is waited for through the future. */
    public static RequestFuture<ApiRespondData> upload(String key, String path) {
        RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
        ApiRequest<Object> request = uploadRequest(key, path);
        request.setResponseListener(future);
        ManagerApp.getRequestQueue().add(request);
        return future;
    }

    public static RequestFuture<ApiRespondData> uploadImage(String key, String path) {
        return upload(key, path);
    }

    /** Uploads the file; the callback's success hears the server's answer, its error a network failure. */
    public void upload(String key, String path, ApiCallback callback) {
        ApiRequest<Object> request = uploadRequest(key, path);
        request.setResponseListener(data -> HttpClient.deliver(data, callback));
        ManagerApp.getRequestQueue().add(request);
    }

    public void uploadImage(String key, String path, ApiCallback callback) {
        upload(key, path, callback);
    }

    /** Adds a color (type 1) or size (type 2) to the cloud; the answer is posted with the tag. */
    public static void addColorSize(String name, int type, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("name", name);
        params.put("type", type);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/productColorSize/add"), params,
                cn.garravan.valririo.sync.entity.SyncProductColorSizeBase.class, tag));
    }

    /** Looks a color (type 1) or size (type 2) up by name in the cloud; the answer (the one found, or none) is posted with the tag. */
    public static void queryColorSize(String name, int type, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("name", name);
        params.put("type", type);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/productColorSize/query"), params,
                cn.garravan.valririo.sync.entity.SyncProductColorSizeBase.class, tag));
    }
}
