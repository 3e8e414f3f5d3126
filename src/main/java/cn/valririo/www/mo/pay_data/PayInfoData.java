package cn.valririo.www.mo.pay_data;

import java.math.BigDecimal;

import cn.garravan.valririo.checkout.vo.DiscountType;

/**
 * One row of the checkout screen's pay summary: its name and detail, the amount it adds (negative
 * for a deduction) and its kind: 0 a discount (discountType, couponUid), 3 a pay method (index is
 * the pay method code), 5 a pay surcharge or discount, 8 group-buy coupons.
 */
public class PayInfoData {
    public String name;
    public String info;
    public BigDecimal result;
    public int type;
    public int index;
    public long couponUid;
    public DiscountType discountType;
}
