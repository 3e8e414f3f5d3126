// Stand-in for the Taiwan e-invoice platform's task dispatcher (a government service out of
// reach): every invoice void is answered with the error that the platform cannot be reached.
package invoice;

import cn.valririo.www.mo.Ticket;

public class TaskDispatcher {

    /** Voids the e-invoice of a reversed ticket. */
    public static void invalidate(Ticket ticket, InvoiceClient.Callback callback) {
        callback.onError(new Exception("e-invoice platform not reachable"));
    }

    /** Voids the e-invoice of a refunded ticket. */
    public static void voidInvoice(Ticket ticket, InvoiceClient.Callback callback) {
        callback.onError(new Exception("e-invoice platform not reachable"));
    }

    /** This build does not issue Taiwan e-invoices. */
    public static boolean isTaiwanVersion() {
        return false;
    }

    /** The two-month invoice period of today, as yyyyMM of its even (closing) month. */
    public static String currentPeriod() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int month = calendar.get(java.util.Calendar.MONTH) + 1;
        return String.format(java.util.Locale.US, "%04d%02d", calendar.get(java.util.Calendar.YEAR), month + month % 2);
    }

    /** Asks the platform for the invoice of the sold products. */
    public static void uploadInvoice(String buyerId, String carrierType, String carrierNo, String donationCode,
                                     String buyerName, java.util.List<cn.valririo.www.mo.Product> products, InvoiceClient.Callback callback) {
        callback.onError(new Exception("e-invoice platform not reachable"));
    }

    /** Runs the invoice task. */
    public static void dispatch(Runnable task) {
        task.run();
    }
}
