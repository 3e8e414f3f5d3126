/*
 * Handles a successful online payment on the UI thread. It hides the loader, reports success to
 * the Wx face helper for a Wx face method, and saves the ticket with the method the result named.
 */
package cn.valririo.www.android_phone_pos.newHys;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.WxApiHelper;

class PaySuccessTask implements Runnable {

    final OnlinePayHandler callback;
    final SdkCustomerPayMethod method;

    PaySuccessTask(OnlinePayHandler callback, SdkCustomerPayMethod method) {
        this.callback = callback;
        this.method = method;
    }

    @Override
    public void run() {
        callback.activity.hideLoading();
        // 刷脸支付更新提交结果状态
        if (method != null && method.isWxFacePay()) {
            WxApiHelper.updateWxpayfacePaySuccess();
        }
        callback.activity.submitPayment(method);
    }
}
