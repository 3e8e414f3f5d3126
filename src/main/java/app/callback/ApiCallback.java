package app.callback;

import cn.valririo.www.http.vo.ApiRespondData;

/** Answer of one request sent through HttpClient. */
public interface ApiCallback {
    void success(ApiRespondData response);

    void error(ApiRespondData response);
}
