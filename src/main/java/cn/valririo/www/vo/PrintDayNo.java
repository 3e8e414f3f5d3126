/*
 * Links a day number to a ticket uid, a hung receipt uid and a web order number, each with a
 * getter and setter.
 */
package cn.valririo.www.vo;

public class PrintDayNo {
    private int dayNo;
    /**
     * Both uids are primitive longs, so they read 0 when never set, while the web order number
     * reads null.
     */
    private long ticketUid;
    private long hangReceiptUid;
    private String webOrderNo;

    public int getDayNo() {
        return dayNo;
    }

    public void setDayNo(int dayNo) {
        this.dayNo = dayNo;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getHangReceiptUid() {
        return hangReceiptUid;
    }

    public void setHangReceiptUid(long hangReceiptUid) {
        this.hangReceiptUid = hangReceiptUid;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }
}
