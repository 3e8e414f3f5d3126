package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.os.Bundle
import app.pendingorder.PendingOrderDao
import app.pendingorder.PendingOrderThirdCouponInfoDao
import cache.ActivityCache
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import service.CouponCostService

/** The order of a table (argu_table): its pending order and items as the store holds them. */
class EvvoVelOrderDetailActivity : BaseActivity() {
    lateinit var mTable: SdkRestaurantTable
    var pendingOrder: PendingOrder? = null
    var pendingOrderItems: MutableList<PendingOrderItem>? = null
    var customer: SdkCustomer? = null
    /** Set once the loaded order had its service fee checked (updateServiceFee). */
    var detailLoaded = false
    val orderManager = CouponCostService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTable = intent.getSerializableExtra("argu_table") as SdkRestaurantTable
        val extend = mTable.tableStatus?.let { PendingOrderDao.getInstance().getExtendByTableStatusUid(it.uid) }
        pendingOrder = extend?.order
        pendingOrderItems = extend?.orderItems?.toMutableList()
        // The coupons used on the order, for its rows and the coupon detail screen (ActivityCache).
        ActivityCache.setCouponCosts(pendingOrder?.let { orderManager.getCouponCosts(it) })
        ActivityCache.setThirdCouponInfos(pendingOrder?.let { PendingOrderThirdCouponInfoDao.queryItems("pendingOrderUid=?", arrayOf(it.uid.toString())) })
    }
}
