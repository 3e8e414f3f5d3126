/*
 * Closes the history detail activity whatever the dialog outcome: confirm, cancel and result each
 * call finishWithResult(true), so the caller gets the same result from all three paths.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.content.Intent;

import androidx.annotation.Nullable;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;

class FinishDialogCallback implements BaseDialogFragment.DialogCallback {
    final HistoryOrderDetailActivity activity;

    @Override
    public void onConfirm() {
        this.activity.finishWithResult(true);
    }

    @Override
    public void onCancel() {
        this.activity.finishWithResult(true);
    }

    @Override
    public void onResult(@Nullable Intent intent) {
        this.activity.finishWithResult(true);
    }

    FinishDialogCallback(HistoryOrderDetailActivity activity) {
        this.activity = activity;
    }
}
