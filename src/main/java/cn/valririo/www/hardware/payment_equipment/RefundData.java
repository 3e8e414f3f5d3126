package cn.valririo.www.hardware.payment_equipment;

/** What the payment device gets to refund a payment. */
public class RefundData extends ReverseData {
    private int paycode;
    /** The money went back as cash rather than through the original payment. */
    private boolean cashRefund;

    public int getPaycode() {
        return paycode;
    }

    public void setPaycode(int paycode) {
        this.paycode = paycode;
    }

    public boolean isCashRefund() {
        return cashRefund;
    }

    public void setCashRefund(boolean cashRefund) {
        this.cashRefund = cashRefund;
    }
}
