/*
 * QueryData, RefundData and ReprintData extend this class, so a query, a refund and a reprint all
 * carry the same fields, and RefundData adds its paycode and cash-refund flag. Being Serializable,
 * the whole object, setter-only fields included, can be handed over in one piece.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.SdkThirdPartyPayment;

/** What the payment device gets to reverse a payment: the order, the amount and the payment records. */
public class ReverseData implements Serializable {
    private String orderNo;
    /**
     * A BigDecimal amount, exact and null until set.
     */
    private BigDecimal amount;
    private String payUid;
    private String packageName;
    private String reserve1;
    private String reserve2;
    /**
     * Stored and returned as the same list object, not copied, so changes a caller makes to the
     * list show here.
     */
    private List<SdkThirdPartyPayment> sdkThirdPartyPayments;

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

    public String getPayUid() {
        return payUid;
    }

    public void setPayUid(String payUid) {
        this.payUid = payUid;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public List<SdkThirdPartyPayment> getSdkThirdPartyPayments() {
        return sdkThirdPartyPayments;
    }

    public void setSdkThirdPartyPayments(List<SdkThirdPartyPayment> sdkThirdPartyPayments) {
        this.sdkThirdPartyPayments = sdkThirdPartyPayments;
    }
}
