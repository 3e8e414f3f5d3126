package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * A coupon used on a ticket: how many times and the discount it gave. Two entries of the same
 * coupon uid are equal, so a ticket's list holds each coupon once.
 */
public class TicketUsedCoupon {
    private long uid;
    private long ticketUid;
    private int type;
    private String name;
    private int count;
    private BigDecimal totalDiscountPrice;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public BigDecimal getTotalDiscountPrice() {
        return totalDiscountPrice;
    }

    public void setTotalDiscountPrice(BigDecimal totalDiscountPrice) {
        this.totalDiscountPrice = totalDiscountPrice;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TicketUsedCoupon && ((TicketUsedCoupon) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }
}
