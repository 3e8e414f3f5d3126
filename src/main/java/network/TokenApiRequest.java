package network;

import com.android.volley.toolbox.RequestFuture;

import java.util.Collections;
import java.util.Map;

import api2.ApiRequest;

/** A request made on behalf of the signed-in account: its access token goes in the header, and the answer to the future. */
public class TokenApiRequest<T> extends ApiRequest<T> {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public TokenApiRequest(String url, Map<String, ?> params, Class<T> resultClass, RequestFuture future, String accessToken) {
        super(url, params, resultClass, ApiRequest.requestTag());
        setHeaders(Collections.singletonMap("accessToken", accessToken));
        setResponseListener(future);
        setErrorListener(future);
    }
}
