package app.callback;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import java.util.Map;

import api2.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;

/** Sends API requests and hands each answer to its ApiCallback. */
public class HttpClient {

    public static <T> void request(String url, Map<String, String> headers, Context context, Map<String, ?> requestData,
                                   Class<T> resultClass, String tag, RetryPolicy retryPolicy, final ApiCallback callback) {
        request(url, headers, requestData, resultClass, tag, 0, retryPolicy, callback);
    }

    /** requestType goes back on the answer, so one callback can tell its requests apart. */
    public static <T> void request(String url, Context context, Map<String, ?> requestData, Class<T> resultClass,
                                   int requestType, ApiCallback callback) {
        request(url, null, requestData, resultClass, null, requestType, null, callback);
    }

    public static <T> void request(String url, Context context, Map<String, ?> requestData, Class<T> resultClass,
                                   int requestType, ApiCallback callback, RetryPolicy retryPolicy) {
        request(url, null, requestData, resultClass, null, requestType, retryPolicy, callback);
    }

    public static <T> void request(String url, String tag, Context context, Map<String, ?> requestData, Class<T> resultClass,
                                   int requestType, RetryPolicy retryPolicy, ApiCallback callback) {
        request(url, null, requestData, resultClass, tag, requestType, retryPolicy, callback);
    }

    private static <T> void request(String url, Map<String, String> headers, Map<String, ?> requestData, Class<T> resultClass,
                                    String tag, final int requestType, RetryPolicy retryPolicy, final ApiCallback callback) {
        ApiRequest<T> request = new ApiRequest<>(url, requestData, resultClass, tag == null ? ApiRequest.requestTag() : tag);
        if (headers != null) {
            request.setHeaders(headers);
        }
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        request.setResponseListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData response) {
                response.setRequestType(requestType);
                if (response.isSuccess()) {
                    callback.success(response);
                } else {
                    callback.error(response);
                }
            }
        });
        ManagerApp.getRequestQueue().add(request);
    }
}
