package cn.valririo.www.wxfacepay;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import com.tencent.wxpayface.IWxPayface;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import app.data.SessionState;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import logging.Logger;

/**
 * WeChat face pay through the face device's SDK: the device's rawdata, then a face code for the
 * sale's amount, which the caller pays with; each payment's end is reported back to the device.
 */
public class WxApiHelper {
    private static final String TAG = "WxApiHelper";
    private static Map<String, String> initParams;

    /** Starts the face device with the given parameters (none for the defaults). */
    public static void initWxpayface(Map<String, String> params) {
        initParams = params;
    }

    /**
     * Asks the device for the customer's face code for amount: brushFaceSuccess with the code, or
     * payFail with the device's message.
     */
    public static void goWxFacePay(final boolean pay, final BigDecimal amount, final SdkCustomerPayMethod payMethod,
                                   final String askFacePermit, final WxFacePayCallBack callBack) {
        final IWxPayface payface = WxPayFace.getInstance();
        payface.getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                if (!"SUCCESS".equals(String.valueOf(info.get("return_code")))) {
                    callBack.payFail(info.get("return_msg") == null ? "rawdata" : String.valueOf(info.get("return_msg")));
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("face_authtype", pay ? "FACEPAY" : "FACEID");
                params.put("out_trade_no", String.valueOf(SessionState.sellingManager.exchangeRuleUid));
                params.put("total_fee", String.valueOf(amount.multiply(NumberUtil2.HUNDRED).setScale(0, BigDecimal.ROUND_HALF_EVEN).intValue()));
                params.put("ask_face_permit", askFacePermit);
                payface.getWxpayfaceCode(params, new IWxPayfaceCallback() {
                    @Override
                    public void response(Map codeInfo) {
                        Logger.info(TAG, "getWxpayfaceCode " + codeInfo);
                        if ("SUCCESS".equals(String.valueOf(codeInfo.get("return_code")))) {
                            Object extInfo = codeInfo.get("extInfo");
                            callBack.brushFaceSuccess(String.valueOf(codeInfo.get("face_code")), extInfo == null ? null : String.valueOf(extInfo));
                        } else {
                            callBack.payFail(String.valueOf(codeInfo.get("return_msg")));
                        }
                    }
                });
            }
        });
    }

    public static void updateWxpayfacePaySuccess() {
        updatePayResult("SUCCESS");
    }

    public static void updateWxpayfacePayError() {
        updatePayResult("ERROR");
    }

    private static void updatePayResult(String result) {
        Map<String, String> params = new HashMap<>();
        params.put("payresult", result);
        WxPayFace.getInstance().updateWxpayfacePayResult(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                Logger.debug("updateWxpayfacePayResult " + info);
            }
        });
    }
}
