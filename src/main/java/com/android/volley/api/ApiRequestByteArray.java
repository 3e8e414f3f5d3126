/*
 * Makes a Volley request whose result is the raw response body. The params map serves as the form
 * fields, the bytes are wrapped with cache entries parsed from the headers, and deliverResponse
 * hands them to the listener on Volley's delivery thread.
 */
package com.android.volley.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/** Sends its params as a form and hands the raw answer body to the listener. */
public class ApiRequestByteArray extends Request<byte[]> {
    private final ApiRequestParams params;
    private final Response.Listener<byte[]> listener;

    public ApiRequestByteArray(int method, String url, ApiRequestParams params,
                               Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes these into the request body for POST and PUT.
        return params;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
