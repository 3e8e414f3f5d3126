package cn.valririo.www.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/** Amounts, quantities and discounts as BigDecimal: parsing, rounding, formatting; and new uids. */
public class NumberUtil2 {
    public static final BigDecimal ZERO = BigDecimal.ZERO;
    public static final BigDecimal zero = BigDecimal.ZERO;
    public static final BigDecimal HUNDRED = new BigDecimal(100);
    public static final BigDecimal BigDecimal_100 = HUNDRED;
    public static final BigDecimal ONE_HUNDRED = HUNDRED;
    public static final BigDecimal percentBase = HUNDRED;
    public static final BigDecimal percentScale = HUNDRED;
    /** An amount this close to another counts as equal to it. */
    public static final BigDecimal threshold = new BigDecimal("0.01");
    /** A package count must be above this. */
    public static final BigDecimal minQuantity = BigDecimal.ZERO;
    // The lowest share of the price a sale may go down to: all of it by default, none under the alternate rule.
    public static final BigDecimal RATE_DEFAULT = BigDecimal.ONE;
    public static final BigDecimal RATE_ALTERNATE = BigDecimal.ZERO;
    /** Discounts are percents: 100 is no discount. */
    public static final BigDecimal DISCOUNT_BASE = HUNDRED;
    public static final BigDecimal FULL_DISCOUNT = HUNDRED;
    public static final BigDecimal FULL_PERCENT = HUNDRED;
    public static final BigDecimal PERCENT_BASE = HUNDRED;
    public static final BigDecimal DEFAULT_DISCOUNT = HUNDRED;
    public static final BigDecimal UN_MANUAL_DISCOUNT = HUNDRED;
    public static final BigDecimal defaultDiscount = HUNDRED;
    public static final BigDecimal DEFAULT_AMOUNT = BigDecimal.ZERO;
    public static final BigDecimal DEFAULT_QTY = BigDecimal.ONE;
    public static final BigDecimal MAX_QTY = new BigDecimal(99999);
    public static final BigDecimal MAX_SALE_QTY = MAX_QTY;
    public static final BigDecimal maxSaleQty = MAX_QTY;
    public static final BigDecimal DEFAULT_MAX_QTY = MAX_QTY;
    public static final BigDecimal maxQty = MAX_QTY;
    /** Divisors that turn a scale barcode's digits into an amount (cents) or a weight (grams). */
    public static final BigDecimal AMOUNT_ACCURACY = new BigDecimal(100);
    public static final BigDecimal ONE_DECIMAL_ACCURACY = new BigDecimal(10);
    public static final BigDecimal WEIGHT_ACCURACY = new BigDecimal(1000);
    /** Amounts in minor units (cents) are divided by this. */
    public static final BigDecimal MINOR_UNIT_DIVISOR = AMOUNT_ACCURACY;
    /** Weight of one unit, in kg. */
    public static final BigDecimal unitWeight = BigDecimal.ONE;
    public static final BigDecimal itemWeight = unitWeight;

    private static final int AMOUNT_SCALE = 2;
    private static final int QTY_SCALE = 3;
    private static final AtomicLong LAST_UID = new AtomicLong();
    private static final Random RANDOM = new Random();

