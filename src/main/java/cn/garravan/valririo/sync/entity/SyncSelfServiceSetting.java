/*
 * Mutable holder for self-service settings: three mode codes, a seat price, pay-method options as
 * JSON text and three int switches. Accessors store and return values with no check or conversion.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncSelfServiceSetting {
    private long uid;
    /**
     * The three modes are shorts, and method arguments are never narrowed implicitly, so
     * setServiceMode(1) does not compile; a caller must write setServiceMode((short) 1).
     */
    private short serviceMode;
    private short orderMode;
    private short payMode;
    /**
     * BigDecimal, null until set; no scale or sign rule is applied.
     */
    private BigDecimal seatsPrice;
    /**
     * Raw JSON text that this class neither parses nor validates, so a malformed string is stored
     * exactly as given.
     */
    private String payMethodOptionJson;
    private int originOrderNumber;
    /**
     * These switches are ints rather than booleans, so any value can be stored, not just 0 or 1.
     */
    private int autoClearAndCashier;
    private int autoCashierAndPrint;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public short getServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(short serviceMode) {
        this.serviceMode = serviceMode;
    }

    public short getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(short orderMode) {
        this.orderMode = orderMode;
    }

    public short getPayMode() {
        return payMode;
    }

    public void setPayMode(short payMode) {
        this.payMode = payMode;
    }

    public BigDecimal getSeatsPrice() {
        return seatsPrice;
    }

    public void setSeatsPrice(BigDecimal seatsPrice) {
        this.seatsPrice = seatsPrice;
    }

    public String getPayMethodOptionJson() {
        return payMethodOptionJson;
    }

    public void setPayMethodOptionJson(String payMethodOptionJson) {
        this.payMethodOptionJson = payMethodOptionJson;
    }

    public int getOriginOrderNumber() {
        return originOrderNumber;
    }

    public void setOriginOrderNumber(int originOrderNumber) {
        this.originOrderNumber = originOrderNumber;
    }

    public int getAutoClearAndCashier() {
        return autoClearAndCashier;
    }

    public void setAutoClearAndCashier(int autoClearAndCashier) {
        this.autoClearAndCashier = autoClearAndCashier;
    }

    public int getAutoCashierAndPrint() {
        return autoCashierAndPrint;
    }

    public void setAutoCashierAndPrint(int autoCashierAndPrint) {
        this.autoCashierAndPrint = autoCashierAndPrint;
    }
}
