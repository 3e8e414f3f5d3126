/*
 * The body string is sent as given, UTF-8 encoded. The request's tag goes on the Volley request
 * and on every result, so one callback can tell requests apart and queued requests can be
 * cancelled by tag.
 */
package net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

import app.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;

/**
 * POSTs a ready-made form body; any answer goes to the callback's success with its raw text, a
 * network failure to its error.
 */
public class ApiRequest<T> extends Request<ApiRespondData> {
    private final String body;
    private final String tag;
    private final ApiCallback callback;

    public ApiRequest(String url, String body, String tag, Class<T> resultClass, ApiCallback callback) {
        // No error listener is passed, since deliverError below is overridden and reports to the
        // callback instead.
        super(Method.POST, url, null);
        this.body = body;
        this.tag = tag;
        this.callback = callback;
        setTag(tag);
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<ApiRespondData> parseNetworkResponse(NetworkResponse response) {
        ApiRespondData data = new ApiRespondData();
        data.setTag(tag);
        // A response reaching here is marked successful without its content being read; judging
        // the raw text is the callback's work.
        data.setSuccess(true);
        data.setRaw(new String(response.data, StandardCharsets.UTF_8));
        return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(ApiRespondData response) {
        callback.success(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        ApiRespondData data = new ApiRespondData();
        data.setTag(tag);
        // A failure carries the VolleyError and the tag but no raw text.
        data.setVolleyError(error);
        callback.error(data);
    }
}
