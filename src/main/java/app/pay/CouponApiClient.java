package app.pay;

import java.util.HashMap;
import java.util.Map;

import api2.ApiConfig;
import api2.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.outerCoupon.ThirdCouponTypeResponse;

/**
 * The outer (platform) coupon look-ups of the coupon screens: what kind of code was scanned, and
 * the codes an outer coupon stands for.
 */
public class CouponApiClient {

    private static <T> ApiRequest<T> send(String method, Map<String, Object> params, Class<T> resultClass, String tag) {
        ApiRequest<T> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.apiHost, method), params, resultClass,
                tag == null ? ApiRequest.requestTag() : tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** The source of a scanned code (result ThirdCouponTypeResponse). */
    public static ApiRequest<ThirdCouponTypeResponse> queryCouponType(String code, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("code", code);
        return send("thirdPartyCoupon/queryCouponType", params, ThirdCouponTypeResponse.class, tag);
    }

    /** Checks an outer coupon's code with its platform (result: the codes it stands for). */
    public static ApiRequest<String[]> validOuterCoupon(String code, Integer type, int sourceType, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("code", code);
        if (type != null) {
            params.put("type", type);
        }
        params.put("sourceType", sourceType);
        return send("thirdPartyCoupon/validOuterCoupon", params, String[].class, tag);
    }

    /** The source type of a scanned outer coupon code (result: the type's number as text). */
    public static ApiRequest<String> queryCouponSourceType(String code, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("code", code);
        return send("thirdPartyCoupon/queryCouponSourceType", params, String.class, tag);
    }

    /** Cancels (reverses) one used outer coupon of the source type. */
    public static ApiRequest<Object> cancelCoupon(String code, int type, int sourceType, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("code", code);
        params.put("type", type);
        params.put("sourceType", sourceType);
        return send("thirdPartyCoupon/cancelCoupon", params, Object.class, tag);
    }

    /** Cancels used outer coupons in one batch; the answer's result lists each code's cancelResultList entry. */
    public static ApiRequest<Object> cancelCoupons(java.util.Set<String> codes, long requestTimestamp, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("codes", new java.util.ArrayList<>(codes));
        params.put("requestTimestamp", requestTimestamp);
        return send("thirdPartyCoupon/cancelCoupons", params, Object.class, tag);
    }
}