    /** A new uid, unique and rising on this device: the time in microseconds, stepped past the last one. */
    public static long generateUid() {
        long now = System.currentTimeMillis() * 1000;
        while (true) {
            long last = LAST_UID.get();
            long next = Math.max(now, last + 1);
            if (LAST_UID.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    public static long newUid() {
        return generateUid();
    }

    public static long nextUid() {
        return generateUid();
    }

    public static long nextId() {
        return generateUid();
    }

    public static long nextPlanUid() {
        return generateUid();
    }

    public static String uniqueId() {
        return String.valueOf(generateUid());
    }

    /** A string of the given number of random digits. */
    public static String generateSuffix(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** A string of the given number of random letters and digits (a nonce). */
    public static String randomString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String formatBatchNo(Calendar calendar) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    /** The number of a text, zero when the text is empty or no number. */
    public static BigDecimal toBigDecimal(String text) {
        return toDecimalOrDefault(text, BigDecimal.ZERO);
    }

    public static BigDecimal toDecimalOrDefault(String text, BigDecimal defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        String s = text.trim().replace(",", "");
        if (s.isEmpty()) {
            return defaultValue;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static BigDecimal toDecimal(String text) {
        return toBigDecimal(text);
    }

    public static BigDecimal parse(String text) {
        return toBigDecimal(text);
    }

    public static BigDecimal str2Decimal(String text) {
        return toBigDecimal(text);
    }

    public static BigDecimal parseAmount(String text) {
        return toBigDecimal(text);
    }

    public static BigDecimal parseDecimal(String text) {
        return toBigDecimal(text);
    }

    public static BigDecimal fromDbString(String text) {
        return toBigDecimal(text);
    }

    public static BigDecimal stringToBigDecimal(String text) {
        return toBigDecimal(text);
    }

    public static BigDecimal stringToDecimal(String text) {
        return toBigDecimal(text);
    }

    public static String toPlainString(BigDecimal value) {
        return value == null ? null : value.toPlainString();
    }

    /** a / b to 6 places, zero when b is zero. */
    public static String toDecimalString(BigDecimal value) {
        return toPlainString(value);
    }

    public static String toDbString(BigDecimal value) {
        return toPlainString(value);
    }

    public static String formatDecimalFixed(BigDecimal value) {
        return toPlainString(value);
    }

    public static BigDecimal divide(BigDecimal a, BigDecimal b) {
        if (a == null || b == null || b.signum() == 0) {
            return BigDecimal.ZERO;
        }
        return a.divide(b, 6, RoundingMode.HALF_UP);
    }

    public static boolean hasAmount(BigDecimal value) {
        return value != null && value.signum() != 0;
    }

    public static boolean isWholeNumber(BigDecimal value) {
        return value != null && (value.signum() == 0 || value.stripTrailingZeros().scale() <= 0);
    }

    public static BigDecimal roundAmount(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value.setScale(AMOUNT_SCALE, RoundingMode.HALF_UP);
    }

    public static BigDecimal normalizeAmount(BigDecimal value) {
        return roundAmount(value);
    }

    public static BigDecimal normalizeDiscount(BigDecimal value) {
        return roundAmount(value);
    }

    public static BigDecimal roundCash(BigDecimal value) {
        return roundAmount(value);
    }

    /** A number for display: at most 3 places, no trailing zeros. */
    public static String format(BigDecimal value) {
        return strip(value, QTY_SCALE);
    }

    public static String formatNumber(BigDecimal value) {
        return strip(value, QTY_SCALE);
    }

    /** The value with at most the given places, trailing zeros dropped when stripZeros is set; the given text when there is no value. */
    public static String formatNumber(BigDecimal value, String empty, int digits, boolean stripZeros) {
        return value != null && stripZeros ? strip(value, digits) : formatWithDigits(value, empty, digits);
    }

    public static String formatQty(BigDecimal value) {
        return strip(value, QTY_SCALE);
    }

    public static String formatQty(String value) {
        return strip(toBigDecimal(value), QTY_SCALE);
    }

    public static String formatDecimal(BigDecimal value) {
        return strip(value, QTY_SCALE);
    }

    /** The value's full plain digits, unrounded; "0" for null. */
    public static String formatDecimalPlain(BigDecimal value) {
        return value == null ? "0" : value.toPlainString();
    }

    public static String formatDiscount(BigDecimal value) {
        return strip(value, AMOUNT_SCALE);
    }

    public static String formatPoint(BigDecimal value) {
        return strip(value, AMOUNT_SCALE);
    }

    public static String formatPoint(float value) {
        return strip(new BigDecimal(Float.toString(value)), AMOUNT_SCALE);
    }

    /** An amount with two places, as 12.50. */
    public static String formatAmount(BigDecimal value) {
        return roundAmount(value).toPlainString();
    }

    public static String formatMoney(BigDecimal value) {
        return formatAmount(value);
    }

    public static String formatPrice(BigDecimal value) {
        return formatAmount(value);
    }

    /** The value with the given number of places; the given text when there is no value. */
    public static String formatWithDigits(BigDecimal value, String empty, int digits) {
        if (value == null) {
            return empty;
        }
        return value.setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    /** An amount, price or quantity as the database keeps it: plain digits, null for none. */
    public static String amountToString(BigDecimal value) {
        return toPlainString(value);
    }

    /** A decimal column's text; none is "0", as the ticket tables read each column back as a number. */
    public static String decimalToString(BigDecimal value) {
        return value == null ? "0" : toPlainString(value);
    }

    public static String formatPlain(BigDecimal value) {
        return toPlainString(value);
    }

    public static String priceToString(BigDecimal value) {
        return toPlainString(value);
    }

    public static String quantityToString(BigDecimal value) {
        return toPlainString(value);
    }

    public static String dcm2String(BigDecimal value) {
        return formatNumber(value);
    }

    public static String formatStock(BigDecimal value) {
        return toPlainString(value);
    }

    public static String surchargeToString(BigDecimal value) {
        return toPlainString(value);
    }

    public static String toFeeString(BigDecimal value) {
        return toPlainString(value);
    }

    public static String toQuantityString(BigDecimal value) {
        return value == null ? null : value.stripTrailingZeros().toPlainString();
    }

    public static BigDecimal stripZeros(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value.stripTrailingZeros();
    }

    public static String formatScale(BigDecimal value, String empty, int digits) {
        return formatWithDigits(value, empty, digits);
    }

    public static BigDecimal parseDecimalOrDefault(String text, BigDecimal defaultValue) {
        return toDecimalOrDefault(text, defaultValue);
    }

    public static BigDecimal parseDecimalOrNull(String text, BigDecimal defaultValue) {
        return toDecimalOrDefault(text, defaultValue);
    }

    public static BigDecimal parseBigDecimal(String text) {
        return toBigDecimal(text);
    }

    public static String toStr(BigDecimal value) {
        return toPlainString(value);
    }

    private static String strip(BigDecimal value, int scale) {
        if (value == null || value.signum() == 0) {
            return "0";
        }
        return value.setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The value, or zero when it is null. */
    public static BigDecimal nullToZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    public static BigDecimal parseNumber(String text) {
        return toBigDecimal(text);
    }

    public static BigDecimal parseMoney(String text) {
        return toBigDecimal(text);
    }

    public static BigDecimal parseRate(String text, BigDecimal defaultValue) {
        return toDecimalOrDefault(text, defaultValue);
    }

    /** The whole number of a text, 0 when it is none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean isZero(BigDecimal value) {
        return value == null || value.signum() == 0;
    }

    /** a * b, null counting as zero. */
    public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
        return nullToZero(a).multiply(nullToZero(b));
    }

    public static String formatQuantity(BigDecimal value) {
        return formatQty(value);
    }

    public static String formatScaled(BigDecimal value, String empty, int digits) {
        return formatWithDigits(value, empty, digits);
    }

    public static String dcm2AmountString(BigDecimal value) {
        return formatAmount(value);
    }

    public static String dcm2PrintString(BigDecimal value) {
        return formatAmount(value);
    }

    public static String dcm2RoundingString(BigDecimal value) {
        return formatAmount(value);
    }

    public static BigDecimal toRoundedAmount(BigDecimal value) {
        return roundAmount(value);
    }

    public static BigDecimal roundDiscountAmount(BigDecimal value) {
        return roundAmount(value);
    }

    public static BigDecimal roundByCashRule(BigDecimal value) {
        return roundCash(value);
    }

    /** A phone number: 5 to 20 digits, a leading + allowed. */
    public static boolean isPhoneValid(String tel) {
        return tel != null && tel.trim().matches("\\+?[0-9]{5,20}");
    }
}
