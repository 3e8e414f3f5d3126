package invoice;

import app.settings.PreferenceStore;

/**
 * The Taiwan e-invoice numbers this register has booked for the current period (the booking as
 * the invoice platform answered it, JSON) and the index of the next number to issue.
 */
public class InvoiceCache {

    public static String loadBookingJson() {
        return PreferenceStore.getString("twInvoiceBooking", null);
    }

    public static String loadSequenceNumber() {
        return PreferenceStore.getString("twInvoiceSequenceNumber", "0");
    }

    public static void saveSequenceNumber(String sequenceNumber) {
        PreferenceStore.putString("twInvoiceSequenceNumber", sequenceNumber);
    }
}
