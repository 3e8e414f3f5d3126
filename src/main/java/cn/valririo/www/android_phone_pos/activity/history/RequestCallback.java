/*
 * Receives the invalidation outcome from whatever thread the client calls it on. It wraps that
 * outcome in a runnable for runOnUiThread, so the activity's views are only touched on the UI
 * thread.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import invoice.InvoiceClient;

class RequestCallback implements InvoiceClient.Callback {
    final OrderRequestTask task;

    RequestCallback(OrderRequestTask orderRequestTask) {
        this.task = orderRequestTask;
    }

    @Override
    public void onFailure(Exception exc) {
        this.task.activity.runOnUiThread(new FailureRunnable(this, exc));
    }

    @Override
    public void onSuccess(Object obj) {
        this.task.activity.runOnUiThread(new SuccessRunnable(this, obj));
    }
}
