/*
 * Redemption rule of the PROMOTION_PRODUCT_REDEMPTION model type, built like the gift rule.
 * Promotions of this type are queried through the inherited method, each
 * PromotionProductRedemptionGroup limits the basket to its products, and buildPromotion wraps the
 * count from PromotionMatchTimes in a match.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionRedemptionMatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Product redemption promotions: buy the required quantity, buy one more at the redemption price.
 */
public class PromotionProductRedemptionWithOptionPackageRule extends PromotionDSLRule {

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_PRODUCT_REDEMPTION;
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, PromotionRuleConfiguration promotion,
                                              List<BasketItem> basketItems, ExpectedMatchingRuleItem ruleItem) {
        // Needs a PromotionProductRedemptionGroup, and any other configuration fails the cast. No
        // product uids means the whole basket.
        return PromotionMatchTimes.inScope(((PromotionProductRedemptionGroup) promotion).getProductUids(), basketItems);
    }

    // The redemptions the basket still earns; empty when none.
    public List<PromotionRedemptionMatch> buildPromotion(DiscountContext context, DiscountResult result, PromotionProductRedemptionGroup group,
                                                         List<BasketItem> basketItems, int usedTimes) {
        List<PromotionRedemptionMatch> matches = new ArrayList<>();
        // Lines already carrying this rule's uid as a property are left out of the count, so a
        // redemption line the promotion added does not earn another. Example: required 3 and 7
        // units with no limit give 7/3 rounded down = 2.
        int times = PromotionMatchTimes.times(group.getPromotionRule().getUid(), group.getProductUids(), group.getRequiredQuantity(),
                group.getLimitTimes(), basketItems, usedTimes);
        // A count of 0 or below leaves the list empty. The method returns a list, never null,
        // holding at most one match.
        if (times > 0) {
            matches.add(new PromotionRedemptionMatch(group, times));
        }
        return matches;
    }
}
