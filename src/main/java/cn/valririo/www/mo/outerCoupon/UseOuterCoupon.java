package cn.valririo.www.mo.outerCoupon;

import java.io.Serializable;

/** A third party's coupon that a ticket used: its code, and state 1 while used, 2 once cancelled. */
public class UseOuterCoupon implements Serializable {
    private long ticketUid;
    private String code;
    private int state;

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
