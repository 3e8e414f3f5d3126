/*
 * Runs one face-payment attempt for the current sale in a chain of asynchronous callbacks. The
 * face pay SDK first supplies raw data. Authorization info is then reused from the static cache or
 * fetched from the auth endpoint. The SDK captures the face and returns a face code, which is
 * posted to the pay endpoint. The outcome goes back to the SDK through updateWxpayfacePayResult
 * (SUCCESS or ERROR) and to the caller's WxFacePayCallBack. Requests to both endpoints carry an
 * MD5 sign from createSign, using the app id, merchant code and key read by getWxFacePayConfig.
 * Every step reads the sale from SessionState: ticketUid is the trade number in each request, and
 * payAmount is the amount.
 */
package cn.valririo.www.wxfacepay;

import android.content.Context;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncApiConfig;
import app.data.SessionState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.SyncApiConfigRepository;
import logging.Logger;
import api2.ApiConfig;
import app.callback.ApiCallback;
import app.callback.HttpClient;
import app.settings.PreferenceStore;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.wxfacepay.bean.XjlFacePay;
import cn.valririo.www.wxfacepay.bean.XjlFacePayAuth;
import cn.valririo.www.wxfacepay.bean.XjlFacePayConfig;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.api.ApiRequestByteArray;
import com.android.volley.api.ApiRequestParams;
import com.tencent.wxpayface.IWxPayface;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stateless apart from the two static auth cache fields, which every call shares.
 */
public class XjlApiHelper {

    public final static String TAG = "XjlApiHelper";
    public final static String FACE_PAY_AUTH = "https://api.liantuofu.com/open/facePayAuth";
    public final static String FACE_PAY = "https://api.liantuofu.com/open/facePay";

    // Cached auth info, reused until it expires
    public static long lastAuthinfoTimeStamp;
    /**
     * Assigned from every non-empty auth response and set back to null when that response is not
     * SUCCESS, so a cache hit in goFacePay only ever reuses a successful auth.
     */
    public static XjlFacePayAuth xjlFacePayAuth;
    public final static String RESULT_CODE = "code";

    /**
     * Receives messages for failures that happen before the SDK starts capture: missing config,
     * missing raw data, or a failed auth request.
     */
    public interface WxApiAuthInfoCallBack {
        void errorToast(String errMsg);
    }

    /**
     * Keys of the parameter maps passed to the face pay SDK, as opposed to the camel-case keys
     * sent to the backend endpoints.
     */
    private static final String PARAMS_STORE_ID = "store_id";
    private static final String PARAMS_FACE_AUTHTYPE = "face_authtype";
    private static final String PARAMS_OUT_TRADE_NO = "out_trade_no";
    private static final String PARAMS_TOTAL_FEE = "total_fee";
    private static final String PARAMS_AUTHINFO = "authinfo";
    private static final String PARAMS_PAYRESULT = "payresult";
    private static final String PARAMS_ASK_FACE_PERMIT = "ask_face_permit";

