package api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import api2.ApiConfig;
import app.callback.ApiCallback;
import app.callback.HttpClient;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.mo.PrepaidCardUseLog;

/** The store's prepaid (stored-value) cards on the server. */
public class PrepaidCardApi {

    /** The card of the number or keyword; the callback gets it as the result. */
    public static void queryPrepaidCard(Context context, String keyword, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cardNumber", keyword);
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/prepaidCard/queryPrepaidCard"), null, context, params,
                PrepaidCard.class, null, null, callback);
    }

    /** The card's use history (result PrepaidCardUseLog[]). */
    public static void queryUseLogs(Context context, String cardNumber, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cardNumber", cardNumber);
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/prepaidCard/queryUseLogs"), null, context, params,
                PrepaidCardUseLog[].class, null, null, callback);
    }
}
