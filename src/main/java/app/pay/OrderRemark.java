/*
 * Mutable holder for a single order remark string.
 */
package app.pay;

/**
 * 订单备注
 */
public class OrderRemark {
    public String remark;
}
