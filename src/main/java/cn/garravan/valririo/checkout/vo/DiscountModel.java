package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

/**
 * What a discount group applies: its model type, the promotion configuration, and the third
 * discount behind it when there is one.
 */
public class DiscountModel {
    private DiscountModelType discountModelType;
    private PromotionRuleConfiguration promotionRuleConfiguration;
    private ThirdDiscount thirdDiscount;

    public DiscountModel(DiscountModelType discountModelType, PromotionRuleConfiguration promotionRuleConfiguration) {
        this.discountModelType = discountModelType;
        this.promotionRuleConfiguration = promotionRuleConfiguration;
    }

    // Models match by their type.
    public boolean isMatch(DiscountModel other) {
        return other != null && other.discountModelType == discountModelType;
    }

    public DiscountModelType getDiscountModelType() {
        return discountModelType;
    }

    public PromotionRuleConfiguration getPromotionRuleConfiguration() {
        return promotionRuleConfiguration;
    }

    public ThirdDiscount getThirdDiscount() {
        return thirdDiscount;
    }

    public void setThirdDiscount(ThirdDiscount thirdDiscount) {
        this.thirdDiscount = thirdDiscount;
    }
}
