package pos

import app.data.SessionState
import app.evvovel.adapter.CombinedAreaItem
import app.pendingorder.PendingOrderDao
import app.pendingorder.TableStatusDao
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelCombinedTableOrderDetailActivity
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.OrderBatch
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.vo.SdkCustomer
import java.math.BigDecimal

/**
 * What the combined-table order screen does to its tables' orders: loads them, and hands its
 * selected dishes, reason and orders to the host client for the dish and order actions.
 */
object ChineseFoodPrintHelper {
    /** The customer of the first table of the area that has one, or 0. */
    fun getCustomerUid(area: CombinedAreaItem): Long =
        area.tables.mapNotNull { it.tableStatus }.firstOrNull { it.customerUid > 0 }?.customerUid ?: 0L

    /** Loads the statuses of the area's tables and their pending orders into the screen (off the UI thread). */
    fun loadOrders(activity: EvvoVelCombinedTableOrderDetailActivity, area: CombinedAreaItem, customer: SdkCustomer?) {
        val statuses = ArrayList<TableStatus>()
        for (table in area.tables) {
            statuses.addAll(TableStatusDao.getInstance().queryTableStatuses("tableUid=?", arrayOf(table.uid.toString())))
        }
        val extends = statuses.map { PendingOrderDao.getInstance().getExtendByTableStatusUid(it.uid) }
            .filter { it.order != null }.toMutableList()
        activity.tableStatuses = statuses
        activity.pendingOrderExtends = extends
        activity.pendingOrder = extends.firstOrNull()?.order
        activity.pendingOrderItems = extends.flatMap { it.orderItems ?: emptyList() }.toMutableList()
        activity.pendingOrderRefundItems = extends.flatMap { it.refundItems ?: emptyList() }.toMutableList()
        activity.totalAmount = extends.fold(BigDecimal.ZERO) { sum, e -> sum.add(e.order!!.totalAmount ?: BigDecimal.ZERO) }
        activity.remark = statuses.firstOrNull { !it.remark.isNullOrEmpty() }?.remark
        activity.groupOrderItems.clear()
        for (item in activity.pendingOrderItems!!) {
            activity.groupOrderItems.add(EvvoVelGroupOrderItem(item, null, item.orderBatch ?: OrderBatch(), item.uid))
        }
    }

    /** Shows the sync under way before the tables' orders are read again. */
    fun prepareSync(activity: EvvoVelCombinedTableOrderDetailActivity) {
        activity.showLoadingText(R.string.sync_host_table_data_ing)
    }

    /** True, with a message, while a table of the area is locked by its checkout. */
    fun isBlocked(activity: EvvoVelCombinedTableOrderDetailActivity): Boolean {
        val blocked = activity.combinedArea.tables.any { it.tableStatus != null && it.tableStatus.lockTaiStatus }
        if (blocked) {
            activity.showMessage(R.string.other_extension_has_modified_warning)
        }
        return blocked
    }

    /** Puts the area's order into the sale, so the order screen adds its dishes to it. */
    fun prepareAddDishes(activity: EvvoVelCombinedTableOrderDetailActivity) {
        val state = SessionState.sellingManager.sellingState
        state.tables = arrayListOf(activity.targetTable)
        state.customer = activity.customer
        state.pendingOrder = activity.pendingOrder
        state.peopleNum = activity.pendingOrder?.peopleCount ?: 0
        state.products = ArrayList()
    }

    /** The selected dishes get the status. */
    fun changeDishesStatus(activity: EvvoVelCombinedTableOrderDetailActivity, status: DishesStatus) {
        val items = activity.selectedItems ?: return
        activity.showLoadingText(R.string.chinese_food_syncing_to_host)
        activity.syncService.changeDishesStatus(activity.tag, items, status)
    }

    /** Every order of the area is voided for the reason; they are kept for the cancel receipts. */
    fun invalidateOrders(activity: EvvoVelCombinedTableOrderDetailActivity, reason: String) {
        val extends = activity.pendingOrderExtends ?: return
        activity.hangOrderList.clear()
        activity.hangOrderList.addAll(extends)
        activity.showLoadingText(R.string.chinese_food_syncing_to_host)
        activity.syncService.invalidatePendingOrders(activity.tag, extends, activity.tableStatuses, reason)
    }

    /** The selected dishes are returned for the reason; the removed lines are kept for the cancel receipts. */
    fun returnDishes(activity: EvvoVelCombinedTableOrderDetailActivity, reason: String) {
        val items = activity.selectedItems ?: return
        activity.showLoadingText(R.string.chinese_food_syncing_to_host)
        activity.hangOrderList.clear()
        activity.hangOrderList.addAll(activity.syncService.returnDishes(activity.tag, ArrayList(items), reason))
    }
}
