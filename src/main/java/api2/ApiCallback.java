package api2;

import cn.valririo.www.http.vo.ApiRespondData;

/** Answer of one typed ApiRequest. */
public interface ApiCallback<T> {
    void success(ApiRespondData<T> response);

    void error(ApiRespondData<T> response);
}
