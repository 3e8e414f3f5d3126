/*
 * Records a coupon that a ticket gives to a customer: the coupon code, the ticket, customer and
 * promotion coupon uids, and a send state. Unlike most holders here, it is not Serializable.
 */
package cn.valririo.www.mo;

/** A coupon a sale hands out to its customer, with the state of sending it. */
public class SdkCreateCoupon {
    private String code;
    /**
     * Links the coupon to its sale ticket and, below, to the customer. Unset uids read 0.
     */
    private long ticketUid;
    private long customerUid;
    private long promotionCouponUid;
    /**
     * An int that reads 0 until set. Its meaning per value is not defined in this class.
     */
    private int sendState;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }
}
