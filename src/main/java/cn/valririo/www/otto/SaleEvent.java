package cn.valririo.www.otto;

/** A step of a sale for the bus: 1 paid (with its ticket), 3 the calculation cancelled. */
public class SaleEvent {
    private int type;
    private long ticketUid;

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
}
