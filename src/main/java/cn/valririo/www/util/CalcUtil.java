package cn.valririo.www.util;

import java.math.BigDecimal;

/** Amount rules that receipts print by. */
public class CalcUtil {
    /** A receipt prints the rounding negated (as a deduction) when this is set. */
    public static boolean roundingNegated;

    /** A ticket's discount (a percentage kept to 9 places) as a receipt prints it, to 2 places; none is 100. */
    public static BigDecimal toDiscountPercent(BigDecimal discount) {
        return discount == null ? NumberUtil2.PERCENT_BASE : discount.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public static boolean isRoundingNegated() {
        return roundingNegated;
    }
}
