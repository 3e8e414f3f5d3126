/*
 * Being Serializable, every field travels with the object, including those this class sets but
 * gives no getter for. The second amount and pay method sit in their own fields, amount2 and
 * paymentType2, beside the first.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/** What the payment device gets to take a payment: the order, the amounts and the pay methods. */
public class PayData implements Serializable {
    private String orderNo;
    /**
     * BigDecimal keeps money exact, with no binary floating-point rounding, and it stays null
     * until set.
     */
    private BigDecimal amount;
    private BigDecimal amount2;
    private SdkCustomerPayMethod paymentType;
    private SdkCustomerPayMethod paymentType2;
    private String orderDesc;
    private String orderInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setAmount2(BigDecimal amount2) {
        this.amount2 = amount2;
    }

    public SdkCustomerPayMethod getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(SdkCustomerPayMethod paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentType2(SdkCustomerPayMethod paymentType2) {
        this.paymentType2 = paymentType2;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
