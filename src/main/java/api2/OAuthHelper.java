package api2;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.app.ManagerApp;

/** Opens the cloud's web pages for this device: a device token, then the page's address signed in by it. */
public class OAuthHelper {

    /** Asks for a device token (result the token text) under the tag. */
    public static ApiRequest<String> requestToken(String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        ApiRequest<String> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/oauth/getDeviceToken"), params, String.class, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** The address of the cloud page at path (already encoded), signed in by the device token. */
    public static String buildTokenUrl(String token, String path) {
        return ApiConfig.buildUrl(ApiConfig.baseUrl, "oauth/deviceTokenLogin") + "?token=" + token + "&returnUrl=" + path;
    }
}
