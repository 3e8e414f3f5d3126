/*
 * Pairs a pay method with the QR code content for it. It is a serializable holder with getters and
 * setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A pay method's QR code for the customer to scan.
 */
public class SdkQrCodeData implements Serializable {
    private String paymethod;
    /**
     * The code's content is kept as a string, and both fields are null until set.
     */
    private String qrCodeData;

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getQrCodeData() {
        return qrCodeData;
    }

    public void setQrCodeData(String qrCodeData) {
        this.qrCodeData = qrCodeData;
    }
}
