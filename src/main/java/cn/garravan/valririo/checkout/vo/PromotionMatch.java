package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

/**
 * A promotion the basket can still take, and how many more times.
 */
public class PromotionMatch {
    private PromotionRuleConfiguration promotion;
    private int matchTimes;

    public PromotionMatch(PromotionRuleConfiguration promotion, int matchTimes) {
        this.promotion = promotion;
        this.matchTimes = matchTimes;
    }

    public PromotionRuleConfiguration getPromotion() {
        return promotion;
    }

    public int getMatchTimes() {
        return matchTimes;
    }
}
