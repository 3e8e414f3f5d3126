/*
 * Holds one payment line of a cashier ticket: an amount, a count and the customer pay method, each
 * read and written through plain getters and setters.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

public class CashierTicketPayment implements Serializable {

    private BigDecimal amount;
    private int count;
    /**
     * Serialising this object also writes this reference, so its type must be serializable
     * whenever it is non-null.
     */
    private SdkCustomerPayMethod sdkCustomerPayMethod;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public SdkCustomerPayMethod getSdkCustomerPayMethod() {
        return sdkCustomerPayMethod;
    }

    public void setSdkCustomerPayMethod(SdkCustomerPayMethod sdkCustomerPayMethod) {
        this.sdkCustomerPayMethod = sdkCustomerPayMethod;
    }
}
