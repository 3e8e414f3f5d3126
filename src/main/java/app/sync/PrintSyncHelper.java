package app.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api2.ApiConfig;
import api2.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;

/**
 * Keeps the server's copy of the hung orders in step: uploads a hung order's products (in pages)
 * and deletes the order numbers of hung and self-service orders once they are settled.
 */
public class PrintSyncHelper {

    /** Uploads the products of hung order sameId/uid, size at a time, starting at index start. */
    public static void uploadHangProducts(String sameId, String uid, int start, int size, List<Product> products) {
        if (products == null) {
            return;
        }
        for (int from = start; from < products.size(); from += size) {
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            params.put("sameId", sameId);
            params.put("uid", uid);
            params.put("products", new ArrayList<>(products.subList(from, Math.min(from + size, products.size()))));
            send("hangOrder/uploadProducts", params);
        }
    }

    public static void deleteHangOrderNo(String sameId) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("sameId", sameId);
        send("hangOrder/delete", params);
    }

    public static void deleteSelfOrderNos(List<String> selfOrderNos) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("selfOrderNos", selfOrderNos);
        send("selfOrder/deleteNos", params);
    }

    private static void send(String method, Map<String, Object> params) {
        ApiRequest<Object> req = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.apiHost, method), params, null, method);
        req.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(req);
    }
}
