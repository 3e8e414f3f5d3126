/*
 * Builds HTTP requests for coupon validation, payment, ticket and order refunds, and ticket
 * queries. Each one copies ApiConfig.commonParams, adds its own fields and is added to the app
 * request queue. Void refund methods return nothing and pass the caller's tag to ApiRequest. Query
 * methods return the queued request so the caller can attach listeners. The Routed methods choose
 * between an older endpoint and refundPaymentByOrder using SettingsLoader.useNewRefundApi.
 * refundOnlinePayment chooses between two routed methods by whether a web order number is present.
 */
package app.pay;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ClientRefundProductOrderItemInfoDTO;
import cn.valririo.www.vo.PostBackParameter;
import cn.valririo.www.vo.QueryTicketPagesResult;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.web_order.ProductOrderRefundExtra;
import cn.valririo.www.vo.web_order.Productorder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import api2.ApiConfig;
import api2.ApiRequest;
import app.callback.PayListener;
import app.data.SettingsLoader;
import app.db.OrderDao;

/**
 * 退款相关的API请求：优惠券校验、退款、查询小票等。
 */
public class RefundApi {

    /**
     * Outcomes reach the listener as follows. success() runs only when the call succeeds and the
     * raw JSON has "result" true. error("") runs when result is false, missing or unreadable. A
     * failed response passes the server's messages, and a transport error passes the Volley error
     * text. A null listener is allowed and simply drops the outcome.
     */
    public static void validateCoupon(String couponCode, final PayListener listener) {
        String url = ApiConfig.buildUrl(ApiConfig.couponUrl, "couponUniversal/valid");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("sn", couponCode);
        ApiRequest request = new ApiRequest<>(url, map, null, null);
        ManagerApp.getRequestQueue().add(request);
        request.setResponseListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(respondData.getRaw());
                        // getBoolean throws when "result" is missing or cannot be read as a
                        // boolean, which lands in the catch below as error("").
                        boolean result = jsonObject.getBoolean("result");
                        if (result) {
                            if (listener != null) {
                                listener.success();
                            }
                        } else {
                            if (listener != null) {
                                listener.error("");
                            }
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.error("");
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.error(respondData.getAllErrorMessage());
                    }
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (listener != null) {
                    listener.error(ApiRespondData.getVolleyErrorString(volleyError));
                }

            }
        });
    }

    /**
     * Older refund endpoint. A non-empty localOrderNo is sent alone; otherwise the payment id is
     * sent as a string. The amount goes through formatAmount, whereas refundPaymentByOrder sends
     * the BigDecimal as is.
     */
    public static void refundPaymentById(String localOrderNo, long id, BigDecimal totalAmount, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.paymentUrl, "/pos/v1/UnifiedPayment/refund");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        if (TextUtils.isEmpty(localOrderNo)) {
            map.put("paymentId", String.valueOf(id));
        } else {
            map.put("localOrderNo", localOrderNo);
        }
        map.put("totalAmount", NumberUtil2.formatAmount(totalAmount));

        ApiRequest<Object> request = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Uses the order-based endpoint when useNewRefundApi is set. The older path reads only
     * localOrderNo, id and totalAmount, so orderNo, payType and extra are ignored there.
     */
    public static void refundPaymentRouted(String localOrderNo, String orderNo, Long id, Integer payType, BigDecimal totalAmount, String tag, ProductOrderRefundExtra extra) {
        if (SettingsLoader.useNewRefundApi) {
            refundPaymentByOrder(localOrderNo, orderNo, id, payType, totalAmount, tag, extra);
        } else {
            refundPaymentById(localOrderNo, id, totalAmount, tag);
        }
    }

    /**
     * Identifies the payment by the first key present: localOrderNo, else webOrderNo, else
     * paymentId together with paymethodCode. For example, an empty localOrderNo with webOrderNo
     * "W1" sends only webOrderNo. In every case payType still selects the payment URL.
     */
    public static void refundPaymentByOrder(String localOrderNo, String webOrderNo, Long paymentId, Integer payType, BigDecimal totalAmount, String tag, ProductOrderRefundExtra extra) {
        String url = ApiConfig.buildPaymentUrl(payType, "/payment/refund");

        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        if (StringUtil.isNotEmpty(localOrderNo)) {
            map.put("localOrderNo", localOrderNo);
        } else if (StringUtil.isNotEmpty(webOrderNo)) {
            map.put("webOrderNo", webOrderNo);
        } else {
            map.put("paymentId", paymentId);
            map.put("paymethodCode", payType);
        }

        // Order type, order uid and trade type are sent only when extra is non-null.
        if (extra != null) {
            map.put("orderType", extra.getOrderType());
            map.put("orderUid", extra.getOrderUid());
            map.put("tradeType", extra.getTradeType());
        }

        map.put("totalAmount", totalAmount);
        Request request = new ApiRequest<>(url, map, null, tag);
        // This is the only request in this class given ApiRequest's default retry policy.
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Queues a ticket detail lookup by serial number and returns the request typed to
     * SdkTicketAdd. queryTicketDetailsByUid below is the same except that it sends ticketUid
     * instead of ticketSn.
     */
    public static ApiRequest<SdkTicketAdd> queryTicketDetailsBySn(int userId, String sn) {
        String url = ApiConfig.buildUrl(ApiConfig.ticketUrl, "pos/v1/ticket/queryTicketDetails");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("ticketUserId", userId);
        map.put("ticketSn", sn);

        ApiRequest<SdkTicketAdd> request = new ApiRequest(url, map, SdkTicketAdd.class, null);
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    @SuppressWarnings("unchecked")
    public static ApiRequest<SdkTicketAdd> queryTicketDetailsByUid(int userId, long uid) {
        String url = ApiConfig.buildUrl(ApiConfig.ticketUrl, "pos/v1/ticket/queryTicketDetails");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("ticketUserId", userId);
        map.put("ticketUid", uid);

        ApiRequest<SdkTicketAdd> request = new ApiRequest(url, map, SdkTicketAdd.class, null);
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    /**
     * Older ticket-payment refund, keyed by ticket uid and payment method code.
     */
    public static void refundTicketPayment(BigDecimal amount, long uid, int code,String webOrderNo, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.paymentUrl, "pos/v1/payment/refund");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("totalAmount", amount);
        map.put("ticketUid", uid);
        map.put("paymethodCode", code);

        // webOrderNo is added only when a local order with that number exists and its pay type is
        // 2. This does a database lookup on the calling thread.
        if (!TextUtils.isEmpty(webOrderNo)) {
            Productorder productorder = OrderDao.getInstance().queryByOrderNo(webOrderNo);
            if (productorder != null && productorder.getPayType() != null && productorder.getPayType().intValue() == 2) {
                map.put("webOrderNo", webOrderNo);
            }
        }

        ApiRequest<Object> request = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * ticketPayment must not be null. A general face pay payment always takes the order-based
     * endpoint, even with useNewRefundApi off. On the older path paymentId is passed as the ticket
     * uid and unboxed to long, so it must not be null there.
     */
    public static void refundTicketPaymentRouted(String localOrderNo, String orderNo, Long paymentId, SdkTicketPayment ticketPayment, BigDecimal totalAmount, String tag, ProductOrderRefundExtra extra) {
        if (SettingsLoader.useNewRefundApi || ticketPayment.isGeneralFacePay()) {
            refundPaymentByOrder(localOrderNo, orderNo, paymentId, ticketPayment.getPayMethodCode(), totalAmount, tag, extra);
        } else {
            refundTicketPayment(totalAmount, paymentId, ticketPayment.getPayMethodCode(),orderNo, tag);
        }
    }

    /**
     * 网络订单退菜
     */
    public static void refundGoods(String webOrderNo, List<ClientRefundProductOrderItemInfoDTO> clientRefundProductOrderItemInfoDTOS, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.orderServiceUrl, "orderService/refundGoodsForPos");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        // A fresh uid is generated on each call rather than supplied by the caller.
        map.put("refundUid", NumberUtil2.generateUid());
        map.put("orderNo", webOrderNo);
        map.put("clientRefundProductOrderItemInfoList", clientRefundProductOrderItemInfoDTOS);

        ApiRequest<Object> request = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 退整单
     */
    public static void refundOrder(String webOrderNo, String tag) {
        // Refunds the whole web order identified by its number alone; no amount is sent.
        String url = ApiConfig.buildUrl(ApiConfig.orderServiceUrl, "orderService/orderRefund");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("orderNo", webOrderNo);
        ApiRequest<Object> request = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * A non-empty orderNo routes through refundWebPaymentRouted with localOrderNo set to null.
     * Otherwise refundPaymentRouted runs with orderNo set to null. So when both are set, only
     * orderNo is passed on.
     */
    public static void refundOnlinePayment(String localOrderNo, String orderNo, Long paymentId, Integer payType, BigDecimal totalAmount, String tag, ProductOrderRefundExtra extra) {
        if (StringUtil.isNotEmpty(orderNo)) {
            refundWebPaymentRouted(null, orderNo, paymentId, payType, totalAmount, tag, extra);
        } else {
            refundPaymentRouted(localOrderNo, null, paymentId, payType, totalAmount, tag, extra);
        }
    }

    /**
     * Paged ticket search between createdDatetime and settlementDateTime. postBackParameter and
     * searchStr are sent only when present, while status is sent as searchIndex even when null.
     * The request tag is the endpoint path itself, not one supplied by the caller.
     */
    public static ApiRequest<QueryTicketPagesResult> queryTicketPages(String searchStr, Integer status, String createdDatetime, String settlementDateTime, int ticketOnTableOpeningTime, PostBackParameter postBackParameter) {
        String url = ApiConfig.buildUrl(ApiConfig.ticketUrl, "openapi/v1/ticketOpenApi/queryTicketPagesForInner");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("startTime", createdDatetime);
        map.put("endTime", settlementDateTime);
        map.put("needCustomerTel", 1);
        if (postBackParameter != null) {
            map.put("postBackParameter", postBackParameter);
        }

        if (!TextUtils.isEmpty(searchStr)) {
            map.put("searchStr", searchStr);
        }

        map.put("searchIndex", status);
        map.put("needTicketOnTableOpeningTime", ticketOnTableOpeningTime);
        ApiRequest<QueryTicketPagesResult> request = new ApiRequest<>(url, map, QueryTicketPagesResult.class, "openapi/v1/ticketOpenApi/queryTicketPagesForInner");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    /**
     * Older web-order refund on the same unified endpoint as refundPaymentById, keyed by
     * webOrderNo with a formatted amount.
     */
    public static void refundWebOrderPayment(String webOrderNo, BigDecimal totalAmount, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.paymentUrl, "/pos/v1/UnifiedPayment/refund");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("webOrderNo", webOrderNo);
        map.put("totalAmount", NumberUtil2.formatAmount(totalAmount));

        ApiRequest<Object> request = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * With the flag off, only orderNo and totalAmount are used; localOrderNo, paymentId, payType
     * and extra are dropped.
     */
    public static void refundWebPaymentRouted(String localOrderNo, String orderNo, Long paymentId, Integer payType, BigDecimal totalAmount, String tag, ProductOrderRefundExtra extra) {
        if (SettingsLoader.useNewRefundApi) {
            refundPaymentByOrder(localOrderNo, orderNo, paymentId, payType, totalAmount, tag, extra);
        } else {
            refundWebOrderPayment(orderNo, totalAmount, tag);
        }
    }
}
