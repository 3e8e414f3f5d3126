package loading

import android.app.Activity
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent

/**
 * A screen's waiting dialog for a payment request and the end it shows: a message (status 1), an
 * error (status 2) or an already paid (status 3) to the dialog of the request's tag. The screen
 * gives what a paid request, a retry later and a reload of the order do.
 */
open class LoadingHolder(protected val activity: Activity) {
    var dialog: LoadingDialog? = null

    /** Whether the next request opens the waiting dialog (a retry keeps the one shown). */
    @JvmField
    var needLoading = false

    val dialogFragment: LoadingDialog?
        get() = dialog

    open fun onPaySuccess(respondTag: String) {}

    open fun onDelayedRetry(respondTag: String) {}

    open fun onReload(respondTag: String?) {}

    /** A payment (code 0) or a cancel (code 1) answered. */
    fun onHttpResult(data: ApiRespondData<*>, respondTag: String, code: Int) {
        if (!data.isSuccess) {
            showErrorText(respondTag, data.allErrorMessage)
        } else if (code == 0) {
            onPaySuccess(respondTag)
        } else {
            showMessage(respondTag, R.string.pay_cancel_already)
        }
    }

    fun showMessage(respondTag: String, resId: Int) {
        showMessageText(respondTag, activity.getString(resId))
    }

    fun showMessageText(respondTag: String, text: String?) {
        post(respondTag, 1, text)
    }

    fun showSuccessMessage(respondTag: String, text: String?) {
        post(respondTag, 3, text)
    }

    fun showErrorText(respondTag: String, text: String?) {
        post(respondTag, 2, text)
    }

    private fun post(respondTag: String, status: Int, text: String?) {
        val event = LoadingEvent()
        event.tag = respondTag
        event.status = status
        event.msg = text
        BusProvider.getInstance().post(event)
    }
}
