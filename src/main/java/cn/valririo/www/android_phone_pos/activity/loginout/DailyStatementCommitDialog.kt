/*
 * A dialog that asks the user to choose how many receipts to print, from zero to three, and
 * reports that choice through a callback. The four option rows act as one single-choice group.
 * Tapping a row sets printCount and marks only that row as activated. OK dismisses the dialog and
 * sends an Intent carrying printCount to onConfirmed. The cancel button, the close icon and a
 * system cancel each report onCancelled instead.
 */
package cn.valririo.www.android_phone_pos.activity.loginout

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.valririoWk.R.id.cancel_btn
import cn.valririo.www.android_phone_pos.valririoWk.R.id.close_ib
import cn.valririo.www.android_phone_pos.valririoWk.R.id.no_print_ll
import cn.valririo.www.android_phone_pos.valririoWk.R.id.ok_btn
import cn.valririo.www.android_phone_pos.valririoWk.R.id.print_one_receipt_ll
import cn.valririo.www.android_phone_pos.valririoWk.R.id.print_third_receipt_ll
import cn.valririo.www.android_phone_pos.valririoWk.R.id.print_two_receipt_ll
import app.navigation.ResourceUtil

class DailyStatementCommitDialog : BaseDialogFragment() {
    @JvmField
    val views = mutableMapOf<Int, View>()

    /**
     * The chosen copy count, from 0 to 3. It starts at 0 to match no_print_ll being activated when
     * the dialog is built.
     */
    private var printCount = 0

    companion object Factory {
        // DailyStatementActivity reaches the companion as `factory`.
        val factory: Factory get() = this

        /**
         * Each call returns a new, separate dialog instance.
         */
        fun create(): DailyStatementCommitDialog {
            return DailyStatementCommitDialog()
        }
    }

    /**
     * The layout is inflated without a parent, so its root layout size is not applied here. The
     * window width is set later in onResume.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_daily_statement_commit, null, false)

        // The default selection, which matches the starting printCount of 0.
        view.findViewById<LinearLayout>(no_print_ll).isActivated = true

        view.findViewById<LinearLayout>(no_print_ll).setOnClickListener {
            selectNoPrint(view = view, v = it)
        }
        view.findViewById<LinearLayout>(print_one_receipt_ll).setOnClickListener {
            selectOneReceipt(view = view, v = it)
        }
        view.findViewById<LinearLayout>(print_two_receipt_ll).setOnClickListener {
            selectTwoReceipts(view = view, v = it)
        }
        view.findViewById<LinearLayout>(print_third_receipt_ll).setOnClickListener {
            selectThreeReceipts(view = view, v = it)
        }
        view.findViewById<Button>(cancel_btn).setOnClickListener {
            onCancelButtonClick(v = it)
        }
        view.findViewById<ImageView>(close_ib).setOnClickListener {
            onCloseButtonClick(v = it)
        }
        view.findViewById<Button>(ok_btn).setOnClickListener {
            onOkButtonClick(v = it)
        }
        dialog.setContentView(view)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The size is applied on resume, once the dialog window exists. The width comes from
        // dialog_width_mini and the height wraps the content.
        dialog?.window?.setLayout(ResourceUtil.dimenPx(R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    /**
     * Runs when the dialog is cancelled, for example by back press. It does not run on dismiss(),
     * so the cancel and close buttons call onCancelled themselves.
     */
    override fun onCancel(dialog: DialogInterface) {
        callback?.onCancelled()
        super.onCancel(dialog)
    }

    /**
     * Each select method stores its count and activates exactly one row. For example, tapping
     * print_two_receipt_ll gives printCount 2 with only that row activated.
     */
    private fun selectNoPrint(view: View, v: View) {
        printCount = 0
        view.findViewById<LinearLayout>(no_print_ll).isActivated = true
        view.findViewById<LinearLayout>(print_one_receipt_ll).isActivated = false
        view.findViewById<LinearLayout>(print_two_receipt_ll).isActivated = false
        view.findViewById<LinearLayout>(print_third_receipt_ll).isActivated = false
    }

    private fun selectOneReceipt(view: View, v: View) {
        printCount = 1
        view.findViewById<LinearLayout>(no_print_ll).isActivated = false
        view.findViewById<LinearLayout>(print_one_receipt_ll).isActivated = true
        view.findViewById<LinearLayout>(print_two_receipt_ll).isActivated = false
        view.findViewById<LinearLayout>(print_third_receipt_ll).isActivated = false
    }

    private fun selectTwoReceipts(view: View, v: View) {
        printCount = 2
        view.findViewById<LinearLayout>(no_print_ll).isActivated = false
        view.findViewById<LinearLayout>(print_one_receipt_ll).isActivated = false
        view.findViewById<LinearLayout>(print_two_receipt_ll).isActivated = true
        view.findViewById<LinearLayout>(print_third_receipt_ll).isActivated = false
    }

    private fun selectThreeReceipts(view: View, v: View) {
        printCount = 3
        view.findViewById<LinearLayout>(no_print_ll).isActivated = false
        view.findViewById<LinearLayout>(print_one_receipt_ll).isActivated = false
        view.findViewById<LinearLayout>(print_two_receipt_ll).isActivated = false
        view.findViewById<LinearLayout>(print_third_receipt_ll).isActivated = true
    }

    /**
     * The dialog is dismissed before the callback runs. If no callback is set, the choice is
     * dropped. A reader can call getIntExtra("printCount", 0) to get a value from 0 to 3.
     */
    private fun onOkButtonClick(v: View) {
        dismiss()
        if (callback != null) {
            val data = Intent().apply {
                putExtra("printCount", printCount)
            }
            callback?.onConfirmed(data)
        }
    }

    /**
     * Behaves the same as the cancel button.
     */
    private fun onCloseButtonClick(v: View) {
        dismiss()
        callback?.onCancelled()
    }

    private fun onCancelButtonClick(v: View) {
        dismiss()
        callback?.onCancelled()
    }

    /**
     * Clears the cached views after the base class has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    fun clearViews() {
        views.clear()
    }
}
