/*
 * Carries a ticket's cash-coupon figures as given: the total, unused and used amounts and the
 * per-coupon items, set together by the constructor and replaceable one by one with setters.
 * Nothing here computes or reconciles the totals against each other or the items; whoever builds
 * it supplies them.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

import java.io.Serializable;

/** The cash coupons a ticket used: totals and one item per coupon. */
public class CashCouponPaySummary implements Serializable {
    private BigDecimal cashCouponTotalAmount;
    private BigDecimal cashCouponUnUseTotalAmount;
    private BigDecimal cashCouponUseTotalAmount;
    /**
     * The list is stored and returned as the same object, not copied, so a caller's later changes
     * to it show here.
     */
    private List<TicketCashCouponPayItem> cashCouponPayItems;

    /**
     * There is no no-argument constructor: every instance starts from all four values, any of
     * which may be null.
     */
    public CashCouponPaySummary(BigDecimal cashCouponTotalAmount, BigDecimal cashCouponUnUseTotalAmount, BigDecimal cashCouponUseTotalAmount, List<TicketCashCouponPayItem> cashCouponPayItems) {
        this.cashCouponTotalAmount = cashCouponTotalAmount;
        this.cashCouponUnUseTotalAmount = cashCouponUnUseTotalAmount;
        this.cashCouponUseTotalAmount = cashCouponUseTotalAmount;
        this.cashCouponPayItems = cashCouponPayItems;
    }

    public BigDecimal getCashCouponTotalAmount() {
        return cashCouponTotalAmount;
    }

    public void setCashCouponTotalAmount(BigDecimal cashCouponTotalAmount) {
        this.cashCouponTotalAmount = cashCouponTotalAmount;
    }

    public BigDecimal getCashCouponUnUseTotalAmount() {
        return cashCouponUnUseTotalAmount;
    }

    public void setCashCouponUnUseTotalAmount(BigDecimal cashCouponUnUseTotalAmount) {
        this.cashCouponUnUseTotalAmount = cashCouponUnUseTotalAmount;
    }

    public BigDecimal getCashCouponUseTotalAmount() {
        return cashCouponUseTotalAmount;
    }

    public void setCashCouponUseTotalAmount(BigDecimal cashCouponUseTotalAmount) {
        this.cashCouponUseTotalAmount = cashCouponUseTotalAmount;
    }

    public List<TicketCashCouponPayItem> getCashCouponPayItems() {
        return cashCouponPayItems;
    }

    public void setCashCouponPayItems(List<TicketCashCouponPayItem> cashCouponPayItems) {
        this.cashCouponPayItems = cashCouponPayItems;
    }
}
