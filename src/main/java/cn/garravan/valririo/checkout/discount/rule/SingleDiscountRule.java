package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;

import java.util.List;

/**
 * A discount that is no promotion (customer, manual, third-party...): one group per basket, with
 * promotion rule uid 0.
 */
public abstract class SingleDiscountRule extends DiscountRule {

    // The basket items this discount can reach.
    public abstract List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> basketItems);

    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        PromotionRuleConfiguration configuration = new PromotionRuleConfiguration();
        configuration.setPromotionRule(new PromotionRule());
        return new DiscountCompositeGroup(new DiscountModel(getDiscountModelType(), configuration));
    }
}
