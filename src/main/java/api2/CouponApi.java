package api2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.CouponInfo;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.outerCoupon.ThirdCouponSuitableDetail;

/**
 * The group-buy coupon service (first version): the coupons chosen for the sale, the consume
 * answers, and the redeem and cancel requests.
 * <p>Callers' other names (joined here): prepareCoupons, preparedCoupons, coupons, usedCoupons → usePrepareCoupons;
 * consumeResponses, consumeResponse → listAfterConsume; cancelThirdCoupon →
 * ThirdPartyCouponApi.cancelCoupon.
 */
public class CouponApi {
    /** The prepared coupons chosen for the current sale. */
    public static List<UsePrepareCoupon> usePrepareCoupons = new ArrayList<>();
    /** The answers of the coupons consumed for the current sale. */
    public static List<ApiRespondData<ConsumeCouponResponseDTO>> listAfterConsume = new ArrayList<>();

    /** The order the coupons are redeemed on. */
    public static Map<String, Object> orderParamOf(String sn) {
        Map<String, Object> params = new HashMap<>();
        params.put("valririoOrderNo", sn);
        return params;
    }

    /** What the coupon with this code may be used on. */
    public static ApiRequest<ThirdCouponSuitableDetail> querySuitableDetails(String payMethodCode, String code) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("payMethodCode", payMethodCode);
        params.put("code", code);
        return send("thirdPartyCoupon/querySuitableDetails", params, ThirdCouponSuitableDetail.class);
    }

    /** Redeems the coupons with the pay method on the order. */
    public static ApiRequest<ConsumeCouponResponseDTO> redeemCoupons(String payMethodCode, List<CouponInfo> coupons, Map<String, Object> orderParams) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.putAll(orderParams);
        params.put("payMethodCode", payMethodCode);
        params.put("couponInfoList", coupons);
        return send("thirdPartyCoupon/redeem", params, ConsumeCouponResponseDTO.class);
    }

    /** Cancels the coupons used on a table's pending order. */
    public static ApiRequest<Object> cancelOrderCoupons(long pendingOrderUid, long tableUid, String localOrderNo) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("pendingOrderUid", pendingOrderUid);
        params.put("tableUid", tableUid);
        params.put("localOrderNo", localOrderNo);
        return send("thirdPartyCoupon/cancelOrderCoupons", params, null);
    }

    /** Cancels the coupons paid with the pay method on a web order (CouponCancelOrderResponse[], one per coupon). */
    public static ApiRequest<cn.valririo.www.mo.couponPaySwitch.CouponCancelOrderResponse[]> cancelOrder(String payMethodCode, String orderNo, String localOrderNo) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("payMethodCode", payMethodCode);
        params.put("orderNo", orderNo);
        params.put("localOrderNo", localOrderNo);
        return send("thirdPartyCoupon/cancelOrder", params, cn.valririo.www.mo.couponPaySwitch.CouponCancelOrderResponse[].class);
    }

    /** Reports a receipt hung on this device, so that the coupons on it stay held for it. */
    public static ApiRequest<Object> reportHangReceipt(cn.valririo.www.mo.HangReceipt hangReceipt) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("sameId", hangReceipt.getSameId());
        params.put("uid", hangReceipt.getUid());
        return send("hangReceipt/report", params, null);
    }

    /** Reports an error met while handling coupons or hung orders, with its code. */
    public static ApiRequest<Object> reportError(String message, String code, Object detail, String orderNo) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("message", message);
        params.put("code", code);
        params.put("detail", detail);
        params.put("orderNo", orderNo);
        return send("error/report", params, null);
    }

    /** Cancels a third-party coupon paid with the pay method, by the local order number of its payment. */
    public static ApiRequest<cn.valririo.www.mo.couponPaySwitch.CancelCouponDetailResponseDTO> cancelThirdCoupon(String payMethodCode, String localOrderNo) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("payMethodCode", payMethodCode);
        params.put("localOrderNo", localOrderNo);
        return send("thirdPartyCoupon/cancelThirdCoupon", params, cn.valririo.www.mo.couponPaySwitch.CancelCouponDetailResponseDTO.class);
    }

    private static <T> ApiRequest<T> send(String method, Map<String, Object> params, Class<T> resultClass) {
        ApiRequest<T> req = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.apiHost, method), params, resultClass, method);
        req.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(req);
        return req;
    }
}
