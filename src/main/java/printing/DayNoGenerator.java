package printing;

import app.settings.AppSettings;
import cn.valririo.www.util.DateUtil2;

/** Today's numbers that receipts print: 1, 2, 3 ... from the first receipt of each day. */
public class DayNoGenerator {
    /** The next number of the day; the setting keeps "date-next number" ("0-1" before the first). */
    public static synchronized int nextDayNo() {
        String today = DateUtil2.todayDate();
        String kept = AppSettings.getPrintDayNo();
        int dash = kept.lastIndexOf('-');
        int dayNo = 1;
        if (dash > 0 && kept.substring(0, dash).equals(today)) {
            dayNo = Integer.parseInt(kept.substring(dash + 1));
        }
        AppSettings.setPrintDayNo(today + "-" + (dayNo + 1));
        return dayNo;
    }
}
