package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * The bill an online payment is for: the sale's number, ticket and order, and its customer.
 */
public class OnlinePayBillInfo implements Serializable {
    private String sn;
    private long ticketUid;
    private long orderUid;
    private int orderType;
    private long customerUid;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getOrderUid() {
        return orderUid;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }
}
