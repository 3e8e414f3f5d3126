/*
 * Asks the user whether to keep the order's current state or take a table status that changed
 * elsewhere, and reports the choice through the inherited callback. setTableStatus must be called
 * before the dialog is created. onCreateDialog then fills the texts from that status and from the
 * session's current remark, and makes two checkboxes work as a pair. onResume sizes the window.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.PopEvvoVelTableStatusChangeBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.util.ClickGuardUtil
import cn.valririo.www.util.DateUtil
import app.data.SessionState
import app.navigation.ResourceUtil

class PopEvvoVelTableStatusChangeDialog : BaseDialogFragment() {

    private lateinit var binding: PopEvvoVelTableStatusChangeBinding
    private lateinit var changeTableStatus: TableStatus

    fun setTableStatus(tableStatus: TableStatus) {
        this.changeTableStatus = tableStatus
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Without a status the fragment dismisses itself and returns the base dialog with no
        // content, so the lateinit field is never read uninitialized.
        if (!::changeTableStatus.isInitialized) {
            dismissAllowingStateLoss()
            return dialog
        }
        binding = PopEvvoVelTableStatusChangeBinding.inflate(LayoutInflater.from(activity))

        val updatedTime = DateUtil.reformatDateTime(changeTableStatus.updatedDateTime, "HH:mm:ss")
        binding.hintTv.text = getString(R.string.table_status_has_changed, updatedTime)
        binding.changedStatusTv.text = getString(R.string.table_status_at_time, updatedTime)

        // The changed-remark line is filled only when the incoming remark is non-null and differs
        // from the session's current remark; otherwise the view keeps its layout text.
        if (changeTableStatus.remark != null && changeTableStatus.remark != SessionState.sellingManager.sellingState.remark) {
            binding.changedRemarkTv.text = "${getString(R.string.order_remark)}: ${changeTableStatus.remark}"
        }

        binding.currentRemarkTv.text = "${getString(R.string.order_remark)}: ${SessionState.sellingManager.sellingState.remark ?: getString(R.string.null_str)}"
        // The current state is preselected, so pressing OK without touching anything sends 1.
        binding.currentStatusCb.isChecked = true
        // Checking one box clears the other, but unchecking does nothing. Both can end up
        // unchecked, and OK then sends 1 as if the current state were chosen.
        binding.changedStatusCb.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                binding.currentStatusCb.isChecked = false
            }
        }

        binding.currentStatusCb.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                binding.changedStatusCb.isChecked = false
            }
        }

        binding.cancelBtn.setOnClickListener {
            // Repeated fast taps are ignored so the callback fires only once per real click.
            if (ClickGuardUtil.isFastClick()) return@setOnClickListener
            dismissAllowingStateLoss()
            callback?.onCancel()
        }

        binding.okBtn.setOnClickListener {
            if (ClickGuardUtil.isFastClick()) return@setOnClickListener
            dismissAllowingStateLoss()
            val intent = Intent()
            // The caller receives 0 under "data" when the changed status is chosen, and 1
            // otherwise.
            intent.putExtra("data", if (binding.changedStatusCb.isChecked) 0 else 1)
            callback?.onConfirm(intent)
        }

        dialog.setContentView(binding.root)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Both the dialog and its window are asserted non-null. The width is fixed to the mini
        // dialog dimension, and the height wraps the content.
        val dialog = getDialog()!!
        val window = dialog.window!!
        window.setLayout(ResourceUtil.getDimenPixels(R.dimen.dialog_width_mini), LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    companion object {

        fun newInstance(): PopEvvoVelTableStatusChangeDialog {
            return PopEvvoVelTableStatusChangeDialog()
        }
    }
}
