/*
 * Records one terminal payment attempt as uids and strings, and decides from its stored timestamp
 * whether the attempt falls on the current day.
 */
package cn.valririo.www.vo;

/** One AllInHK terminal payment attempt: the ticket, the request sent, the config used and the terminal's answer. */
public class UnionPayResult {
    private long userId;
    private long ticketUid;
    private String type;
    private String data;
    private String paymentConfig;
    private String datetime;
    /**
     * Like data and paymentConfig, kept as the string received and not parsed here.
     */
    private String payRes;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPaymentConfig() {
        return paymentConfig;
    }

    public void setPaymentConfig(String paymentConfig) {
        this.paymentConfig = paymentConfig;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getPayRes() {
        return payRes;
    }

    public void setPayRes(String payRes) {
        this.payRes = payRes;
    }

    /** Paid today, before the day's settlement: the terminal voids it rather than refunds it. */
    public boolean shouldRefund() {
        // True only when datetime has at least ten characters and those ten equal the first ten of
        // DateUtil.getCurrentDateTime(); a null or shorter datetime gives false. Only the first
        // ten characters of each string are compared, so both must share one layout for the day
        // check to hold.
        return datetime != null && datetime.length() >= 10
                && datetime.substring(0, 10).equals(cn.valririo.www.util.DateUtil.getCurrentDateTime().substring(0, 10));
    }
}
