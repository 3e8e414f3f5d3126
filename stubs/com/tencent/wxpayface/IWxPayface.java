package com.tencent.wxpayface;

import java.util.Map;

/** Stand-in for the WeChat face pay SDK's interface (device SDK, not served by a registry). */
public interface IWxPayface {
    void getWxpayfaceRawdata(IWxPayfaceCallback callback);

    void getWxpayfaceCode(Map<String, String> params, IWxPayfaceCallback callback);

    void updateWxpayfacePayResult(Map<String, String> params, IWxPayfaceCallback callback);
}
