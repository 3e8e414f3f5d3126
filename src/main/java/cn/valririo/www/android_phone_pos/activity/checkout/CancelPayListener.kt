package cn.valririo.www.android_phone_pos.activity.checkout

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment

/** The card payment screen's cancel dialog: confirming cancels the payment. */
class CancelPayListener(private val activity: AdyenPayActivity) : BaseDialogFragment.DialogCallback {
    override fun onConfirm() {
        activity.cancelPayment()
    }
}
