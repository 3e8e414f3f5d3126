/*
 * Pairs the request that started a payment with the service result and three settable outcome
 * values: a remark and two flags, both false until set.
 */
package cn.valririo.www.vo.pay;

import java.io.Serializable;

import cn.valririo.www.vo.SdkOnlinePayResult;

/** The pay screen's answer: the request, the service's result (none when it failed or was forced), how it ended. */
public class PaymentPayResponse implements Serializable {
    private final PaymentPayRequest paymentPayRequest;
    /**
     * Both references are final and fixed at construction, so callers must null-check the result
     * before reading it.
     */
    private final SdkOnlinePayResult sdkOnlinePayResult;
    private String remark;
    /**
     * Both booleans default to false, so a response built without their setters is neither forced
     * complete nor marked to clear the local pre-order.
     */
    private boolean forceComplete;
    private boolean clearLocalPreOrder;

    public PaymentPayResponse(PaymentPayRequest paymentPayRequest, SdkOnlinePayResult sdkOnlinePayResult) {
        this.paymentPayRequest = paymentPayRequest;
        this.sdkOnlinePayResult = sdkOnlinePayResult;
    }

    public PaymentPayRequest getPaymentPayRequest() {
        return paymentPayRequest;
    }

    public SdkOnlinePayResult getSdkOnlinePayResult() {
        return sdkOnlinePayResult;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isForceComplete() {
        return forceComplete;
    }

    public void setForceComplete(boolean forceComplete) {
        this.forceComplete = forceComplete;
    }

    public boolean isClearLocalPreOrder() {
        return clearLocalPreOrder;
    }

    public void setClearLocalPreOrder(boolean clearLocalPreOrder) {
        this.clearLocalPreOrder = clearLocalPreOrder;
    }
}
