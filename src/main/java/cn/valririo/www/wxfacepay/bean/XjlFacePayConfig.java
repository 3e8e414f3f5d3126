package cn.valririo.www.wxfacepay.bean;

/** The face pay merchant settings, stored as the custom JSON of sync api config type 1008. */
public class XjlFacePayConfig {
    private String appId;
    private String merchantCode;
    private String key;

    public String getAppId() {
        return appId;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getKey() {
        return key;
    }
}
