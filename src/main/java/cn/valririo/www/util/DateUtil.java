package cn.valririo.www.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates as the app writes them: "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd"; where DateUtil2 does the same, it does the work. */
public class DateUtil {
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE = "yyyy-MM-dd";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    public static SimpleDateFormat getFormat(String pattern) {
        return format(pattern);
    }

    /** The date moved by timeSpan units (unit in milliseconds, as 86400000 for days), formatted. */
    public static String format(Date date, DateFormat format, long timeSpan, long unit) {
        return format.format(new Date(date.getTime() + timeSpan * unit));
    }

    public static Date now() {
        return new Date();
    }

    public static Date nowDate() {
        return new Date();
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String nowDateTimeSeconds() {
        return DateUtil2.nowDateTimeSeconds();
    }

    /** The date and time one week before now, as getNowDateTime writes it. */
    public static String getWeekBeforeDateTime() {
        return format(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getNowDateTime() {
        return nowDateTimeSeconds();
    }

    public static String getCurrentDateTime() {
        return nowDateTimeSeconds();
    }

    public static String getCurrentDatetime() {
        return nowDateTimeSeconds();
    }

    public static String formatDateOfCalendar(Calendar calendar) {
        return DateUtil2.formatDateOfCalendar(calendar);
    }

    public static int daysBetween(String startDate, String endDate) throws ParseException {
        return DateUtil2.daysBetween(startDate, endDate);
    }

    public static int daysBetweenCeil(String startDate, String endDate) throws ParseException {
        return DateUtil2.daysBetweenCeil(startDate, endDate);
    }

    public static String getDateTimeStr2(Calendar calendar) {
        return DateUtil2.formatDateTimeOfCalendar(calendar);
    }

    public static String nowDateTimeMillis() {
        return DateUtil2.nowDateTimeMillis();
    }

    public static String todayDate() {
        return DateUtil2.todayDate();
    }

    public static String dateToString(Date date) {
        return format(DATE_TIME).format(date);
    }

    public static String dateTimeAfterDays(int days) {
        return DateUtil2.dateTimeAfterDays(days);
    }

    /** A date/time text, or its date part, read; null when it is none. */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        try {
            return format(s.length() > DATE.length() ? DATE_TIME : DATE).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The time of a date/time text in ms; 0 when it is none. */
    public static long parseToMillis(String text) {
        Date date = parseDate(text);
        return date == null ? 0 : date.getTime();
    }

    public static long parseDateTime(String text) {
        return parseToMillis(text);
    }

    /** Whether the two times (ms) fall on the same calendar day. */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static long parseDateToMillis(String text) {
        return DateUtil2.parseDateToMillis(text);
    }

    public static long parseMillis(String text) {
        return parseToMillis(text);
    }

    /** A date/time text written again in another pattern; the text itself when it can't be read. */
    public static String formatDatetime(String text, String pattern) {
        Date date = parseDate(text);
        return date == null ? text : format(pattern).format(date);
    }

    public static String formatDate(String text, String pattern) {
        return formatDatetime(text, pattern);
    }

    public static String formatDateTime(String text, String pattern) {
        return formatDatetime(text, pattern);
    }

    public static String convertFormat(String text, String pattern) {
        return formatDatetime(text, pattern);
    }

    public static String reformatDateTime(String text, String pattern) {
        return DateUtil2.reformatDateTime(text, pattern);
    }

    /** A date/time text in the app's own form. */
    public static String formatDateTime(String text) {
        return formatDatetime(text, DATE_TIME);
    }

    public static String formatTime(long millis, String pattern) {
        return format(pattern).format(new Date(millis));
    }

    public static String format(long millis, String pattern) {
        return formatTime(millis, pattern);
    }

    public static String format(Date date, String pattern) {
        return format(pattern).format(date);
    }

    /** The date (yyyy-MM-dd) the given number of years from today; negative years go back. */
    public static String dateAfterYears(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return format(calendar.getTime(), "yyyy-MM-dd");
    }

    /** The date as yyyy-MM-dd, or in the given pattern when one is given. */
    public static String formatDateWithStyle(Date date, String style) {
        return format(date, style == null || style.isEmpty() ? "yyyy-MM-dd" : style);
    }

    public static String formatDateParts(int year, int month, int day) {
        return DateUtil2.formatDateParts(year, month, day);
    }

    public static String formatTimeParts(int hour, int minute) {
        return DateUtil2.formatTimeParts(hour, minute);
    }

    /** Whether parseMillis read a time (it gives 0 or less when it could not). */
    public static boolean isValid(long millis) {
        return millis > 0;
    }

    /** How many calendar days the time lies after today (negative before). */
    private static int daysFromToday(long millis) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        for (Calendar c : new Calendar[]{today, day}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
    }

    public static boolean isToday(long millis) {
        return daysFromToday(millis) == 0;
    }

    public static boolean isYesterday(long millis) {
        return daysFromToday(millis) == -1;
    }

    public static boolean isBeforeYesterday(long millis) {
        return daysFromToday(millis) == -2;
    }

    public static boolean isTomorrow(long millis) {
        return daysFromToday(millis) == 1;
    }

    public static boolean isDayAfterTomorrow(long millis) {
        return daysFromToday(millis) == 2;
    }
}
