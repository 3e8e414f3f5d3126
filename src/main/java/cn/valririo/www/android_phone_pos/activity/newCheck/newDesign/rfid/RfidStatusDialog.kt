package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R

/**
 * The RFID reading state over a screen that counts by tags: reading, or tags still waiting to be
 * looked up; it closes when the reading is done and then tells the close listener.
 */
class RfidStatusDialog : BaseDialogFragment() {
    private var onCloseListener: (() -> Unit)? = null
    private var statusRes = R.string.check_recognizing
    private var statusTv: TextView? = null

    fun setOnCloseListener(listener: () -> Unit) {
        onCloseListener = listener
    }

    fun reset() = setStatus(R.string.check_recognizing)

    fun startReading() = setStatus(R.string.check_recognizing)

    fun showPending() = setStatus(R.string.rfid_pending)

    fun finishReading() {
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val textView = TextView(activity)
        textView.setText(statusRes)
        statusTv = textView
        dialog.setContentView(textView)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onCloseListener?.invoke()
    }

    private fun setStatus(res: Int) {
        statusRes = res
        statusTv?.setText(res)
    }

    companion object {
        fun newInstance() = RfidStatusDialog()
    }
}
