package app.printer;

/** A payment's result as the payment service gave it, posted on the bus when results are broadcast. */
public class PaymentResultEvent {
    private final String payRes;

    public PaymentResultEvent(String payRes) {
        this.payRes = payRes;
    }

    public String getPayRes() {
        return payRes;
    }
}
