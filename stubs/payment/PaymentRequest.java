// Stand-in for the payment-announcement device SDK's request (the speaker box that reads out
// received payments): what is to be announced.
package payment;

public class PaymentRequest {
    private String source;
    private String type;
    private String amount;
    private String extra;
    private boolean repeat;

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public static class PaymentRequestBuilder {
        private final PaymentRequest request = new PaymentRequest();

        public PaymentRequestBuilder setSource(String source) {
            request.source = source;
            return this;
        }

        public PaymentRequestBuilder setType(String type) {
            request.type = type;
            return this;
        }

        public PaymentRequestBuilder setAmount(String amount) {
            request.amount = amount;
            return this;
        }

        public PaymentRequestBuilder setExtra(String extra) {
            request.extra = extra;
            return this;
        }

        public PaymentRequestBuilder setRepeat(boolean repeat) {
            request.repeat = repeat;
            return this;
        }

        public PaymentRequest build() {
            return request;
        }
    }
}
