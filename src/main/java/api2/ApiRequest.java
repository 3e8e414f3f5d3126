package api2;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;

/**
 * POSTs its params as JSON and parses the answer into ApiRespondData, the "result" as resultClass.
 * The answer goes to the response listener, else the callback, else the bus (by tag).
 */
public class ApiRequest<T> extends Request<ApiRespondData> {
    private static final AtomicLong TAG_SEQ = new AtomicLong();
    /** Dates go and come as "yyyy-MM-dd HH:mm:ss", the form the app sends them in (DateUtil2.formatDefault). */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private final Map<String, Object> params;
    private final Class<T> resultClass;
    private final String tag;
    private ApiCallback<T> callback;
    private Response.Listener<ApiRespondData> responseListener;
    private Response.ErrorListener errorListener;
    private final Map<String, String> headers = new HashMap<>();

    public ApiRequest(String url, Map<String, ?> params, Class<T> resultClass, String tag) {
        super(Method.POST, url, null);
        this.params = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        this.resultClass = resultClass;
        this.tag = tag;
        setTag(tag);
        setRetryPolicy(defaultRetryPolicy());
        headers.putAll(ApiConfig.headers);
    }

    /** A signed request: body (the parameters' JSON encrypted, as sign-in sends it) goes with the params as "content". */
    public ApiRequest(String url, Map<String, ?> params, Class<T> resultClass, String tag, String body) {
        this(url, params, resultClass, tag);
        if (body != null) {
            this.params.put("content", body);
        }
    }

    public ApiRequest(String url, Map<String, ?> params, Class<T> resultClass, String tag, ApiCallback<T> callback) {
        this(url, params, resultClass, tag);
        this.callback = callback;
    }

    public static DefaultRetryPolicy defaultRetryPolicy() {
        return new DefaultRetryPolicy(15000, 0, 1f);
    }

    /** Waits while the server holds the answer until the customer has paid. */
    public static DefaultRetryPolicy waitRetryPolicy() {
        return new DefaultRetryPolicy(60000, 0, 1f);
    }

    /** A tag no other request carries. */
    public static String requestTag() {
        return "request-" + TAG_SEQ.incrementAndGet();
    }

    public ApiRequest<T> setResponseListener(Response.Listener<ApiRespondData> listener) {
        this.responseListener = listener;
        return this;
    }

    public ApiRequest<T> setSuccessListener(Response.Listener<ApiRespondData> listener) {
        return setResponseListener(listener);
    }

    /** The answer typed by this request's result class. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ApiRequest<T> onSuccess(Response.Listener<? super ApiRespondData<T>> listener) {
        return setResponseListener((Response.Listener) listener);
    }

    /** A network error goes to this listener, not to the response listener. */
    public ApiRequest<T> setErrorListener(Response.ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public ApiRequest<T> onError(Response.ErrorListener listener) {
        return setErrorListener(listener);
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    /** The JSON body this request sends. */
    public String getRequestData() {
        return GSON.toJson(params);
    }

    @Override
    public byte[] getBody() {
        return GSON.toJson(params).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<ApiRespondData> parseNetworkResponse(NetworkResponse response) {
        try {
            String raw = new String(response.data, StandardCharsets.UTF_8);
            return Response.success(parse(raw), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @SuppressWarnings("unchecked")
    ApiRespondData<T> parse(String raw) throws Exception {
        JSONObject json = new JSONObject(raw);
        ApiRespondData<T> data = new ApiRespondData<>();
        data.setTag(tag);
        data.setRequestMap(params);
        data.setRaw(raw);
        data.setRawJson(json);
        data.setSuccess("success".equalsIgnoreCase(json.optString("status")));
        if (json.has("errorCode") && !json.isNull("errorCode")) {
            data.setErrorCode(json.getInt("errorCode"));
        }
        JSONArray messages = json.optJSONArray("messages");
        if (messages != null) {
            String[] list = new String[messages.length()];
            for (int i = 0; i < list.length; i++) {
                list[i] = messages.optString(i);
            }
            data.setMessages(list);
        }
        if (json.has("result") && !json.isNull("result")) {
            Object result = json.get("result");
            // When "result" holds the items and one object is asked for: a page class (one with a
            // list, as {"result":[...],"totalCount":n}) is read from "data", any other from the first item.
            if (resultClass != null && resultClass != Object.class && result instanceof JSONArray
                    && !resultClass.isArray() && !Collection.class.isAssignableFrom(resultClass)) {
                result = isPage(resultClass) ? page(json.optJSONObject("data"), resultClass) : ((JSONArray) result).opt(0);
            }
            if (result == null) {
                return data;
            }
            // Without a result class the result stays the answer's own JSON value, an object as a Map.
            data.setResult(resultClass == null ? (T) (result instanceof JSONObject ? GSON.fromJson(result.toString(), Map.class) : result)
                    : GSON.fromJson(result.toString(), resultClass));
        }
        return data;
    }

    /** The page's items also under the name of the page class's list (sdkCustomers, appointments ...). */
    private static JSONObject page(JSONObject page, Class<?> type) throws Exception {
        if (page != null) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (isList(field.getType()) && !page.has(field.getName())) {
                    page.put(field.getName(), page.opt("result"));
                }
            }
        }
        return page;
    }

    /** A list of items: a collection, or an array of objects other than texts. */
    private static boolean isList(Class<?> type) {
        return Collection.class.isAssignableFrom(type)
                || (type.isArray() && !type.getComponentType().isPrimitive() && type.getComponentType() != String.class);
    }

    private static boolean isPage(Class<?> type) {
        for (java.lang.reflect.Field field : type.getDeclaredFields()) {
            if (isList(field.getType())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void deliverResponse(ApiRespondData response) {
        deliver(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
            return;
        }
        ApiRespondData<T> data = new ApiRespondData<>();
        data.setTag(tag);
        data.setSuccess(false);
        data.setVolleyError(error);
        deliver(data);
    }

    @SuppressWarnings("unchecked")
    private void deliver(ApiRespondData response) {
        if (responseListener != null) {
            responseListener.onResponse(response);
        } else if (callback != null) {
            if (response.getVolleyError() == null) {
                callback.success(response);
            } else {
                callback.error(response);
            }
        } else {
            BusProvider.getInstance().post(response);
        }
    }
}
