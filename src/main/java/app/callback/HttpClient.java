/*
 * Builds an ApiRequest from a URL, parameters and options, adds it to the app's shared request
 * queue, and routes its answer to an ApiCallback. Each public overload fills in defaults and calls
 * the private request: requestType 0, and no headers, retry policy or body unless they are given.
 * Without a tag, a request is tagged with its context's class name and identity hash, or with
 * ApiRequest.requestTag() when there is no context, so cancelAll(context) can drop that context's
 * requests. The response listener stamps requestType on the answer, then deliver chooses success
 * or error.
 */
package app.callback;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
        // Passes requestType 0, so a callback shared by these requests cannot tell them apart by
        // type.
        request(url, headers, context, requestData, resultClass, tag, 0, retryPolicy, null, callback);
    }

    /** requestType goes back on the answer, so one callback can tell its requests apart. */
    public static <T> void request(String url, Context context, Map<String, ?> requestData, Class<T> resultClass,
                                   int requestType, ApiCallback callback) {
        request(url, null, context, requestData, resultClass, null, requestType, null, null, callback);
    }

    public static <T> void request(String url, Context context, Map<String, ?> requestData, Class<T> resultClass,
                                   int requestType, ApiCallback callback, RetryPolicy retryPolicy) {
        request(url, null, context, requestData, resultClass, null, requestType, retryPolicy, null, callback);
    }

    public static <T> void request(String url, String tag, Context context, Map<String, ?> requestData, Class<T> resultClass,
                                   int requestType, RetryPolicy retryPolicy, ApiCallback callback) {
        request(url, null, context, requestData, resultClass, tag, requestType, retryPolicy, null, callback);
    }

    public static <T> void request(String url, Context context, Map<String, ?> requestData, Class<T> resultClass,
                                   int requestType, ApiCallback callback, String tag) {
        request(url, null, context, requestData, resultClass, tag, requestType, null, null, callback);
    }

    /** A signed request: body (the parameters' JSON encrypted) goes with the params as "content". */
    public static <T> void postJson(String url, Context context, Map<String, ?> requestData, Class<T> resultClass,
                                    String tag, String body, ApiCallback callback) {
        request(url, null, context, requestData, resultClass, tag, 0, null, body, callback);
    }

    /** Drops the requests still waiting that were sent for this context (without a tag of their own). */
    public static void cancelAll(Context context) {
        // Rebuilt from the same context instance, so it matches the tags that request gave
        // untagged calls; a request sent with its own tag is left queued.
        final String tag = contextTag(context);
        ManagerApp.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return tag.equals(request.getTag());
            }
        });
    }

    private static String contextTag(Context context) {
        // Uses the identity hash rather than hashCode, so two instances of one screen class
        // usually get different tags, and cancelling one leaves the other's requests running.
        return context.getClass().getName() + "@" + System.identityHashCode(context);
    }

    private static <T> void request(String url, Map<String, String> headers, Context context, Map<String, ?> requestData, Class<T> resultClass,
                                    String tag, final int requestType, RetryPolicy retryPolicy, String body, final ApiCallback callback) {
        // An explicit tag wins; only when it is absent does the context, or its absence, choose
        // the tag.
        if (tag == null) {
            tag = context == null ? ApiRequest.requestTag() : contextTag(context);
        }
        ApiRequest<T> request = new ApiRequest<>(url, requestData, resultClass, tag, body);
        if (headers != null) {
            request.setHeaders(headers);
        }
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        // The listener runs later, once the queue has an answer; request returns before any
        // callback fires.
        request.setResponseListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData response) {
                // Set before deliver, so the callback sees the type in both success and error.
                response.setRequestType(requestType);
                deliver(response, callback);
            }
        });
        ManagerApp.getRequestQueue().add(request);
    }

    /** An answer the server gave goes to the callback's success(), a network or parse failure to its error(). */
    public static void deliver(ApiRespondData response, ApiCallback callback) {
        // The choice rests only on the Volley error attached to the answer, not on any status
        // inside the answer's data.
        if (response.getVolleyError() == null) {
            callback.success(response);
        } else {
            callback.error(response);
        }
    }
}
