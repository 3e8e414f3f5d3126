/*
 * Reports a WeChat face pay's outcome: a face code with optional extra info, a finished payment, a
 * failure message, or the parameters for activating the device.
 */
package cn.valririo.www.wxfacepay;

import androidx.annotation.Nullable;

import java.util.HashMap;

/** Outcome of a WeChat face pay attempt. */
public interface WxFacePayCallBack {
    void brushFaceSuccess(String faceCode, @Nullable String extInfo);

    void paySuccess(String totalAmount, String paymethod, String facePayRemark, String externalOrderNo);

    void payFail(String msg);

    void goActivateDevice(HashMap<?, ?> params);
}
