package app.pos

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * The restaurant tables main view that the table callbacks (TableHangCallback,
 * UnpaidOrderDialogListener, TableStatusErrorHandler) report to: its screen, the selected
 * table and the order being hung, and the actions they start on it.
 */
interface EvvoVelMainView {
    val activity: BaseActivity
    val orderService: OrderService
    val pendingExtend: PendingOrderExtend?
    val selectedTable: SdkRestaurantTable?

    /** Called once the pending order has been hung, with or without a customer. */
    fun onHangFinished()

    /** Offers to clear the table at this position of the table list. */
    fun openClearDialog(table: SdkRestaurantTable, position: Int)

    /** Shows the pending order status of this table. */
    fun showPendingStatus(table: SdkRestaurantTable, status: TableStatus)

    /** Hangs pending orders on tables. */
    interface OrderService {
        fun hangOrder(
            pendingOrderExtend: PendingOrderExtend,
            table: SdkRestaurantTable,
            customer: SdkCustomer?,
            printKitchen: Boolean,
            markNo: String?
        )
    }
}
