package com.tencent.wxpayface;

import java.util.Map;

/** Stand-in for the WeChat face pay SDK's callback type (device SDK, not served by a registry). */
public abstract class IWxPayfaceCallback {
    public abstract void response(Map info);
}
