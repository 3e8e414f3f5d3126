/*
 * Callback for the authorization dialog opened by AuthCheckListener. When a cashier authorizes, it
 * reaches the lookup task through that listener and hands the task's stored input event to
 * MainActivity.handleInput; a cancel drops the event.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class AuthResultListener implements AuthDialogFragment.AuthCallback {
    final AuthCheckListener checkListener;

    @Override
    public void onAuthorized(final SdkCashier sdkCashier) {
        final BarcodeLookupTask task = this.checkListener.task;
        task.activity.handleInput(task.event);
    }

    @Override
    public void onCancel() {
    }

    AuthResultListener(final AuthCheckListener checkListener) {
        this.checkListener = checkListener;
    }
}
