package cn.valririo.www.mo;

import java.io.Serializable;

/** The bill an online payment is for (the "billInfo" parameter): its sn, ticket, order, order type and customer. */
public class OnlinePayBillInfo implements Serializable {
    private String sn;
    private long ticketUid;
    private long orderUid;
    private int orderType;
    private long customerUid;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }
}
