/*
 * Converts between date-time text in fixed SimpleDateFormat patterns, Date, Calendar,
 * java.sql.Time and epoch numbers. It also builds relative labels, counts day, hour and minute
 * gaps, and finds week and month boundaries. Most string inputs are expected in the stored
 * "yyyy-MM-dd HH:mm:ss" form: parseDateTime and reformatDateTime read that form and several
 * display helpers build on them, while formatDateLabel and formatRelativeDate sort instants
 * against midnights from startOfDayMillis. Parse failures are mostly printed and turned into null,
 * 0, the input text or the current time, depending on the method, rather than thrown. Work is done
 * in the device's default time zone and locale, except where UTC is produced or
 * ClickUtil.isDayFirstDateFormat() switches to day-first patterns.
 */
package cn.valririo.www.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import logging.Logger;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds only static methods and no fields; each call builds its own SimpleDateFormat or Calendar,
 * so no formatter state is shared between calls or threads.
 */
public class DateUtil2 {

    /**
     * Picks a pattern by an exact, case-sensitive style key. A null date returns null before the
     * style is read, while a null style throws on equals. Any unmatched key, including the empty
     * string that formatDefault passes, keeps the "yyyy-MM-dd HH:mm:ss" formatter built first.
     */
    public static String formatDateWithStyle(Date date, String style) {
        String datestr = null;

        if (date == null) {
            return null;
        }

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if (style.equals("SHORT")) {
            // SHORT, MEDIUM and FULL use the default-locale date instance, so their order,
            // separators and month names follow the device locale, and they carry no time part.
            format = DateFormat.getDateInstance(DateFormat.SHORT);
            datestr = format.format(date);
        }
        else if (style.equals("MEDIUM")) {
            format = DateFormat.getDateInstance(DateFormat.MEDIUM);
            datestr = format.format(date);
        }

        else if (style.equals("FULL")) {
            format = DateFormat.getDateInstance(DateFormat.FULL);
            datestr = format.format(date);
        }
        else if (style.equals("DOT")) {
            format = new SimpleDateFormat("yyyy.MM.dd");
            datestr = format.format(date);
        }
        else if (style.equals("MD")) {
            format = new SimpleDateFormat("MM月dd日");
            datestr = format.format(date);
        }
        else if (style.equals("MDHM")) {
            format = new SimpleDateFormat("MM-dd HH:mm");
            datestr = format.format(date);
        }
        else if (style.equals("FLOW_TITLE")) {
            format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            datestr = format.format(date);
        }
        else if (style.equals("onlyTime")) {
            format = new SimpleDateFormat("HH:mm:ss");
            datestr = format.format(date);
        }
        else if (style.equals("handover")) {
            format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            datestr = format.format(date);
        }
        else if (style.equals("YMD")) {
            format = new SimpleDateFormat("yyyy-MM-dd");
            datestr = format.format(date);
        }
        else if (style.equals("PRIVILEGE")) {
            format = new SimpleDateFormat("yyyy/MM/dd");
            datestr = format.format(date);
        }
        else {
            // Fallback branch reached by formatDefault; formatShortDisplayTime relies on this
            // fixed 19-character layout for its substring offsets.
            datestr = format.format(date);
        }
        return datestr;
    }

