package app.pos

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.vo.SdkRestaurantTable
import app.navigation.ActivityNavigator

/**
 * Handles the result of a table status check: code 0 opens the table order,
 * any other code shows the message in a warning dialog.
 */
internal class TableStatusErrorHandler(
    private val mainView: EvvoVelMainView,
    private val table: SdkRestaurantTable,
    private val status: TableStatus
) : (Int, String) -> Unit {

    override fun invoke(errorCode: Int, errorMessage: String) {
        handleResult(errorCode, errorMessage)
    }

    fun handleResult(errorCode: Int, errorMessage: String) {
        // The loading indicator is hidden even when the activity is no longer active.
        mainView.activity.hideLoading()

        // When the activity is not active, the result is dropped without navigating or showing a
        // dialog.
        if (mainView.activity.isActive()) {
            if (errorCode == 0) {
                // On code 0 the message is still passed on to the table order screen.
                ActivityNavigator.showRestaurantTableOrder(
                    mainView.activity, table, status.uid, null, errorMessage
                )
            } else {
                val frag = WarningDialogFragment.newWithMessage(errorMessage)
                frag.setSingleButton(true)
                frag.showClose(mainView.activity)
            }
        }
    }
}