    /**
     * Needs SessionState.sellingManager, sdkUser and, on success, a logged-in cashier. Nothing is
     * returned; errors before capture go to callBack, and the payment result goes to
     * wxApiPayCallBack.
     */
    public static void goFacePay(final Context context, final WxApiAuthInfoCallBack callBack, final WxFacePayCallBack wxApiPayCallBack) {
        // A rapid repeat tap returns without firing either callback.
        if (ClickUtil.isFastClick()) {
            return;
        }

        // Start time for the raw data fetch duration logged inside the callback.
        final long timeMill = System.currentTimeMillis();
        IWxPayfaceCallback getrawdatacallback = new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                Logger.debug("jcs--->\u83b7\u53d6rawdata\u8017\u65f6 " + (System.currentTimeMillis() - timeMill));
                // A missing "rawdata" entry becomes an empty string and takes the error branch at
                // the bottom.
                String rawdata = info.get("rawdata") != null ? info.get("rawdata").toString() : "";
                if (StringUtil.isNotEmpty(rawdata)) {
                    // A missing config row or empty custom JSON has already been reported through
                    // callBack inside getWxFacePayConfig, so this just stops.
                    final XjlFacePayConfig xjlFacePayConfig = getWxFacePayConfig(callBack);
                    if (xjlFacePayConfig == null) {
                        return;
                    }
                    // Age of the cached auth in whole seconds, compared with expiresIn parsed as
                    // seconds. Example: fetched 7,000,500 ms ago gives 7000, which is below an
                    // expiresIn of "7200", so the cache is used.
                    long authPeriod = (System.currentTimeMillis() - lastAuthinfoTimeStamp) / 1000;

                    // Auth info still valid: pay directly without requesting a new one
                    if (xjlFacePayAuth != null && authPeriod < Integer.parseInt(xjlFacePayAuth.getExpiresIn())) {
                        goPay(context, xjlFacePayAuth, xjlFacePayConfig, wxApiPayCallBack);
                        return;
                    }

                    // The sign covers every entry put here; it is computed from a sorted copy
                    // before "sign" itself is added.
                    ApiRequestParams paramMap = new ApiRequestParams();
                    paramMap.put("appId", xjlFacePayConfig.getAppId());
                    // Six random digits, for example "042917".
                    paramMap.put("random",getRandom(6));
                    paramMap.put("merchantCode",xjlFacePayConfig.getMerchantCode());
                    // The same ticketUid is used as the trade number in goPay, tying this auth to
                    // the payment that follows.
                    paramMap.put("outTradeNo",SessionState.sellingManager.ticketUid+"");
                    paramMap.put("storeName",SessionState.sdkUser.getCompany());
                    paramMap.put("deviceId", ClickUtil.getDeviceUid());
                    paramMap.put("rawdata",rawdata);
                    String sign = createSign(paramMap.toTreeMap(),xjlFacePayConfig.getKey());
                    paramMap.put("sign",sign);
                    // The URL can be overridden by the "facePayAuthUrl" preference; otherwise it
                    // is built from ApiConfig.baseUrl.
                    ApiRequestByteArray request = new ApiRequestByteArray(Request.Method.POST, PreferenceStore.getString("facePayAuthUrl", ApiConfig.buildUrl(ApiConfig.baseUrl, "open/facePayAuth")), paramMap, new Response.Listener<byte[]>() {
                        @Override
                        public void onResponse(byte[] response) {
                            try {
                                final String body = new String(response, "UTF-8");
                                Logger.debug("jcs------>getAuthInfo= " + body);
                                if (StringUtil.isNotEmpty(body)) {
                                    // The expiry window starts when the response arrives, before
                                    // it is parsed or checked.
                                    lastAuthinfoTimeStamp = System.currentTimeMillis();
                                    xjlFacePayAuth = GsonUtil.getGson().fromJson(body, XjlFacePayAuth.class);
                                    // The result code is compared case-insensitively; only SUCCESS
                                    // proceeds to face capture.
                                    if (xjlFacePayAuth != null && "SUCCESS".equalsIgnoreCase(xjlFacePayAuth.getCode())) {
                                        goPay(context, xjlFacePayAuth, xjlFacePayConfig, wxApiPayCallBack);
                                    } else {
                                        if (xjlFacePayAuth != null) {
                                            callBack.errorToast(xjlFacePayAuth.getMsg());
                                        } else {
                                            callBack.errorToast("\u83b7\u53d6authinfo\u5931\u8d25->" + body);
                                        }
                                        // Clearing the cache makes the next attempt request fresh
                                        // auth instead of reusing a failed one. An empty body
                                        // fires neither callback and leaves the cache as it was.
                                        xjlFacePayAuth = null;
                                    }
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                callBack.errorToast(e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures only report through errorToast; the cached auth is
                            // left unchanged.
                            callBack.errorToast(error.toString());
                        }
                    });
                    RequestQueue queue = ManagerApp.getRequestQueue();
                    queue.add(request);

                } else {
                    callBack.errorToast("rawdata\u4e0b\u8f7d\u5f02\u5e38");
                }
            }
        };
        // Everything above runs only after the SDK delivers raw data to this callback.
        IWxPayface payface = WxPayFace.getInstance();
        payface.getWxpayfaceRawdata(getrawdatacallback);
    }

    /**
     * Builds the SDK parameters for face capture. On SDK success, it posts the returned face code
     * and openid to the pay endpoint, then routes the outcome to doSuccess or showFail.
     */
    private static void goPay(final Context context, final XjlFacePayAuth xjlFacePayAuth, final XjlFacePayConfig xjlFacePayConfig, final WxFacePayCallBack wxApiPayCallBack) {
        HashMap<String, String> paramsMap = new HashMap<>();
        setCommonParams(paramsMap, xjlFacePayAuth);
        paramsMap.put(PARAMS_FACE_AUTHTYPE, "FACEPAY");
        paramsMap.put(PARAMS_STORE_ID, SessionState.sdkUser.getId() + "");

        // Example for total_fee below: a payAmount of 12.345 gives 1234.5, and HALF_EVEN rounding
        // gives 1234.
        paramsMap.put(PARAMS_OUT_TRADE_NO, SessionState.sellingManager.ticketUid + "");
        // Amount in cents
        paramsMap.put(PARAMS_TOTAL_FEE, SessionState.sellingManager.sellingState.payAmount.multiply(NumberUtil2.HUNDRED).setScale(0, BigDecimal.ROUND_HALF_EVEN).intValue() + "");

        paramsMap.put(PARAMS_AUTHINFO, xjlFacePayAuth.getAuthInfo());
        paramsMap.put(PARAMS_ASK_FACE_PERMIT, "0");

        // Logged before the SDK call, so the exact capture parameters are visible even if no
        // response comes back.
        showParamsLogs(paramsMap);

        IWxPayface payface = WxPayFace.getInstance();
        IWxPayfaceCallback getWxpayfaceCode = new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {

                // Only SUCCESS, FAIL, USER_CANCEL and SCAN_PAYMENT are handled; any other
                // return_code fires no callback.
                String resultCode = info.get("return_code").toString();

                Logger.info(TAG, "response | getWxpayfaceCode " + info);
                for (Object key : info.keySet()) {
                    Logger.debug("info: " + key + "-" + info.get(key));
                }
                if (TextUtils.equals(resultCode, "SUCCESS")) {
                    ApiRequestParams paramMap = new ApiRequestParams();

                    paramMap.put("appId", xjlFacePayConfig.getAppId());
                    paramMap.put("random", getRandom(6));
                    paramMap.put("merchantCode", xjlFacePayConfig.getMerchantCode());
                    paramMap.put("outTradeNo", SessionState.sellingManager.ticketUid + "");
                    // The pay endpoint gets the amount as NumberUtil2.formatAmount renders
                    // payAmount, not the cents sent to the SDK as total_fee.
                    paramMap.put("totalAmount", NumberUtil2.formatAmount(SessionState.sellingManager.sellingState.payAmount));
                    paramMap.put("authCode", info.get("face_code").toString());
                    paramMap.put("openId", info.get("openid").toString());
                    String sign = createSign(paramMap.toTreeMap(), xjlFacePayConfig.getKey());
                    paramMap.put("sign", sign);

                    // The URL can be overridden by the "facePayUrl" preference.
                    ApiRequestByteArray request = new ApiRequestByteArray(Request.Method.POST, PreferenceStore.getString("facePayUrl", ApiConfig.buildUrl(ApiConfig.baseUrl, "open/facePay")), paramMap, new Response.Listener<byte[]>() {
                        @Override
                        public void onResponse(byte[] response) {
                            try {
                                final String body = new String(response, "UTF-8");
                                Logger.debug("jcs------>FACE_PAY= " + body);
                                if (StringUtil.isNotEmpty(body)) {
                                    XjlFacePay facePay = GsonUtil.getGson().fromJson(body, XjlFacePay.class);
                                    // The transaction id and trade number come from the pay
                                    // response, not from local state.
                                    if (facePay != null && "SUCCESS".equalsIgnoreCase(facePay.getCode())) {
                                        doSuccess(context, facePay.getTransactionId(), facePay.getOutTradeNo(), xjlFacePayAuth, wxApiPayCallBack);
                                    } else {
                                        if (facePay != null) {
                                            showFail(wxApiPayCallBack, xjlFacePayAuth, facePay.getMsg());
                                        } else {
                                            showFail(wxApiPayCallBack, xjlFacePayAuth, body);
                                        }
                                    }
                                }
                            } catch (UnsupportedEncodingException e) {
                                // On this path wxApiPayCallBack is not called.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network error still closes the SDK window through showFail before
                            // the caller hears of it.
                            showFail(wxApiPayCallBack, xjlFacePayAuth, error.toString());
                        }
                    });
                    RequestQueue queue = ManagerApp.getRequestQueue();
                    queue.add(request);

                } else if (TextUtils.equals(resultCode, "FAIL")) {
                    String errMsg = info.get("return_msg").toString();
                    showFail(wxApiPayCallBack, xjlFacePayAuth, errMsg);
                } else if (TextUtils.equals(resultCode, "USER_CANCEL")) {
                    // Cancellation passes an empty message, which lets the caller tell it apart
                    // from the FAIL text.
                    showFail(wxApiPayCallBack, xjlFacePayAuth, "");
                } else if (TextUtils.equals(resultCode, "SCAN_PAYMENT")) {
                    // This branch passes the literal "code" to payFail.
                    showFail(wxApiPayCallBack, xjlFacePayAuth, "code");
                }
            }
        };

        // Starts face capture; the callback above runs when the SDK reports back.
        payface.getWxpayfaceCode(paramsMap, getWxpayfaceCode);
    }

    /**
     * The SDK is told ERROR before the caller's payFail runs.
     */
    private static void showFail(WxFacePayCallBack wxApiPayCallBack, XjlFacePayAuth xjlFacePayAuth, String failStr) {
        closeWxPayWindow(xjlFacePayAuth);
        wxApiPayCallBack.payFail(failStr);
    }


    /**
     * Entries appear in HashMap iteration order, not the order they were put.
     */
    private static void showParamsLogs(HashMap paramsMap) {
        String str = "getWxpayfaceCode{";
        Iterator iterator = paramsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = (Map.Entry<String, String>) iterator.next();
            str += next.getKey() + ":" + next.getValue() + ",";
        }
        str += "}";
        Logger.debug("getWxpayfaceCode" + str);
    }

