package cn.garravan.valririo.checkout.domain;

/**
 * The configuration a promotion rule runs with (combo group, gift, redemption group...).
 */
public class PromotionRuleConfiguration {
    private PromotionRule promotionRule;

    public PromotionRule getPromotionRule() {
        return promotionRule;
    }

    public void setPromotionRule(PromotionRule promotionRule) {
        this.promotionRule = promotionRule;
    }
}
