/*
 * Handler for a whole promotion model type, carrying the list of promotions it is to apply.
 * getPosition matches it by type alone.
 */
package cn.garravan.valririo.checkout.discount.handler;

import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies every promotion of a promotion rule's model type.
 */
public class PromotionTypeDiscountHandler extends DiscountHandler {
    /**
     * Empty, not null, until setPromotions swaps in the caller's own list.
     */
    private List<PromotionRuleConfiguration> promotions = new ArrayList<>();

    public PromotionTypeDiscountHandler(PromotionDSLRule discountRule) {
        super(discountRule);
    }

    public List<PromotionRuleConfiguration> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<PromotionRuleConfiguration> promotions) {
        this.promotions = promotions;
    }
}
