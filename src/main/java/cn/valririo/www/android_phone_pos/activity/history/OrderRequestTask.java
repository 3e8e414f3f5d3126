/*
 * Starts the invalidation request for the activity's ticket and carries flag along so that
 * completion can report it back.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import invoice.TaskDispatcher;

class OrderRequestTask implements Runnable {
    final HistoryOrderDetailActivity activity;
    final boolean flag;

    OrderRequestTask(HistoryOrderDetailActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Each run builds a new callback bound to this task, which is how the result finds its way
        // back to the activity and flag.
        TaskDispatcher.invalidate(this.activity.ticket, new RequestCallback(this));
    }
}
