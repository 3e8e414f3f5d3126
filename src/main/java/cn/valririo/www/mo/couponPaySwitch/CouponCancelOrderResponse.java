package cn.valririo.www.mo.couponPaySwitch;

/** The coupon service's answer for one cancelled order: its status ("success" when done). */
public class CouponCancelOrderResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
