package cn.valririo.www.wxfacepay;

import androidx.annotation.Nullable;

/** Outcome of an Alipay face pay attempt: the customer's face token to pay with, or the failure. */
public interface FacePayCallBack {
    void brushFaceSuccess(String ftoken, @Nullable String logInfo);

    void payFail(String msg);
}
