/*
 * A plain Serializable bean whose fields are each read and written through a getter and setter
 * pair.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.util.List;

import cn.valririo.www.mo.SdkThirdPartyPayment;

/** What the payment device answers under "payResultData": 0 paid, else the code and message. */
public class PayResultData implements Serializable {
    /**
     * An int defaults to 0, so an answer whose code was never set reads as paid.
     */
    private int resultCode;
    private String errorMsg;
    private List<SdkThirdPartyPayment> sdkThirdPartyPayments;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Returns the stored list itself, or null when none was set.
     */
    public List<SdkThirdPartyPayment> getSdkThirdPartyPayments() {
        return sdkThirdPartyPayments;
    }

    public void setSdkThirdPartyPayments(List<SdkThirdPartyPayment> sdkThirdPartyPayments) {
        this.sdkThirdPartyPayments = sdkThirdPartyPayments;
    }
}
