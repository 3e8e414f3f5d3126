/*
 * Handles a successful invalidation on the UI thread: it hides the loading indicator, shows the
 * reply's message and reports completion with the task's flag.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import cn.valririo.www.vo.TaiwanReplyResult;

class SuccessRunnable implements Runnable {
    final RequestCallback callback;
    final Object result;

    @Override
    public void run() {
        this.callback.task.activity.dismissLoading();
        // The result must be a TaiwanReplyResult.Reply. Any other type throws ClassCastException
        // here, before the toast or the completion call runs.
        TaiwanReplyResult.Reply reply = (TaiwanReplyResult.Reply) this.result;
        this.callback.task.activity.showToast(reply.message);
        this.callback.task.activity.onInvalidateFinished(this.callback.task.flag);
    }

    SuccessRunnable(RequestCallback callback, Object obj) {
        this.callback = callback;
        this.result = obj;
    }
}
