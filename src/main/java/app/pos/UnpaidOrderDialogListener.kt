/*
 * Handles the three buttons of a warning dialog about a table status and dismisses the dialog
 * first in each case. Confirm either warns that a group member still has an ordered pending order
 * or opens the clear dialog for the table at its position. The secondary action shows the table's
 * pending status instead.
 */
package app.pos

import android.content.Intent
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragmentV2
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * Callback for the warning dialog shown for a table status.
 * Handles the confirm, cancel and secondary actions.
 */
class UnpaidOrderDialogListener(
    private val dialog: SimpleWarningDialogFragmentV2,
    private val status: TableStatus,
    private val mainView: EvvoVelMainView,
    private val table: SdkRestaurantTable,
    private val position: Int
) : BaseDialogFragment.DialogCallback {

    override fun onConfirm() {
        // dismissAllowingStateLoss lets the dialog close even after the activity state has been
        // saved.
        dialog.dismissAllowingStateLoss()
        val childStatuses = status.groupTableStatuses
        var pendingOrderStatus: TableStatus? = null
        // A null group list counts as having no children, and the search stops at the first child
        // in the Ordered state.
        if (childStatuses != null) {
            for (childStatus in childStatuses) {
                if (childStatus.status == TableInStatus.Ordered) {
                    pendingOrderStatus = childStatus
                    break
                }
            }
        }
        // If there's a group status with an ordered pending order, show warning instead
        if (pendingOrderStatus != null) {
            val frag = WarningDialogFragment.newWithMessage(
                TextUtil.getString(R.string.confirm_unpaid_orders_pending)
            )
            frag.setSingleButton(true)
            frag.showClose(mainView.activity)
        } else {
            mainView.openClearDialog(table, position)
        }
    }

    /**
     * The returned Intent is not used.
     */
    override fun onSecondaryResult(data: Intent?) {
        dialog.dismissAllowingStateLoss()
        mainView.showPendingStatus(table, status)
    }

    /**
     * Cancel only closes the dialog.
     */
    override fun onCancel() {
        dialog.dismissAllowingStateLoss()
    }
}
