// Stand-in for the payment-announcement device SDK (the speaker box that reads out received
// payments). No such device is attached here: the device is not supported, and what is sent is
// only kept as the last announcement.
package payment;

import android.content.Context;

public class PaymentManager {
    private static final PaymentManager instance = new PaymentManager();
    private PaymentRequest lastRequest;

    public static PaymentManager getInstance() {
        return instance;
    }

    /** Whether an announcement device is attached to this terminal. */
    public boolean isSupported() {
        return false;
    }

    public void send(Context context, PaymentRequest request) {
        lastRequest = request;
    }
}
