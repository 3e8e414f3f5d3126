package app.ticket.calc;

import app.settings.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Ticket serial numbers: the date and time and a running number kept in the settings under
 * "ticketSnNo". A web order keeps its own order number.
 */
public class TicketSn {
    private static final String KEY = "ticketSnNo";
    private static Integer no;

    private static int no() {
        if (no == null) {
            no = Integer.parseInt(PreferenceStore.getString(KEY, "1"));
        }
        return no;
    }

    public static synchronized String create(boolean invoiceRequired, String orderSource, String webOrderNo) {
        if (webOrderNo != null && !webOrderNo.isEmpty()) {
            return webOrderNo;
        }
        String datetime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return datetime + String.format(Locale.US, "%04d", no() % 10000);
    }

    public static synchronized void advance() {
        no = no() + 1;
    }

    public static synchronized void persist() {
        PreferenceStore.putString(KEY, String.valueOf(no()));
    }
}
