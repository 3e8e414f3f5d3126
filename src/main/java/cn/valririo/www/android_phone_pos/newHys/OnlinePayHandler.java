/*
 * Receives the result of an online payment request for HysNewPayQrcodeActivity and keeps the
 * request's arguments so the request can be resent. Success and failure are posted to the UI
 * thread as PaySuccessTask and PayFailTask. onPayStart schedules a RetryPayTask on the activity's
 * cancel button after the configured delay, replacing any earlier one.
 */
package cn.valririo.www.android_phone_pos.newHys;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayResult;

import java.math.BigDecimal;
import java.util.List;

import app.data.SettingsLoader;
import app.pay.OnlinePayCallback;

class OnlinePayHandler implements OnlinePayCallback {

    final HysNewPayQrcodeActivity activity;
    final SdkCustomerPayMethod method;
    final String authCode;
    final BigDecimal amount;
    final List products;

    OnlinePayHandler(HysNewPayQrcodeActivity activity, SdkCustomerPayMethod method, String authCode, BigDecimal amount, List products) {
        this.activity = activity;
        this.method = method;
        this.authCode = authCode;
        this.amount = amount;
        this.products = products;
    }

    @Override
    public void onPaySuccess(final SdkCustomerPayMethod payMethod, SdkOnlinePayResult respond) {
        activity.runOnUiThread(new PaySuccessTask(this, payMethod));
    }

    @Override
    public void payFail(final String reason) {
        activity.runOnUiThread(new PayFailTask(this, reason));
    }

    @Override
    public void onPayStart() {
        // 延迟后再次发起支付请求
        if (activity.pendingRetry != null) {
            activity.cancelBtn.removeCallbacks(activity.pendingRetry);
        }
        activity.pendingRetry = new RetryPayTask(this);
        // The delay is in milliseconds, the unit postDelayed takes.
        long delay = SettingsLoader.onlinePayRetryDelay;
        activity.cancelBtn.postDelayed(activity.pendingRetry, delay);
    }
}