    /**
     * Pushes the order to the POS backend only when both ids are non-empty. It then reports
     * SUCCESS to the SDK, and calls paySuccess only inside that SDK callback, so the caller hears
     * of success after the SDK has answered.
     */
    private static void doSuccess(Context context, final String transaction_id, final String out_trade_no,
                                  XjlFacePayAuth xjlFacePayAuth, final WxFacePayCallBack wxApiPayCallBack) {
        if (!TextUtils.isEmpty(transaction_id) && !TextUtils.isEmpty(out_trade_no)) {
            Logger.debug("FacePayRespondXM....transaction_id=" + transaction_id + ",out_trade_no=" + out_trade_no);
            pushExternalorder(context, transaction_id, out_trade_no);
        }

        HashMap<String, String> paramsMap = new HashMap<>();
        setCommonParams(paramsMap, xjlFacePayAuth);
        paramsMap.put(PARAMS_STORE_ID, SessionState.sdkUser.getId() + "");
        paramsMap.put(PARAMS_AUTHINFO, xjlFacePayAuth.getAuthInfo());
        paramsMap.put(PARAMS_PAYRESULT, "SUCCESS");
        IWxPayface payface = WxPayFace.getInstance();
        IWxPayfaceCallback updateWxpayfacePayResult = new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                // The pay-method code matches the paymethod sent in pushExternalorder.
                wxApiPayCallBack.paySuccess(transaction_id, "pospalopenpay_liantuonew.\u5c0f\u7cbe\u7075\u5fae\u4fe1.posscanclient", "\u5fae\u4fe1\u5237\u8138", out_trade_no);
                Logger.debug("FacePayRespondXM....updateWxpayfacePayResult== " + info);
                for (Object key : info.keySet()) {
                    Logger.debug("info: " + key + "-" + info.get(key));
                }
            }
        };
        payface.updateWxpayfacePayResult(paramsMap, updateWxpayfacePayResult);
    }

    // Parameters shared by all face pay SDK calls
    public static void setCommonParams(HashMap<String, String> paramsMap, XjlFacePayAuth xjlFacePayAuth) {
        // Each optional id is put only when non-empty, so absent ids are left out rather than sent
        // as empty strings.
        if (StringUtil.isNotEmpty(xjlFacePayAuth.getServeAppId())) {
            paramsMap.put("appid", xjlFacePayAuth.getServeAppId());
        }
        if (StringUtil.isNotEmpty(xjlFacePayAuth.getSubAppId())) {
            paramsMap.put("sub_appid", xjlFacePayAuth.getSubAppId());
        }
        if (StringUtil.isNotEmpty(xjlFacePayAuth.getMchId())) {
            paramsMap.put("mch_id", xjlFacePayAuth.getMchId());
        }
        if (StringUtil.isNotEmpty(xjlFacePayAuth.getSubMchId())) {
            paramsMap.put("sub_mch_id", xjlFacePayAuth.getSubMchId());
        }

        // Unix seconds, zero-padded to ten digits; for example, 987654321000 ms gives
        // "0987654321".
        paramsMap.put("now", String.format("%010d", System.currentTimeMillis() / 1000));
        paramsMap.put("version", "1");
        paramsMap.put("sign_type", "MD5");

        // A new 32-character nonce on every call, so no two maps built here are identical.
        String nonceStr = NumberUtil2.randomString(32);
        paramsMap.put("nonce_str", nonceStr);
    }

    /**
     * Records the completed payment on the POS backend. The response is only logged and does not
     * affect what the caller is told.
     */
    private static void pushExternalorder(Context context, String externalOrderNo, String out_trade_no) {
        String url = ApiConfig.buildUrl(ApiConfig.posBase, "pos/v1/UnifiedPayment/pushexternalorder");

        // Copying ApiConfig.commonParams into a new map keeps the additions below out of the
        // shared map.
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        // Requires a logged-in cashier in SessionState.
        body.put("account", SessionState.cashierData.getLoginCashier().getJobNumber());

        body.put("externalOrderNo", externalOrderNo);
        body.put("localOrderNo", out_trade_no);

        // The unscaled payAmount BigDecimal, not the cents value used for the SDK.
        body.put("totalAmount", SessionState.sellingManager.sellingState.payAmount);
        body.put("paymethod", "pospalopenpay_liantuonew.\u5c0f\u7cbe\u7075\u5fae\u4fe1.posscanclient");
        body.put("payDatetime", DateUtil.getNowDateTime());

        HttpClient.request(url, null, context, body, null, "111", null, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                Logger.debug("pushExternalorder....response=" + data.getRaw());
            }

            @Override
            public void error(ApiRespondData data) {
                Logger.debug("pushExternalorder....response=" + data.getRaw());
            }
        });

    }

    // Reports a failed payment so the SDK closes its pay window
    private static void closeWxPayWindow(XjlFacePayAuth xjlFacePayAuth) {
        // Same parameters as the success report in doSuccess, but with payresult ERROR and no
        // caller callback.
        HashMap<String, String> paramsMap = new HashMap<>();
        setCommonParams(paramsMap, xjlFacePayAuth);
        paramsMap.put(PARAMS_STORE_ID, SessionState.sdkUser.getId() + "");
        paramsMap.put(PARAMS_AUTHINFO, xjlFacePayAuth.getAuthInfo());
        paramsMap.put(PARAMS_PAYRESULT, "ERROR");
        IWxPayface payface = WxPayFace.getInstance();
        IWxPayfaceCallback updateWxpayfacePayResult = new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                Logger.debug("FacePayRespondXM....updateWxpayfacePayResult== " + info);
                for (Object key : info.keySet()) {
                    Logger.debug("info: " + key + "-" + info.get(key));
                }
            }
        };
        payface.updateWxpayfacePayResult(paramsMap, updateWxpayfacePayResult);
    }


    /**
     * Parses the custom JSON of the first "1008" config row. It returns null and reports through
     * the callback (if it is non-null) when no row exists or the JSON is empty. JSON that parses
     * to null is returned without any report.
     */
    public static XjlFacePayConfig getWxFacePayConfig(WxApiAuthInfoCallBack wxApiAuthInfoCallBack) {
        SyncApiConfigRepository repository = SyncApiConfigRepository.getInstance();
        // Only the first matching row is used.
        List<SyncApiConfig> wxFacePay = repository.query("typeNumber=?", new String[]{"1008"});
        XjlFacePayConfig wxFacePayConfig = null;
        if (CollectionUtil.isNotEmpty(wxFacePay)) {
            String customJson = wxFacePay.get(0).getCustomJson();
            if (StringUtil.isNotEmpty(customJson)) {
                Logger.debug("customJson....." + customJson);
                wxFacePayConfig = GsonUtil.getGson().fromJson(customJson, XjlFacePayConfig.class);
                if (wxFacePayConfig != null) {
                    Logger.debug("wxFacePayConfig....appid= " + wxFacePayConfig.getAppId() + " MerchantCode= " + wxFacePayConfig.getMerchantCode());
                }

            } else {
                if (wxApiAuthInfoCallBack != null) {
                    wxApiAuthInfoCallBack.errorToast(ManagerApp.getContext().getString(R.string.no_xjl_wx_facepay));
                }
                return null;
            }
        } else {
            if (wxApiAuthInfoCallBack != null) {
                wxApiAuthInfoCallBack.errorToast(ManagerApp.getContext().getString(R.string.no_xjl_wx_facepay));
            }
        }
        return wxFacePayConfig;
    }

    // Sign: non-empty params in key order joined as k=v&..., then "&key=" + key, MD5
    public static String createSign(TreeMap<String, String> params, String key) {
        // Example: {appId:a, random:1, sign:x} with key K builds "appId=a&random=1&", and the
        // trailing "&" becomes "&key=K" before MD5. An empty map has no trailing "&", so the key
        // is not appended.
        StringBuffer buffer = new StringBuffer();
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            String k = entry.getKey();
            String v = entry.getValue();
            // Null or empty values and the "sign" and "key" entries never enter the signed string.
            if (v != null && !"".equals(v) && !"sign".equals(k) && !"key".equals(k)) {
                buffer.append(k + "=" + v + "&");
            }
        }

        String signString = buffer.toString().replaceAll("&$", "&key=" + key);

        // The buffer is logged before the key is appended, so the key does not appear in this log
        // line.
        Logger.debug("jcs--->\u8bf7\u6c42\u53c2\u6570\u662f:" + buffer.toString());
        String sign = CryptoUtil.md5(signString);
        Logger.debug("jcs--->\u7b7e\u540d\u540e\u7684\u5b57\u7b26\u4e32:" + sign);
        return sign;
    }


    /**
     * Returns exactly length decimal digits, leading zeros allowed; a length of 0 gives "".
     */
    public static String getRandom(int length){
        String str="0123456789";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<length;i++){
            int number=random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
