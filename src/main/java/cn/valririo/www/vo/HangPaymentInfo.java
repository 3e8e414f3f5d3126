/*
 * Carries one payment as serializable fields: the method code, the local and external order
 * numbers and the amount each have a getter and setter, while the hung order's uid, the method's
 * name, the pay time and a user id have setters only.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

/** A payment of a hung or web order, as its JSON gives it. */
public class HangPaymentInfo implements Serializable {
    private int payMethodCode;
    private String localOrderNo;
    private String externalOrderNo;
    /**
     * A BigDecimal, so the amount keeps its exact decimal scale; it stays null until set.
     */
    private BigDecimal payAmount;

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }
    private long hangOrderUid;

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }
    private String payMethod;

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }
    /**
     * Held as text in whatever form the setter gets; nothing here parses it.
     */
    private String payTime;

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
    private int userId;

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
