/*
 * Loads one table's session into the shared selling state. The table takes its matching status, if
 * one exists, and the customer is set. The pending orders become the sale's orders, with the first
 * as the current one, and all their items become its products. The sale is then recalculated.
 */
package shared

import app.data.SessionState
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import service.CouponDataHelper

/** Puts a table's pending orders into the sale, so the checkout screen takes them. */
class MemberHolder {
    fun updateTables(statuses: List<TableStatus>, extends: List<PendingOrderExtend>, customer: SdkCustomer?, target: SdkRestaurantTable) {
        val state = SessionState.sellingManager.sellingState
        statuses.firstOrNull { it.tableUid == target.uid }?.let { target.tableStatus = it }
        state.tables = arrayListOf(target)
        state.customer = customer
        state.pendingOrders = extends.mapNotNull { it.order }.toMutableList()
        state.pendingOrder = state.pendingOrders.firstOrNull()
        state.products = extends.flatMap { CouponDataHelper().toProductList(it.orderItems ?: emptyList()) }.toMutableList()
        // Recalculation runs last, so it sees the table, customer and products set above.
        SessionState.sellingManager.recalculate()
    }
}
