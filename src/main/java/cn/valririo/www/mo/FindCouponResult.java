/*
 * Holds the coupon details a lookup returns as one array, which is read and replaced whole.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** The server's answer to a coupon lookup. */
public class FindCouponResult implements Serializable {
    private CouponDetail[] couponDetails;

    public CouponDetail[] getCouponDetails() {
        return couponDetails;
    }

    public void setCouponDetails(CouponDetail[] couponDetails) {
        this.couponDetails = couponDetails;
    }
}
