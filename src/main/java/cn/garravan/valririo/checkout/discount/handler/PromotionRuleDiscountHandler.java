/*
 * Handler tied to one promotion rule uid, set once at construction.
 * DiscountHandlerContext.getPosition matches it against the uid it is given, so two handlers of
 * one type can hold different places in the order.
 */
package cn.garravan.valririo.checkout.discount.handler;

import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

/**
 * Applies one promotion (by its rule uid) of a promotion rule.
 */
public class PromotionRuleDiscountHandler extends DiscountHandler {
    private long promotionUid;
    /**
     * Null until setPromotion is called, since the constructor does not set it.
     */
    private PromotionRuleConfiguration promotion;

    public PromotionRuleDiscountHandler(PromotionDSLRule discountRule, long promotionUid) {
        super(discountRule);
        this.promotionUid = promotionUid;
    }

    public long getPromotionUid() {
        return promotionUid;
    }

    public PromotionRuleConfiguration getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionRuleConfiguration promotion) {
        this.promotion = promotion;
    }
}
