package cn.valririo.www.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class ClickUtil {

    /** Whether the device's locale writes the day before the month, as in dd-MM-yyyy. */
    public static boolean isDayFirstDateFormat() {
        String pattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern();
        return pattern.indexOf('d') < pattern.indexOf('M');
    }
}
