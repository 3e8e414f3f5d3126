/*
 * Handles a failed invalidation on the UI thread: it hides the loading indicator, shows an error
 * toast, and then reports that the request has finished.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.text.TextUtils;

class FailureRunnable implements Runnable {
    final RequestCallback callback;
    final Exception error;

    @Override
    public void run() {
        this.callback.task.activity.dismissLoading();
        // TextUtils.isEmpty treats a null message and an empty message alike, so an exception with
        // no text still shows the fixed fallback toast.
        if (TextUtils.isEmpty(this.error.getMessage())) {
            this.callback.task.activity.showToast("作廢失敗");
        } else {
            this.callback.task.activity.showToast(this.error.getMessage());
        }
        // Completion is reported on failure as well, with the same flag the request started with.
        this.callback.task.activity.onInvalidateFinished(this.callback.task.flag);
    }

    FailureRunnable(RequestCallback callback, Exception exc) {
        this.callback = callback;
        this.error = exc;
    }
}
