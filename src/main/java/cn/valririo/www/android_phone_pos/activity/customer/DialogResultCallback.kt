/*
 * Reloads CustomerDetailActivityNew when the dialog is confirmed, cancelled or returns a result,
 * but only if the respond tag contains the activity's tag.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.content.Intent
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment

internal class DialogResultCallback(
    private val respondTag: String,
    private val activity: CustomerDetailActivityNew
) : BaseDialogFragment.DialogCallback {
    override fun onConfirm(data: Intent?) {
        // This is a substring match, so any tag that includes CustomerDetailActivityNew.tag
        // triggers a reload; other tags do nothing.
        if (respondTag.contains(CustomerDetailActivityNew.tag)) {
            activity.reload()
        }
    }

    override fun onCancel() {
        if (respondTag.contains(CustomerDetailActivityNew.tag)) {
            activity.reload()
        }
    }

    override fun onResult(data: Intent?) {
        if (respondTag.contains(CustomerDetailActivityNew.tag)) {
            activity.reload()
        }
    }

}
