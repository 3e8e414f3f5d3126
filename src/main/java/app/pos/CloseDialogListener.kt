package app.pos

import android.content.Intent
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import login.LoginManager

/**
 * Dialog callback that calls the login manager on the secondary result.
 */
class CloseDialogListener : BaseDialogFragment.DialogCallback {
    /**
     * Confirm and cancel do nothing; only the secondary result logs out.
     */
    override fun onConfirm() {}

    override fun onCancel() {}

    override fun onSecondaryResult(callbackData: Intent?) {
        LoginManager.getInstance().logout()
    }
}
