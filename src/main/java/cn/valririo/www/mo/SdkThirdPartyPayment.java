/*
 * Describes one payment taken through a third-party channel: an int pay code and display name, a
 * string pay uid, a serial number, an int status, two reserve strings and an attached print-info
 * object. The nested ExtPrintInfo is static and also Serializable, so the whole object can go
 * through Java serialization without pulling in an outer instance.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkThirdPartyPayment implements Serializable {

    private ExtPrintInfo extPrintInfo;
    private int payCode;
    private String payName;
    /**
     * payUid is a String here, not a long like the uids elsewhere in this package, so it is
     * compared with equals rather than ==.
     */
    private String payUid;
    private String reserve1;
    private String reserve2;
    private String sn;
    private int status;

    public ExtPrintInfo getExtPrintInfo() {
        return extPrintInfo;
    }

    public void setExtPrintInfo(ExtPrintInfo extPrintInfo) {
        this.extPrintInfo = extPrintInfo;
    }

    public int getPayCode() {
        return payCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayUid() {
        return payUid;
    }

    public void setPayUid(String payUid) {
        this.payUid = payUid;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** What the third-party payment gives to print on the receipt, kept as JSON. */
    public static class ExtPrintInfo implements Serializable {
    }
}
