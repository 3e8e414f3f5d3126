package cn.valririo.www.util;

import java.math.BigDecimal;

/** The older name of NumberUtil2's jobs, for the callers that still use it. */
public class NumberUtil {
    public static final BigDecimal HUNDRED = NumberUtil2.HUNDRED;
    /** The largest quantity a sale line is still raised from by one (the kiosk's plus key). */
    public static final BigDecimal minQty = NumberUtil2.MAX_QTY;

    public static long generateUid() {
        return NumberUtil2.generateUid();
    }

    public static long newUid() {
        return NumberUtil2.generateUid();
    }

    public static BigDecimal parse(String text) {
        return NumberUtil2.toBigDecimal(text);
    }

    public static BigDecimal parseDecimal(String text) {
        return NumberUtil2.toBigDecimal(text);
    }

    public static BigDecimal parseBigDecimal(String text) {
        return NumberUtil2.toBigDecimal(text);
    }

    public static BigDecimal parseQuantity(String text) {
        return NumberUtil2.toBigDecimal(text);
    }

    public static BigDecimal toBigDecimal(String text) {
        return NumberUtil2.toBigDecimal(text);
    }

    public static boolean isNumber(String text) {
        return StringUtil.isNumeric(text);
    }

    /** An amount given at all and not below zero (zero: nothing typed yet). */
    public static boolean isValid(BigDecimal amount) {
        return amount != null && amount.signum() >= 0;
    }

    public static String format(BigDecimal value) {
        return NumberUtil2.format(value);
    }

    public static String formatDecimal(BigDecimal value) {
        return NumberUtil2.formatDecimal(value);
    }

    public static String formatPrice(BigDecimal value) {
        return NumberUtil2.formatPrice(value);
    }

    public static String formatDecimalOrNull(BigDecimal value) {
        return NumberUtil2.toPlainString(value);
    }

    public static String toDecimalString(BigDecimal value) {
        return NumberUtil2.toPlainString(value);
    }

    public static String toStockString(BigDecimal value) {
        return NumberUtil2.toPlainString(value);
    }
}
