package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.os.Bundle
import app.pos.CouponCostServiceFactory
import app.pos.OrderDataHolderFactory
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.vo.SdkRestaurantTable

/** Takes the order of a table status (tableStatusUid, restaurantTable; pendingOrder when one is edited). */
class EvvoVelTakeOrderActivity : BaseActivity() {
    var tableStatusUid: Long = 0
    var orderTable: SdkRestaurantTable? = null
    var editingOrder: PendingOrder? = null
    /** The remark the order is taken with. */
    var orderExtra: String? = null
    /** Each hung table status's pending order uid (combinedTableHang). */
    var pendingOrderUids: MutableMap<Long, Long>? = null
    private val sellingHelper = CouponCostServiceFactory()
    private val pendingOrderHelper = OrderDataHolderFactory()

    fun getSellingHelper() = sellingHelper

    fun getPendingOrderHelper() = pendingOrderHelper

    fun getTag(): String = tag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tableStatusUid = intent.getLongExtra("tableStatusUid", 0)
        orderTable = intent.getSerializableExtra("restaurantTable") as SdkRestaurantTable?
        editingOrder = intent.getSerializableExtra("pendingOrder") as PendingOrder?
    }
}
