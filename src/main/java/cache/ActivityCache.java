package cache;

import java.math.BigDecimal;

/**
 * What the restaurant order screens hand to each other while a table is being ordered: the amount
 * keyed in for a standard package (spread over its products) and whether a promotion group is
 * being ordered as a standard package.
 */
public class ActivityCache {

    private static BigDecimal standardPackageAmount = BigDecimal.ZERO;
    private static boolean promotionGroupMode;
    private static cn.valririo.www.hostclient.objects.TableStatus openTable;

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
}
