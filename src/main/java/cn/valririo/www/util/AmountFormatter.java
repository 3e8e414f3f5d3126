package cn.valririo.www.util;

import java.math.BigDecimal;

/** Amounts and weights: the factors scale barcodes and weighing use, reading and display. */
public class AmountFormatter {
    public static final BigDecimal ZERO = BigDecimal.ZERO;
    /** A barcode amount in cents is this many times the amount. */
    public static final BigDecimal AMOUNT_SCALE = new BigDecimal(100);
    public static final BigDecimal ONE_DECIMAL_SCALE = BigDecimal.TEN;
    /** Grams in a kilogram. */
    public static final BigDecimal THOUSAND = new BigDecimal(1000);
    /** Jin in a kilogram. */
    public static final BigDecimal JIN_FACTOR = new BigDecimal(2);
    /** Pounds in a kilogram. */
    public static final BigDecimal POUND_FACTOR = new BigDecimal("2.20462");
    /** Ounces in a pound, liang in a jin. */
    public static final BigDecimal SUB_UNIT_RATIO = new BigDecimal(16);
    /** How far a barcode's amount may be from price times weight. */
    public static final BigDecimal AMOUNT_TOLERANCE = new BigDecimal("0.01");
    public static final BigDecimal MIN_DIFF = new BigDecimal("0.01");

    public static long generateUid() {
        return NumberUtil2.generateUid();
    }

    public static BigDecimal parse(String text) {
        return NumberUtil2.toBigDecimal(text);
    }

    public static BigDecimal round(BigDecimal value) {
        return NumberUtil2.roundAmount(value);
    }

    public static String format(BigDecimal value) {
        return NumberUtil2.format(value);
    }

    public static String format(BigDecimal value, String empty, int digits) {
        return NumberUtil2.formatWithDigits(value, empty, digits);
    }

    /** The value without trailing zeros. */
    public static String toDisplayString(BigDecimal value) {
        return value == null ? "" : value.stripTrailingZeros().toPlainString();
    }
}