    /**
     * 今天显示时分，昨天、前天显示文字，
     * 同年显示月日，否则显示年月日
     */
    public static String formatDateLabel(Date date) {

        // Buckets are found by stepping a midnight boundary back one day at a time. now starts at
        // today's 00:00 from startOfDayMillis(0), and the first boundary the date is strictly
        // after wins, so any later instant, including one in the future, counts as today.
        Calendar current = Calendar.getInstance();
        current.setTime(date);

        boolean thisyear = false;
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(startOfDayMillis(0));

        // thisyear is taken before the boundary moves back, so it always compares with the current
        // year and not with the year of yesterday's midnight.
        if (current.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            thisyear = true;
        }

        if (current.after(now)) {  //今天
            return new SimpleDateFormat("HH:mm").format(date);
        }
        // Calendar.DATE arithmetic keeps the boundary at 00:00 across month and year ends; an
        // instant exactly at a midnight is not "after" it and drops into the older bucket.
        now.add(Calendar.DATE, -1);
        if (current.after(now)) {  //昨天
            return "昨天";
        }
        now.add(Calendar.DATE, -1);
        if (current.after(now)) {     // 前天
            return "前天";
        }

        if (thisyear) {  //同年不显示年
            return new SimpleDateFormat("MM-dd").format(date);
        }

        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Expects minute-precision text. SimpleDateFormat.parse(String) ignores trailing characters,
     * so a "yyyy-MM-dd HH:mm:ss" value also parses, with its seconds dropped; a ParseException
     * returns null.
     */
    public static String formatDateLabelFromString(String datetime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            return formatDateLabel(format.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 今天显示时分秒，昨天、前天显示文字加时分秒，
     * 同年显示月日时分秒，否则显示年月日
     */
    public static String formatRelativeDate(Date date) {

        // Uses the same midnight-stepping buckets as formatDateLabel. The today, yesterday and
        // day-before labels keep "HH:mm:ss", the current-year branch adds month and day to the
        // time, and older years show only the date.
        Calendar current = Calendar.getInstance();
        current.setTime(date);

        boolean thisyear = false;
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(startOfDayMillis(0));

        if (current.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            thisyear = true;
        }

        if (current.after(now)) {  // 今天
            return new SimpleDateFormat("HH:mm:ss").format(date);
        }
        now.add(Calendar.DATE, -1);
        if (current.after(now)) {  // 昨天
            return "昨天 " + new SimpleDateFormat("HH:mm:ss").format(date);
        }
        now.add(Calendar.DATE, -1);
        if (current.after(now)) {     // 前天
            return "前天 " + new SimpleDateFormat("HH:mm:ss").format(date);
        }

        if (thisyear) {  //同年不显示年
            return new SimpleDateFormat("MM-dd HH:mm:ss").format(date);
        }

        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Both strings parse to local midnight. The millisecond gap is divided by 86,400,000 with
     * integer truncation, so an end before the start gives a negative count.
     */
    public static int daysBetween(String startDate, String endDate) throws ParseException {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(startDate));
        long time1 = calendar.getTimeInMillis();
        calendar.setTime(format.parse(endDate));
        long time2 = calendar.getTimeInMillis();
        return (int) ((time2 - time1) / (1000 * 3600 * 24));
    }

    public static int daysBetweenCeil(String startDate, String endDate) throws ParseException {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(startDate));
        long time1 = calendar.getTimeInMillis();
        calendar.setTime(format.parse(endDate));
        long time2 = calendar.getTimeInMillis();
        long rangeMilliseconds = (time2 - time1);
        // Any positive remainder adds one day, so 36 hours gives 1 + 1 = 2 and exactly 48 hours
        // gives 2. A negative gap has a negative remainder in Java and is only truncated toward
        // zero: -36 hours gives -1.
        int leftDay = rangeMilliseconds % (1000 * 3600 * 24) > 0 ? 1 : 0;
        return (int) ((time2 - time1) / (1000 * 3600 * 24) + leftDay);
    }

    public static Date currentDate() {
        return new Date(System.currentTimeMillis());
    }


    /**
     * Compares text, not instants. The argument must equal today's "yyyy-MM-dd" string exactly, so
     * a value with a time part or without zero padding returns false, and null throws.
     */
    public static boolean isToday(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateString = format.format(new Date());
        if (date.equals(currentDateString)) {
            return true;
        }

        return false;
    }

    /**
     * Strict before on the parsed instants, so equal times give false; if either string fails to
     * parse, the method returns true.
     */
    public static boolean isBefore(String datetime1, String datetime2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = format.parse(datetime1);
            Date date2 = format.parse(datetime2);
            return date1.getTime() - date2.getTime() < 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns local midnight of the given day in epoch milliseconds. 0 marks a parse failure, and
     * callers can't tell it apart from the epoch itself.
     */
    public static long parseDateToMillis(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static long parseMinuteMillis(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Gives whole seconds since the epoch, dropping milliseconds by integer division; null or
     * unparseable input yields 0.
     */
    public static long parseUnixSeconds(String datetime) {
        if (datetime == null) {
            return 0;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) {
            return 0;
        }

        return date.getTime() / 1000;
    }

    /**
     * Only time fields are parsed, so the Date falls on the epoch's calendar day in the local
     * zone, and java.sql.Time wraps those milliseconds. Null input or a parse failure returns
     * null.
     */
    public static Time parseTimeOfDay(String time) {
        if (time == null) {
            return null;
        }

        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) {
            return null;
        }

        return new Time(date.getTime());
    }

    /**
     * Has no null check of its own, so a null pattern or date throws from SimpleDateFormat; a
     * parse failure returns null.
     */
    public static Date parseDateWithPattern(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date result = null;
        try {
            result = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null for null input or for text that doesn't start with "yyyy-MM-dd HH:mm:ss";
     * formatTimeOfDay, formatMonthDayMinute and formatShortYearDateTime branch on that null.
     */
    @Nullable
    public static Date parseDateTime(String datetime) {
        if (datetime == null) {
            return null;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Date-only twin of parseDateTime. Because parsing stops after the pattern, a full date-time
     * string also parses here, and its time is ignored.
     */
    @Nullable
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date result = null;
        try {
            result = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Uses day-first order whenever ClickUtil.isDayFirstDateFormat() is true, otherwise
     * year-first; nowDateTimeByLocale and formatDateMillis use the same switch.
     */
    public static String todayDateByLocale() {
        String pattern = "yyyy-MM-dd";
        if (ClickUtil.isDayFirstDateFormat()) {
            pattern = "dd-MM-yyyy";
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date());
    }

    public static String nowDateTimeByLocale() {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        if (ClickUtil.isDayFirstDateFormat()) {
            pattern = "dd-MM-yyyy HH:mm:ss";
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date());
    }

    /**
     * Setting DAY_OF_YEAR out of range relies on the lenient default Calendar to roll into another
     * year. For example, day 3 minus 5 gives -2, which normalizes to five days earlier in the
     * previous year; a negative count moves forward.
     */
    public static String dateDaysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - days);
        Date date = calendar.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String yesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1);

        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Same lenient day-of-year shift as dateDaysAgo, but keeps the current time of day in the
     * output.
     */
    public static String dateTimeDaysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - days);
        Date date = calendar.getTime();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * Subtracts a fixed millisecond span instead of calendar days, so across a daylight-saving
     * change the clock time can differ by an hour from dateTimeDaysAgo(7).
     */
    public static String dateTimeWeekAgo() {
        // 7天 = 604800000毫秒
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 604800000L));
    }

    /**
     * The int parameter limits the span to Integer.MAX_VALUE milliseconds, about 24.8 days; a
     * negative value yields a time in the future.
     */
    public static String dateTimeMillisAgo(int millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
    }

    public static String mondayOfWeek(String date) {
        String pattern = "yyyy-MM-dd";
        return weekStartOf(date, pattern);
    }

    /**
     * Moves to the Monday of the week that contains the date, with Monday as the first day and
     * Sunday as the last. The same pattern parses and formats the value, a parse failure is
     * rethrown as RuntimeException, and the result is logged.
     */
    public static String weekStartOf(String date, String pattern) {
        String result;
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
            // Sunday is DAY_OF_WEEK 1, below Monday's 2, so without this step the subtraction
            // below would move Sunday forward to the next Monday.
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                calendar.add(Calendar.DATE, -1);//周日的时候往前找一天到周六
            }
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            // For example, Wednesday is 4, so the add is 2 - 4 = -2 days. A Sunday, first moved to
            // Saturday (7), gets 2 - 7 = -5 and reaches the Monday six days before it.
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            //根据一周第一天是周几，往前找周几
            calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - day);

            result = format.format(calendar.getTime());

        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        Logger.log("chllll  dateTime =" + result);

        return result;
    }

    /**
     * 获取日期之后的几天
     *
     * @param amount
     * @return
     */
    public static String dateAfterDays(int amount) {
        // Counts from the current moment, so an amount of 0 gives today and a negative amount goes
        // back.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, amount);
        Date date = new Date(calendar.getTimeInMillis());
        return format.format(date);
    }

    /**
     * Calendar.add clamps the day of month, so starting from a leap day, a non-leap target year
     * gives the last day of February.
     */
    public static String dateAfterYears(int amount) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, amount);
        Date date = new Date(calendar.getTimeInMillis());
        return format.format(date);
    }

