/*
 * Runs a scheduled search on the UI thread, because Timer tasks fire on the timer's own thread.
 */
package cn.valririo.www.android_phone_pos.activity.product

import java.util.TimerTask

class SearchTimerTask(private val activity: FlowProductSearchActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(Runnable { activity.searchProduct() })
    }
}
