package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.util.List;

/**
 * A promotion rule: the promotions of its model type valid for the user and date, each applied as
 * one discount group.
 */
public abstract class PromotionDSLRule extends DiscountRule {

    public List<PromotionRuleConfiguration> queryPromotions(DiscountContext context, DiscountHandlerContext handlerContext) {
        return DataProviderManager.getDataProvider().getPromotions(context.getUserId(), context.getDiscountDate2(), getDiscountModelType());
    }

    // Drops the promotions that cannot apply; all can, unless a rule says otherwise.
    public void filterPromotions(DiscountContext context, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> promotions) {
    }

    // Puts the promotions in the order they are tried; the queried order, unless a rule says otherwise.
    public void sortPromotions(DiscountContext context, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> promotions) {
    }

    // The basket items the promotion can reach.
    public abstract List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, PromotionRuleConfiguration promotion,
                                                       List<BasketItem> basketItems, ExpectedMatchingRuleItem ruleItem);

    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context, PromotionRuleConfiguration promotion, boolean calculated) {
        return new DiscountCompositeGroup(new DiscountModel(getDiscountModelType(), promotion));
    }
}
