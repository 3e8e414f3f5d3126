package cn.valririo.www.wxfacepay.bean;

/** Answer of the face pay auth endpoint; the SDK authinfo and how many seconds it stays valid. */
public class XjlFacePayAuth {
    private String code;
    private String msg;
    private String authInfo;
    private String expiresIn;
    private String serveAppId;
    private String subAppId;
    private String mchId;
    private String subMchId;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getServeAppId() {
        return serveAppId;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public String getMchId() {
        return mchId;
    }

    public String getSubMchId() {
        return subMchId;
    }
}
