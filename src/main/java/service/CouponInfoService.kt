package service

import app.db.CashierDao
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.SdkPromotionCoupon
import java.math.BigDecimal

/** Reads the used coupons of a table order for display: a coupon cost first, else the third-party coupon. */
class CouponInfoService {
    fun toPromotionCoupon(cost: PendingOrderCouponCost): SdkPromotionCoupon =
        GsonUtil.getGson().fromJson(cost.promotionCouponStr, SdkPromotionCoupon::class.java)

    fun getName(cost: PendingOrderCouponCost?, info: PendingOrderThirdCouponInfo?): String =
        (if (cost != null) toPromotionCoupon(cost).name else info?.caption) ?: ""

    fun getUseTime(cost: PendingOrderCouponCost?, info: PendingOrderThirdCouponInfo?): String =
        (if (cost != null) cost.createdDateTime else info?.consumeDate) ?: ""

    /** The name of the cashier who used the coupon, or "" when unknown. */
    fun getOperatorName(cost: PendingOrderCouponCost?, info: PendingOrderThirdCouponInfo?): String {
        val cashierUid = cost?.cashierUid ?: info?.cashierUid ?: 0L
        val cashiers = CashierDao.getInstance().query("uid=?", arrayOf(cashierUid.toString()))
        return if (cashiers.isEmpty()) "" else cashiers[0].name ?: ""
    }

    /** What a coupon cost took off; third-party coupons show none. */
    fun getAmount(cost: PendingOrderCouponCost?, info: PendingOrderThirdCouponInfo?): BigDecimal? = cost?.amount

    /** The last day a coupon cost's coupon is valid, or "" (third-party coupons give none). */
    fun getValidDate(cost: PendingOrderCouponCost?, info: PendingOrderThirdCouponInfo?): String =
        (if (cost != null) toPromotionCoupon(cost).endDate else null) ?: ""
}
