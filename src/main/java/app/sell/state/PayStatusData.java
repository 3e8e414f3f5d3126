package app.sell.state;

/**
 * The checkout screen's payment state: the status (0 while nothing is paid), the result code the
 * pay screen returned, which the saved ticket takes as its pay result, and the mark and pre-pay
 * flags the saved ticket takes.
 */
public class PayStatusData {
    private int status;
    private int resultCode;
    private boolean markOrder;
    private int prePay;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getPayResultCode() {
        return resultCode;
    }

    public boolean getMarkOrder() {
        return markOrder;
    }

    public int getPrePay() {
        return prePay;
    }
}
