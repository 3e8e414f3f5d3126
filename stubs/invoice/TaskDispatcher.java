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
}
