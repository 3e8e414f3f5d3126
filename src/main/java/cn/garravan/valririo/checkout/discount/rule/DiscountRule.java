package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * A kind of discount the calculation can apply.
 */
public abstract class DiscountRule {

    public abstract DiscountModelType getDiscountModelType();
}
