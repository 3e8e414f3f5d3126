package cache;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.hostclient.objects.PendingOrderCouponCost;
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo;

/**
 * What the restaurant order screens hand to each other while a table is being ordered: the amount
 * keyed in for a standard package (spread over its products) and whether a promotion group is
 * being ordered as a standard package.
 */
public class ActivityCache {

    private static BigDecimal standardPackageAmount = BigDecimal.ZERO;
    private static boolean promotionGroupMode;
    private static cn.valririo.www.hostclient.objects.TableStatus openTable;
    private static List<PendingOrderCouponCost> couponCosts;
    private static List<PendingOrderThirdCouponInfo> thirdCouponInfos;

    public static BigDecimal getStandardPackageAmount() {
        return standardPackageAmount;
    }

    public static void setStandardPackageAmount(BigDecimal amount) {
        standardPackageAmount = amount;
    }

    public static void setPromotionGroupMode(boolean mode) {
        promotionGroupMode = mode;
    }

    /** The status the table book screen opens its table with, for the take-order screen. */
    public static void setOpenTable(cn.valririo.www.hostclient.objects.TableStatus status) {
        openTable = status;
    }

    /** The coupons used on the table order being shown (coupon costs and third-party coupons). */
    public static List<PendingOrderCouponCost> getCouponCosts() {
        return couponCosts;
    }

    public static void setCouponCosts(List<PendingOrderCouponCost> costs) {
        couponCosts = costs;
    }

    public static List<PendingOrderThirdCouponInfo> getThirdCouponInfos() {
        return thirdCouponInfos;
    }

    public static void setThirdCouponInfos(List<PendingOrderThirdCouponInfo> infos) {
        thirdCouponInfos = infos;
    }
}
