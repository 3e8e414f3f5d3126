/*
 * Base of all handlers: it holds the rule whose model type DiscountHandlerContext uses to select
 * handlers and find their position.
 */
package cn.garravan.valririo.checkout.discount.handler;

import cn.garravan.valririo.checkout.discount.rule.DiscountRule;

/**
 * Applies one discount rule in the calculation.
 */
public abstract class DiscountHandler {
    private DiscountRule discountRule;

    protected DiscountHandler(DiscountRule discountRule) {
        this.discountRule = discountRule;
    }

    public DiscountRule getDiscountRule() {
        return discountRule;
    }
}
