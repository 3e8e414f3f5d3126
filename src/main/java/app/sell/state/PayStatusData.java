package app.sell.state;

/**
 * The checkout screen's payment state: the status (0 while nothing is paid), the result code the
 * pay screen returned, and the result, mark and pre-pay flags the saved ticket takes.
 */
public class PayStatusData {
    private int status;
    private int resultCode;
    private int payResultCode;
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
        return payResultCode;
    }

    public boolean getMarkOrder() {
        return markOrder;
    }

    public int getPrePay() {
        return prePay;
    }
}
