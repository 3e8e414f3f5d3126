package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

/**
 * A gift promotion the basket can still take.
 */
public class PromotionGiftMatch extends PromotionMatch {

    public PromotionGiftMatch(PromotionRuleConfiguration promotion, int matchTimes) {
        super(promotion, matchTimes);
    }
}
