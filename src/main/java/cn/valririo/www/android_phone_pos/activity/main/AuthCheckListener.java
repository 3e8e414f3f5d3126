/*
 * Handles the buttons of the warning dialog that BarcodeLookupTask shows when a barcode is not
 * found. On the positive button, a cashier whose login already passes hasAuth for the code below
 * has the task's stored input event handed straight back to MainActivity.handleInput. Otherwise an
 * authorization dialog for the same code opens, and AuthResultListener hands the event on once
 * someone authorizes. Negative and cancel do nothing.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;

import app.data.SessionState;

class AuthCheckListener implements BaseDialogFragment.DialogCallback {
    final BarcodeLookupTask task;

    @Override
    public void onNegative() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onPositive(final Intent intent) {
        if (SessionState.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            final BarcodeLookupTask task = this.task;
            task.activity.handleInput(task.event);
        }
        else {
            final AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1393235727077015344L);
            authDialog.setAuthCallback(new AuthResultListener(this));
            authDialog.show(this.task.activity);
        }
    }

    AuthCheckListener(final BarcodeLookupTask task) {
        this.task = task;
    }
}
