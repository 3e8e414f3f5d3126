/*
 * Handles the use-log reply that searchCard requests. On success it stores the logs in the
 * activity's useLogs, binds a new UsedHistoryAdapter and shows the detail panel. A result that is
 * not a use-log array, or an error, hides the detail instead.
 */
package cn.valririo.www.android_phone_pos.activity.prepaidCard

import android.view.View
import android.widget.LinearLayout
import android.widget.ListView

import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.PrepaidCardUseLog

import app.callback.ApiCallback

class PrepaidCardUseLogCallback(
        private val parent: PrepaidCardDetailActivity) : ApiCallback {


    override fun success(data: ApiRespondData<*>?) {
        parent.dismissLoading()

        parent.useLogs = data?.result as? Array<PrepaidCardUseLog>


        if (parent.useLogs != null) {
            // The array is reversed in place before binding, so the list shows entries in the
            // opposite order to the reply.
            parent.useLogs!!.reverse()

            parent.findViewById<ListView>(R.id.history_lv).adapter = parent.UsedHistoryAdapter()

            parent.findViewById<LinearLayout>(R.id.detail_ll).visibility = View.VISIBLE
        } else {
            parent.hideDetail()
        }
        parent.dismissLoading()
    }

    override fun error(ex: ApiRespondData<*>?) {
        parent.dismissLoading()
        parent.hideDetail()
        parent.showToast(ex?.allErrorMessage)
    }
}
