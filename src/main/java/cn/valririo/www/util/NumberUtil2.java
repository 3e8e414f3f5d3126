package cn.valririo.www.util;

import java.math.BigDecimal;

public class NumberUtil2 {
    /** A number without trailing zeros, "" for null: 2.50 gives "2.5", 3.00 gives "3". */
    public static String formatNumber(BigDecimal number) {
        if (number == null) {
            return "";
        }
        if (number.signum() == 0) {
            return "0";
        }
        return number.stripTrailingZeros().toPlainString();
    }
}
