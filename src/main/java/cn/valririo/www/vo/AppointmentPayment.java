/*
 * Plain Serializable bean for one payment of an appointment: the appointment uid, amount, pay
 * method as two Integer codes and a name, a payment id and two order numbers, each with a getter
 * and setter and no logic between them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One payment of an appointment (its prepay or the rest).
 */
public class AppointmentPayment implements Serializable {
    /**
     * A primitive long, so it reads 0 until set.
     */
    private long appointmentUid;
    /**
     * BigDecimal keeps the amount exact; compare with compareTo, since equals also weighs scale,
     * so 1.0 and 1.00 differ.
     */
    private BigDecimal amount;
    /**
     * Boxed Integers, so null means unset rather than 0.
     */
    private Integer payMethod;
    private Integer payMethodCode;
    private String payMethodName;
    private String paymentId;
    private String localOrderNo;
    private String externalOrderNo;

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(Integer payMethod) {
        this.payMethod = payMethod;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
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
}
