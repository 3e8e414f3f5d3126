/*
 * Receives an online payment's start, its success with method and result, or a failure message.
 */
package app.pay;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayResult;

public interface OnlinePayCallback {
    void onPayStart();
    void onPaySuccess(SdkCustomerPayMethod sdkCustomerPayMethod, SdkOnlinePayResult result);
    void payFail(String msg);
}
