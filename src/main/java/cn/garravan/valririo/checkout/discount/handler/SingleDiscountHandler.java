package cn.garravan.valririo.checkout.discount.handler;

import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;

/**
 * Applies a discount that is no promotion.
 */
public class SingleDiscountHandler extends DiscountHandler {

    public SingleDiscountHandler(SingleDiscountRule discountRule) {
        super(discountRule);
    }
}
