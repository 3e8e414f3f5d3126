package app.navigation;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Days in a month, for the date pickers' day wheel. */
public class MonthDays {

    /** The number of days of the month (1-12) in the year, leap years counted. */
    public static int daysInMonth(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getDaysInMonth(int year, int month) {
        return daysInMonth(year, month);
    }

    public static int getDays(int year, int month) {
        return daysInMonth(year, month);
    }
}
