/*
 * Gift rule of the PROMOTION_GIFT model type. The inherited query fetches promotions of that type,
 * filterBasketItems narrows the basket to each gift's products, and buildPromotion counts through
 * PromotionMatchTimes how many more gifts the basket earns.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionGift;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionGiftMatch;

import java.util.List;

/**
 * Gift promotions: buy the required quantity, get a gift.
 */
public class PromotionGiftRule extends PromotionDSLRule {

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_GIFT;
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, PromotionRuleConfiguration promotion,
                                              List<BasketItem> basketItems, ExpectedMatchingRuleItem ruleItem) {
        // The promotion must be a PromotionGift or the cast fails, and an empty product uid list
        // puts every basket item in scope.
        return PromotionMatchTimes.inScope(((PromotionGift) promotion).getProductUids(), basketItems);
    }

    // The gifts the basket still earns, or null when it earns none.
    public PromotionGiftMatch buildPromotion(DiscountContext context, DiscountResult result, PromotionGift gift,
                                             List<BasketItem> basketItems, int usedTimes) {
        // Example: required quantity 2 and 5 unmarked units in scope give 5/2 rounded down = 2,
        // and with limit 3 and usedTimes 2 that is capped to 1. A limit of 0 or less means no cap.
        int times = PromotionMatchTimes.times(gift.getPromotionRule().getUid(), gift.getProductUids(), gift.getRequiredQuantity(),
                gift.getLimitTimes(), basketItems, usedTimes);
        // A count of zero gives null, and so does a negative count when usedTimes exceeds the
        // limit.
        return times > 0 ? new PromotionGiftMatch(gift, times) : null;
    }
}
