package com.tencent.wxpayface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the WeChat face pay SDK (a camera device and a payment service). There is no face
 * device here: no rawdata, no face code (FAIL), so nothing is ever paid.
 */
public class WxPayFace implements IWxPayface {
    private static final WxPayFace INSTANCE = new WxPayFace();

    public static IWxPayface getInstance() {
        return INSTANCE;
    }

    @Override
    public void getWxpayfaceRawdata(IWxPayfaceCallback callback) {
        Map<String, Object> info = new HashMap<>();
        info.put("return_code", "FAIL");
        info.put("rawdata", "");
        callback.response(info);
    }

    @Override
    public void getWxpayfaceCode(Map<String, String> params, IWxPayfaceCallback callback) {
        Map<String, Object> info = new HashMap<>();
        info.put("return_code", "FAIL");
        info.put("return_msg", "no face pay device");
        callback.response(info);
    }

    @Override
    public void updateWxpayfacePayResult(Map<String, String> params, IWxPayfaceCallback callback) {
        Map<String, Object> info = new HashMap<>();
        info.put("return_code", "SUCCESS");
        callback.response(info);
    }
}