    /**
     * 基于某个时间或之后的某个时间
     *
     * @param datetime
     * @param amount
     * @return
     */
    public static String addDaysToDateTime(String datetime, int amount) {
        // If parsing fails, the exception is only printed and the calendar still holds the current
        // time. The result is then now plus amount days, not an error value.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, amount);
        Date date = new Date(calendar.getTimeInMillis());
        return format.format(date);
    }

    /**
     * Same as dateAfterDays, but keeps the time of day to the second.
     */
    public static String dateTimeAfterDays(int amount) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, amount);
        Date date = new Date(calendar.getTimeInMillis());
        return format.format(date);
    }


    /**
     * Delegates to addToDateString, so a parse failure returns null.
     */
    public static String addDaysToDate(String date, int amount) {
        String pattern = "yyyy-MM-dd";
        return addToDateString(date, pattern, Calendar.DATE, amount);
    }

    /**
     * Calendar.add clamps the day, so the 31st plus one month into a 30-day month gives the 30th.
     */
    public static String addMonthsToDate(String date, int amount) {
        String pattern = "yyyy-MM-dd";
        return addToDateString(date, pattern, Calendar.MONTH, amount);
    }

    /**
     * Works through calendar arithmetic in the default zone, so adding Calendar.DATE keeps the
     * local clock time across daylight-saving changes, unlike adding raw milliseconds.
     */
    public static long addToMillis(long dateMillis, int field, int amount) {
        Calendar calendar = new GregorianCalendar();
        Date date = new Date(dateMillis);
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime().getTime();
    }

    /**
     * Takes epoch milliseconds and shows only the date, ordered by the same day-first switch as
     * todayDateByLocale.
     */
    public static String formatDateMillis(long millis) {
        String datePattern = "yyyy-MM-dd";
        if (ClickUtil.isDayFirstDateFormat()) {
            datePattern = "dd-MM-yyyy";
        }

        DateFormat format = new SimpleDateFormat(datePattern);
        return format.format(new Date(millis));
    }

    /**
     * Turns Calendar's Sunday=1..Saturday=7 into Monday=1..Sunday=7 only when the locale's week
     * starts on Sunday: Monday 2 becomes 1, and Sunday 1 becomes 0 and then 7. For a locale whose
     * week starts on another day, the raw DAY_OF_WEEK value is returned unchanged.
     */
    public static int currentWeekdayIndex() {
        Calendar calendar = Calendar.getInstance();

        boolean sundayFirst = calendar.getFirstDayOfWeek() == Calendar.SUNDAY;

        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        // The pre-decrement runs only when sundayFirst is true, because && short-circuits.
        if (sundayFirst && --weekDay == 0) {
            // 以周日为一周第一天时，改为周一为1、周日为7
            weekDay = 7;
        }

        return weekDay;
    }


    /**
     * firstDay is fixed to Sunday, so sundayFirst is always true and every result is in
     * Monday=1..Sunday=7 whatever the locale.
     */
    public static int weekdayIndexOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int firstDay = Calendar.SUNDAY;
        boolean sundayFirst = firstDay == Calendar.SUNDAY;

        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        if (sundayFirst && --weekDay == 0) {
            // 周一为1，周日为7
            weekDay = 7;
        }

        return weekDay;
    }


    /**
     * Gives "HH:mm" for today and "MM-dd HH:mm" for other days, working from the fixed layout that
     * formatDefault produces.
     */
    public static String formatDisplayTime(Date date) {
        return formatShortDisplayTime(formatDefault(date));
    }

    /**
     * The offsets assume "yyyy-MM-dd HH:mm:ss": characters 5 to 15 are "MM-dd HH:mm" and 11 to 15
     * are "HH:mm". A shorter string throws StringIndexOutOfBoundsException, and the date part must
     * match todayDate() exactly to count as today.
     */
    public static String formatShortDisplayTime(String dateTime) {
        String[] split = dateTime.split(" ");
        if (split[0].compareTo(todayDate()) != 0) {
            return dateTime.substring(5, 16);
        }

        return dateTime.substring(11, 16);
    }

    public static String todayDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date currentTime = new Date(System.currentTimeMillis());
        return format.format(currentTime);
    }

    public static String todayMonthDay() {
        SimpleDateFormat format = new SimpleDateFormat("MMdd");
        Date currentTime = new Date(System.currentTimeMillis());
        return format.format(currentTime);
    }

    /**
     * Same as todayDate without separators, and it also logs the value.
     */
    public static String todayCompactDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date currentTime = new Date(System.currentTimeMillis());
        String dateStr = format.format(currentTime);
        Logger.log("getDateStr2....." + dateStr);
        return dateStr;
    }

    public static String todayShortDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        Date currentTime = new Date(System.currentTimeMillis());
        return format.format(currentTime);
    }

    /**
     * Produces 17 digits: date, time and three millisecond digits with no separators.
     */
    public static String nowCompactMillisField() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date currentTime = new Date(System.currentTimeMillis());
        return format.format(currentTime);
    }

    /**
     * Gives the same output as nowDateTimeSeconds; the aliases at the end route through that
     * method.
     */
    public static String nowDateTimeString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentTime = new Date(System.currentTimeMillis());
        return format.format(currentTime);
    }

    public static String nowDateTimeSeconds() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentTime = new Date(System.currentTimeMillis());
        return format.format(currentTime);
    }

    public static String nowCompactSeconds() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date currentTime = new Date(System.currentTimeMillis());
        return format.format(currentTime);
    }

    public static String nowCompactDateTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date currentTime = new Date(System.currentTimeMillis());
        return format.format(currentTime);
    }

    /**
     * Yields the basic ISO 8601 date-time form in local time with no zone suffix.
     */
    public static String nowIsoTimestamp() {
        // 获得长度为14位当前系统时间 如：20161102170559
        String dString = nowCompactSeconds();
        StringBuilder sb = new StringBuilder(dString);
        // 在索引8的位置添加‘T’
        sb.insert(8, "T");
        // 返回如20161102T170559结构的日期字符串
        return sb.toString();
    }

    public static String nowCompactWithMillis() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date currentTime = new Date(System.currentTimeMillis());
        return format.format(currentTime);
    }

    public static String nowWithMillis() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date currentTime = new Date(System.currentTimeMillis());
        return format.format(currentTime);
    }

    /**
     * Only month and day get a leading zero, so month 3 and day 7 give "-03-07" after the year.
     * The year is appended as given, and no range is checked, so a month of 13 passes through.
     */
    public static String formatDateParts(int year, int month, int day) {
        StringBuilder sb = new StringBuilder(10);
        sb.append(year).append('-');
        if (month < 10) {
            sb.append(0);
        }
        sb.append(month).append('-');
        if (day < 10) {
            sb.append(0);
        }
        sb.append(day);
        return sb.toString();
    }

    /**
     * Hour 9 and minute 5 give "09:05"; values of 10 or more are appended as they are.
     */
    public static String formatTimeParts(int hour, int minute) {
        StringBuilder sb = new StringBuilder(5);
        if (hour < 10) {
            sb.append(0);
        }
        sb.append(hour).append(':');
        if (minute < 10) {
            sb.append(0);
        }
        sb.append(minute);
        return sb.toString();
    }

    /**
     * Multiplies the argument by 1000, so it is read as epoch seconds, the inverse of
     * parseUnixSeconds.
     */
    public static String formatUnixSeconds(long ms) {
        Date date = new Date(ms * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * The empty style matches no key in formatDateWithStyle, so the result uses its default
     * "yyyy-MM-dd HH:mm:ss" layout.
     */
    public static String formatDefault(Date date) {
        return formatDateWithStyle(date, "");
    }

    /**
     * Parses to the minute, ignoring any trailing seconds, and re-emits the value with slashes
     * through the FLOW_TITLE style; a parse failure returns null.
     */
    public static String formatFlowTitle(String datetime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            return formatDateWithStyle(format.parse(datetime), "FLOW_TITLE");
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formatMinuteOfCalendar(Calendar calendar) {
        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(calendar.getTime());
    }

    public static String formatDateOfCalendar(Calendar calendar) {
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(calendar.getTime());
    }

    /**
     * Empty or null input, or text that parseDateTime rejects, returns "" rather than null; a
     * minute-only string is rejected because parseDateTime needs seconds.
     */
    public static String formatTimeOfDay(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }

        Date date = parseDateTime(time);
        if (date == null) {
            return "";
        }

        String pattern = "HH:mm";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public static String formatCompactDate(Calendar calendar) {
        String pattern = "yyyyMMdd";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(calendar.getTime());
    }

    /**
     * On a parse failure the exception is printed and a calendar at the current time is returned,
     * not null.
     */
    public static Calendar parseCalendar(String datetime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public static String formatDateTimeOfCalendar(Calendar calendar) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(calendar.getTime());
    }

    /**
     * Sets MONTH to a possibly out-of-range value and lets lenient normalization carry into years.
     * Unlike add, set does not clamp the day, so the 31st into a 30-day month rolls over to the
     * 1st of the month after.
     */
    public static String dateAfterMonths(int monthCount) {
        Date today = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        int month = c.get(Calendar.MONTH);
        c.set(Calendar.MONTH, month + monthCount);
        Date newDate = c.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(newDate);
    }

    /**
     * Shifts the month first and then pins the day to 1, so the day-of-month clamping in add
     * doesn't matter.
     */
    public static String firstDayOfMonth(int offsetMonths) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, offsetMonths);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * getActualMaximum is read after the month shift, so it gives the target month's length, such
     * as 28 or 29 for February.
     */
    public static String lastDayOfMonth(int offsetMonths) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, offsetMonths);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Shows the largest whole unit: 1440 gives "1天", 120 gives "2小时", and 90 gives 90 followed by
     * the R.string.minute text read through ManagerApp.getInstance(). 0 divides by 1440 and gives
     * "0天".
     */
    public static String formatDurationMinutes(int minutes) {
        String unit = ManagerApp.getInstance().getString(R.string.minute);

        if (minutes % (60 * 24) == 0) {
            minutes = minutes / (60 * 24);
            unit = "天";
        }
        else if (minutes % 60 == 0) {
            minutes = minutes / 60;
            unit = "小时";
        }
        return minutes + unit;
    }

    public static String nowDateTimeMillis() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Parses in the device zone, subtracts a fixed 8 hours from the instant and formats in the
     * same zone, so the printed clock fields move back 8 hours whatever the device zone is; a
     * parse failure returns null.
     */
    public static String beijingToUtcString(String beijingTimeStr) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date beijingTime = sdf.parse(beijingTimeStr);

            Logger.logValue("beijingTime ms = ", beijingTime.getTime());
            Logger.logValue("beijingTime str = ", sdf.format(beijingTime));
            //北京时间比UTC 时间快 8个小时
            beijingTime.setTime(beijingTime.getTime() - 8 * 60 * 60 * 1000);
            Logger.logValue("utcTime str = ", sdf.format(beijingTime));
            return sdf.format(beijingTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Compares the caller's local clock string with the current UTC clock. diffMinutes gives the
     * signed gap, its absolute value is rounded up to whole hours, and more than 12 returns true:
     * 750 minutes gives 12 + 1 = 13 and true, while 720 gives 12 and false. An unparseable string
     * yields 0 and false.
     */
    public static boolean isTimezoneOffsetOver12(String localDatetime) {

        String localUtcTime = utcNowDateTime();
        Logger.logValue("localUtcTime = ", localUtcTime);
        int minuteOffset = diffMinutes(localDatetime, localUtcTime);

        minuteOffset = Math.abs(minuteOffset);
        int hours = minuteOffset / 60 + ((minuteOffset % 60 == 0) ? 0 : 1);

        if (hours > 12) {
            return true;
        }

        return false;
    }

    /**
     * The one pattern is used both to parse and to format, field is any Calendar field constant,
     * and a parse failure returns null.
     */
    public static String addToDateString(String sourceDate, String pattern, int field, int amount) {
        String result = null;
        try {
            Calendar calendar = new GregorianCalendar();
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            calendar.setTime(df.parse(sourceDate));
            calendar.add(field, amount);
            result = df.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The formatter's zone is set to GMT, so the printed fields are the UTC clock, in the stored
     * pattern that diffMinutes parses.
     */
    public static String utcNowDateTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("gmt"));
        return format.format(new Date());
    }

    /**
     * Moves the instant back by the zone and DST offsets and formats in the local zone, so the
     * printed fields read as UTC. For example, a +8 h zone subtracts 28,800,000 ms.
     */
    public static String utcNowDateTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        int zoneOffset = calendar.get(java.util.Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(java.util.Calendar.DST_OFFSET);
        calendar.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(calendar.getTime());
    }

    /**
     * Uses second precision, and the result is positive when datetime1 is later.
     */
    public static int diffMinutes(String datetime1, String datetime2) {
        return minutesBetweenOptional(datetime1, datetime2, false);
    }

    /**
     * The input must start with "yyyy-MM-dd HH:mm:ss". On failure the input comes back unchanged,
     * which formatHourMinute, formatMonthDayTime and formatDateTime pass on to their callers.
     */
    public static String reformatDateTime(String dateime, String pattern) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = df.parse(dateime);
            df = new SimpleDateFormat(pattern);
            return df.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateime;
        }
    }

    /**
     * Gives now minus the parsed time in whole minutes, truncated toward zero, so a future time is
     * negative; null, empty or unparseable input gives 0.
     */
    public static int minutesSinceDateTime(String dateTime) {
        long totalMinutes = 0;

        if (StringUtil.isNullOrEmpty(dateTime)) {
            return 0;
        }

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long time = df.parse(dateTime).getTime();
            long diff = System.currentTimeMillis() - time;  // 毫秒差
            long minutes = diff / 1000 / 60;    // 分钟

            totalMinutes = minutes;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (int) totalMinutes;
    }

    /**
     * Millisecond-precision variant: the input needs ".SSS", and a parse failure gives 0 without
     * printing anything.
     */
    public static int minutesSinceDateTimeMillis(String dateTime) {
        long totalMinutes = 0;

        if (StringUtil.isNullOrEmpty(dateTime)) {
            return 0;
        }

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            long time = df.parse(dateTime).getTime();
            long diff = System.currentTimeMillis() - time;  // 毫秒差
            long minutes = diff / 1000 / 60;    // 分钟

            totalMinutes = minutes;

        } catch (ParseException e) {
        }

        return (int) totalMinutes;
    }


    public static String formatHourMinute(String dateime) {

        return reformatDateTime(dateime, "HH:mm");
    }

    /**
     * Unparseable text is returned as it was, since parseDateTime gives null.
     */
    public static String formatMonthDayMinute(String dateime) {
        Date date = parseDateTime(dateime);
        if (date == null) {
            return dateime;
        }
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }

    /**
     * substring(5) drops the first five characters ("yyyy-"), then every remaining dash becomes a
     * slash; input shorter than five characters throws.
     */
    public static String formatMonthDaySlash(String datetime) {
        String date = datetime.substring(5);
        return date.replace("-", "/");
    }

    public static String formatMonthDayTime(String dateime) {
        return reformatDateTime(dateime, "MM/dd HH:mm:ss");
    }

    /**
     * The input must carry ".SSS"; a plain "yyyy-MM-dd HH:mm:ss" value fails to parse and is
     * returned unchanged.
     */
    public static String formatToMinute(String dateime) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            Date date = df.parse(dateime);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateime;
        }
    }

    public static String formatWithoutMillis(String dateime) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            Date date = df.parse(dateime);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateime;
        }
    }

    /**
     * Two-digit year with dots; unparseable text is returned as it was.
     */
    public static String formatShortYearDateTime(String datetime) {
        Date date = parseDateTime(datetime);
        if (date == null) {
            return datetime;
        }
        return new SimpleDateFormat("yy.MM.dd HH:mm").format(date);
    }

    /**
     * 当前时间，格式为HH:mm:ss
     *
     * @return
     */
    public static String nowTimeOnly() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Shifts by the given days first and then zeroes the time fields. 0 gives today's local
     * midnight, which formatDateLabel and formatRelativeDate use as their first boundary, and -1
     * gives yesterday's.
     */
    public static long startOfDayMillis(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 农历日期字符串（如“2023年正月初一”）转换为“年-月-日”
     */
    public static String lunarToDateString(String lunarDate) {
        // After the leap marker is removed, the code reads fixed character positions: 0 to 3 for
        // the year, 5 for the month character, 7 for the day's tens and 8 to the end for the
        // units.
        String date = lunarDate.replace("闰", "");
        StringBuilder sb = new StringBuilder(10);
        sb.append(date, 0, 4);
        sb.append('-');
        String month = date.substring(5, 6);
        // Each month character maps to a two-digit number; an unlisted character appends nothing,
        // which leaves two dashes side by side.
        switch (month) {
            case "七":
                sb.append("07");
                break;
            case "三":
                sb.append("03");
                break;
            case "九":
                sb.append("09");
                break;
            case "二":
                sb.append("02");
                break;
            case "五":
                sb.append("05");
                break;
            case "八":
                sb.append("08");
                break;
            case "六":
                sb.append("06");
                break;
            case "冬":
                sb.append("11");
                break;
            case "十":
                sb.append("10");
                break;
            case "四":
                sb.append("04");
                break;
            case "正":
                sb.append("01");
                break;
            case "腊":
                sb.append("12");
                break;
            default:
                break;
        }
        StringBuilder result = sb.append('-');
        String dayTens = date.substring(7, 8);
        int tens;
        // Tens and units are added together, which is why 三 and 十 get these values. 三十 is 20 + 10
        // = 30, 二十 is 10 + 10 = 20, 廿五 is 20 + 5 = 25, 初十 is 0 + 10 = 10, and 十五 is 10 + 5 = 15.
        switch (dayTens) {
            case "三":
            case "廿":
                tens = 20;
                break;
            case "二":
            case "十":
                tens = 10;
                break;
            default:
                tens = 0;
                break;
        }
        String dayUnits = date.substring(8);
        int units;
        // The units text runs from index 8 to the end, so it must be a single character to match;
        // anything unmatched, including 一, counts as 1.
        switch (dayUnits) {
            case "七":
                units = 7;
                break;
            case "三":
                units = 3;
                break;
            case "九":
                units = 9;
                break;
            case "二":
                units = 2;
                break;
            case "五":
                units = 5;
                break;
            case "八":
                units = 8;
                break;
            case "六":
                units = 6;
                break;
            case "十":
                units = 10;
                break;
            case "四":
                units = 4;
                break;
            case "一":
            default:
                units = 1;
                break;
        }
        // The day is appended as a plain int, so single-digit days are not zero-padded.
        return result.append(tens + units).toString();
    }

    /**
     * @param minutePrecision 为true时按分钟精度解析，否则按秒精度解析
     */
    public static int minutesBetweenOptional(String datetime1, String datetime2, boolean minutePrecision) {
        // Takes time1 - time2 and truncates toward zero: 90 s gives 1 and -90 s gives -1. A parse
        // failure is printed and gives 0.
        SimpleDateFormat format;
        if (minutePrecision) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        else {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        long minutes = 0;
        try {
            long time1 = format.parse(datetime1).getTime();
            long time2 = format.parse(datetime2).getTime();

            long diff = time1 - time2;  // 毫秒差
            minutes = diff / 1000 / 60;    // 分钟
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (int) minutes;
    }

    /**
     * @param endTime
     * @param startTime
     * @return
     */
    public static int minutesBetweenCeil(Date endTime, Date startTime) {
        // A positive leftover of seconds adds one minute: 90 s gives 1 + 1 = 2, and exactly 120 s
        // gives 2. A zero or negative gap never gains the extra minute, because its remainder is
        // not positive.
        long diff = endTime.getTime() - startTime.getTime();  // 毫秒差
        long leftMinutes = diff % (1000 * 60) > 0 ? 1 : 0;
        long minutes = diff / 1000 / 60; // 分钟
        long remainMinutes = minutes;

        // 如果有秒数之类的，都要算做一分钟
        if (leftMinutes > 0) {
            remainMinutes += 1;
        }
        return (int) remainMinutes;
    }

    /**
     * @param endTime
     * @param startTime
     * @return
     */
    public static int hoursBetweenCeil(Date endTime, Date startTime) {
        // Rounds up the same way as minutesBetweenCeil: 61 minutes gives 1 + 1 = 2, and exactly 60
        // gives 1.
        long diff = endTime.getTime() - startTime.getTime();  // 毫秒差
        long leftHour = diff % (1000 * 60 * 60) > 0 ? 1 : 0;
        long hours = diff / 1000 / 60 / 60; // 小时
        long remainHours = hours;

        // 如果有不足一小时的部分，都要算做一小时
        if (leftHour > 0) {
            remainHours += 1;
        }
        return (int) remainHours;
    }

    // The same jobs under the names other callers use.

    public static String addToDateTime(String sourceDate, String pattern, int field, int amount) {
        // Passes straight through, so a parse failure still returns null.
        return addToDateString(sourceDate, pattern, field, amount);
    }

    public static String relativeDateLabel(String datetime) {
        return formatDateLabelFromString(datetime);
    }

    public static Date parseDateOnly(String date) {
        return parseDate(date);
    }

    /**
     * This method and the three after it return the same local second-precision time as
     * nowDateTimeSeconds.
     */
    public static String nowDateTime() {
        return nowDateTimeSeconds();
    }

    public static String getCurrentDateTime() {
        return nowDateTimeSeconds();
    }

    public static String getDateTimeStr() {
        return nowDateTimeSeconds();
    }

    public static String getCurrentTime() {
        return nowDateTimeSeconds();
    }

    /** A stored date time ("yyyy-MM-dd HH:mm:ss") as shown on screens and slips, to the minute. */
    public static String formatDateTime(String datetime) {
        // Input that doesn't parse is returned unchanged through reformatDateTime.
        return reformatDateTime(datetime, "yyyy-MM-dd HH:mm");
    }

    /**
     * Overload that takes a Date and formats it directly, without the parse step of the String
     * version.
     */
    public static String formatWithoutMillis(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
