package cn.valririo.www.mo.kdsV2Valririo;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

/** Date and time picking for the screens that enter a time window. */
public class DateUtils {

    public interface DatePickerCallBack {
        /** The picked date and time as "yyyy-MM-dd HH:mm". */
        void datePickerSelected(String date);
    }

    /**
     * Shows a date picker and then a time picker, starting at the given "yyyy-MM-dd HH:mm" time
     * (now when null), and hands the picked date and time to the callback.
     */
    public static void datePickerDetail(Context context, DatePickerCallBack callBack, String initDate) {
        Calendar calendar = Calendar.getInstance();
        if (initDate != null) {
            long millis = cn.valririo.www.util.DateUtil2.parseMinuteMillis(initDate);
            if (millis > 0) {
                calendar.setTimeInMillis(millis);
            }
        }
        new DatePickerDialog(context, (view, year, month, day) ->
                new TimePickerDialog(context, (timeView, hour, minute) ->
                        callBack.datePickerSelected(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
                                year, month + 1, day, hour, minute)),
                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show(),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
