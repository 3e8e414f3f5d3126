/*
 * Carries one order mark for a TV call screen: the ticket it came from, the number shown, the
 * order source and delivery, and a called flag. Besides the plain accessors it offers
 * buildByTicket, which copies these values from a sold ticket and its SDK ticket.
 */
package cn.valririo.www.mo.kdsV2Valririo;

public class TvMarkVo {
    private int id;
    private long ticketUid;
    private String webOrderNo;
    private String numberName;
    private String orderType;
    private String orderSource;
    private int deliveryType;
    /**
     * An int flag rather than a boolean; buildByTicket leaves it at its default of 0.
     */
    private int isCalled;
    private String dateTime;
    private String orderSn;
    /**
     * Kept apart from id and ticketUid; buildByTicket sets neither this nor id.
     */
    private long uid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public String getNumberName() {
        return numberName;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public int getIsCalled() {
        return isCalled;
    }

    public void setIsCalled(int isCalled) {
        this.isCalled = isCalled;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /** The TV mark of a sold ticket: its number, order and delivery, not yet called. */
    public static TvMarkVo buildByTicket(cn.valririo.www.mo.Ticket ticket) {
        // Only ticket-derived fields are filled; id, orderType, isCalled and uid keep their
        // defaults (0 or null) for the caller to set.
        TvMarkVo mark = new TvMarkVo();
        mark.setTicketUid(ticket.getSdkTicket().getUid());
        mark.setWebOrderNo(ticket.getSdkTicket().getWebOrderNo());
        mark.setNumberName(ticket.getMarkNO());
        mark.setOrderSource(ticket.getOrderSource());
        // The delivery type may be absent; then deliveryType stays 0 instead of failing on a null.
        if (ticket.getSdkTicket().getSdkTicketDeliveryType() != null) {
            mark.setDeliveryType(ticket.getSdkTicket().getSdkTicketDeliveryType().getId());
        }
        mark.setDateTime(ticket.getSdkTicket().getDatetime());
        mark.setOrderSn(ticket.getSdkTicket().getSn());
        return mark;
    }
}
