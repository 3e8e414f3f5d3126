package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

/**
 * A redemption promotion the basket can still take.
 */
public class PromotionRedemptionMatch extends PromotionMatch {

    public PromotionRedemptionMatch(PromotionRuleConfiguration promotion, int matchTimes) {
        super(promotion, matchTimes);
    }
}
