package cn.valririo.www.android_phone_pos.activity.history;

import android.content.Intent;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;

/** The notice that the table host refused a reverse: confirming it tries the reverse again. */
public class ReverseFailCallback implements BaseDialogFragment.DialogCallback {
    private final HistoryOrderDetailActivity activity;

    public ReverseFailCallback(HistoryOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(Intent data) {
        activity.retryReverse();
    }
}
