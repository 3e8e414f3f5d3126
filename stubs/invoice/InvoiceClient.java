// Stand-in for the client of the Taiwan e-invoice platform (a government service out of reach):
// only the answer callback its callers implement.
package invoice;

public class InvoiceClient {

    /** The platform's answer: a TaiwanReplyResult.Reply on success, else the error. */
    public interface Callback {
        void onSuccess(Object result);

        default void onError(Exception exception) {
            onFailure(exception);
        }

        default void onFailure(Exception exception) {
        }
    }
}
