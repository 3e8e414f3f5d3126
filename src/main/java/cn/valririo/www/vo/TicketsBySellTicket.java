package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/** The server's tickets that refer to one sale ticket: the refunds made on it. */
public class TicketsBySellTicket implements Serializable {
    private List<SdkTicketAdd> refundTickets;

    public List<SdkTicketAdd> getRefundTickets() {
        return refundTickets;
    }
}
