/*
 * Handles a failed online payment on the UI thread. It shows the reason, hides the loader and, for
 * a Wx face method, reports the failure; the screen stays open.
 */
package cn.valririo.www.android_phone_pos.newHys;

import cn.valririo.www.wxfacepay.WxApiHelper;

class PayFailTask implements Runnable {

    final OnlinePayHandler callback;
    final String errorMessage;

    PayFailTask(OnlinePayHandler callback, String errorMessage) {
        this.callback = callback;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        callback.activity.showError(errorMessage);
        callback.activity.hideLoading();
        // 刷脸支付更新提交结果状态
        if (callback.method != null && callback.method.isWxFacePay()) {
            WxApiHelper.updateWxpayfacePayError();
        }
    }
}
