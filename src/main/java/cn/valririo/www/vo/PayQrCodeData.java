/*
 * Pairs a local order number with the list of QR code entries for it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The QR codes the payment service gives for one local order.
 */
public class PayQrCodeData implements Serializable {
    private String localOrderNo;
    /**
     * The setter keeps the caller's list reference rather than a copy, so later changes to that
     * list show here; null until set.
     */
    private List<SdkQrCodeData> sdkQrCodeDatas;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public List<SdkQrCodeData> getSdkQrCodeDatas() {
        return sdkQrCodeDatas;
    }

    public void setSdkQrCodeDatas(List<SdkQrCodeData> sdkQrCodeDatas) {
        this.sdkQrCodeDatas = sdkQrCodeDatas;
    }
}
