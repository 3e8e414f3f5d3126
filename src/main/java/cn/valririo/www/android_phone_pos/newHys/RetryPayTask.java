/*
 * Resends the payment request with the stored arguments but reads exchangeRuleUid at run time, so
 * a regenerated id is the one used.
 */
package cn.valririo.www.android_phone_pos.newHys;

import app.data.SessionState;

class RetryPayTask implements Runnable {
    final OnlinePayHandler callback;

    RetryPayTask(OnlinePayHandler handler) {
        callback = handler;
    }

    @Override
    public void run() {
        callback.activity.requestPayQrcode(SessionState.sellingManager.exchangeRuleUid, callback.authCode, callback.amount, callback.method, callback.products);
    }
}
