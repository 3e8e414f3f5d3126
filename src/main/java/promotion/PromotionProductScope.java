package promotion;

import java.util.ArrayList;
import java.util.List;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

/**
 * What a coupon's promotion applies to: its configuration (a combo group, a redemption group...)
 * and the products it names (none: it is bound to no one product).
 */
public class PromotionProductScope {
    private final PromotionRuleConfiguration promotion;
    private final List<Long> includeProductUids;

    public PromotionProductScope(PromotionRuleConfiguration promotion, List<Long> includeProductUids) {
        this.promotion = promotion;
        this.includeProductUids = includeProductUids == null ? new ArrayList<Long>() : includeProductUids;
    }

    public PromotionRuleConfiguration getPromotion() {
        return promotion;
    }

    public List<Long> getIncludeProductUids() {
        return includeProductUids;
    }
}
