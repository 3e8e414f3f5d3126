package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The answer to cancelling an order's payment: whether it was paid meanwhile, and how.
 */
public class PayCancelData implements Serializable {
    private boolean payed;
    private SdkOnlinePayResult payResult;

    public boolean isPayed() {
        return payed;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    public SdkOnlinePayResult getPayResult() {
        return payResult;
    }

    public void setPayResult(SdkOnlinePayResult payResult) {
        this.payResult = payResult;
    }
}
