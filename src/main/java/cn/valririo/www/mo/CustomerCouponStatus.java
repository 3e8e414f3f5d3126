package cn.valririo.www.mo;

/** Where a customer's coupon stands: usable, no longer usable, or past its date. */
public enum CustomerCouponStatus {
    VALID,
    INVALID,
    EXPIRED
}
