/*
 * Holds one prepayment hand-off as plain fields that are set one by one before posting. Nothing is
 * computed, and each getter returns exactly what its setter stored, with lists returned by
 * reference.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkTicketPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Checkout tells the appointment screen of a prepayment (type 0: its payments, coupons, cards and discount) or of the ticket to bind (type 1).
 */
public class PrepayEvent implements Serializable {
    /**
     * Subscribers read fields according to this. Unset uids stay 0, and unset lists and the
     * discount stay null.
     */
    private int type;
    private long ticketUid;
    private long customerUid;
    private List<SdkTicketPayment> sdkTicketPayments;
    /**
     * Typed as ArrayList rather than List, so callers must hand in an ArrayList.
     */
    private ArrayList<TicketUsedCoupon> ticketUsedCoupons;
    private List<PrepaidCardCost> prepaidCardCosts;
    private BigDecimal discountAmount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public List<SdkTicketPayment> getSdkTicketPayments() {
        return sdkTicketPayments;
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes the caller makes to it after posting
     * are seen by subscribers.
     */
    public void setSdkTicketPayments(List<SdkTicketPayment> sdkTicketPayments) {
        this.sdkTicketPayments = sdkTicketPayments;
    }

    public ArrayList<TicketUsedCoupon> getTicketUsedCoupons() {
        return ticketUsedCoupons;
    }

    public void setTicketUsedCoupons(ArrayList<TicketUsedCoupon> ticketUsedCoupons) {
        this.ticketUsedCoupons = ticketUsedCoupons;
    }

    public List<PrepaidCardCost> getPrepaidCardCosts() {
        return prepaidCardCosts;
    }

    public void setPrepaidCardCosts(List<PrepaidCardCost> prepaidCardCosts) {
        this.prepaidCardCosts = prepaidCardCosts;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }
}
