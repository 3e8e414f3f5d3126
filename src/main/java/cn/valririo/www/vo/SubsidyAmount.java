package cn.valririo.www.vo;

/** A subsidy paid toward a ticket, with the time it was granted. */
public class SubsidyAmount {
    private long ticketUid;
    private String subsidyDateTime;

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getSubsidyDateTime() {
        return subsidyDateTime;
    }

    public void setSubsidyDateTime(String subsidyDateTime) {
        this.subsidyDateTime = subsidyDateTime;
    }
}
