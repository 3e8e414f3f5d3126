package cn.valririo.www.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class ClickUtil {
    private static long lastClickTime;

    /** Forgets the last click, so the next click is not taken as a repeat. */
    public static void reset() {
        lastClickTime = 0;
    }

    /** Whether the device's locale writes the day before the month, as in dd-MM-yyyy. */
    public static boolean isDayFirstDateFormat() {
        String pattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern();
        return pattern.indexOf('d') < pattern.indexOf('M');
    }
}
