package service;

/**
 * The restaurant tables' pending-order service (hang, table status, coupons of a table order). The
 * screens that call its operations are not in the build yet; they add them as they enter.
 */
public class CouponCostService {
}
