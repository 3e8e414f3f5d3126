/*
 * Holds one shared, eagerly built list of discount rules and turns it into a handler context for
 * each calculation. The private constructor fixes the rule list. initDiscountHandlerContext reads
 * that list and wraps each rule in the handler for its kind, keeping the list order, so the
 * handler order a context reports follows the order rules are added here.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.handler.DiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.handler.PromotionTypeDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.SingleDiscountHandler;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionGiftRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionProductRedemptionWithOptionPackageRule;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The discount rules, in the order they apply; each calculation gets a handler per rule.
 */
public class DiscountRegistrator {
    private static final DiscountRegistrator instance = new DiscountRegistrator();

    private final List<DiscountRule> rules = new ArrayList<>();

    private DiscountRegistrator() {
        // Redemption is added before gifts, so its handler comes first in every context built from
        // this list.
        rules.add(new PromotionProductRedemptionWithOptionPackageRule());
        rules.add(new PromotionGiftRule());
    }

    public static DiscountRegistrator getInstance() {
        return instance;
    }

    public DiscountHandlerContext initDiscountHandlerContext(DiscountContext context) {
        List<DiscountHandler> handlers = new ArrayList<>();
        for (DiscountRule rule : rules) {
            // Each call builds fresh handlers, and a rule that is neither a SingleDiscountRule nor
            // a PromotionDSLRule gets none. Both rules added above are promotion rules, so each
            // gets a PromotionTypeDiscountHandler.
            if (rule instanceof SingleDiscountRule) {
                handlers.add(new SingleDiscountHandler((SingleDiscountRule) rule));
            } else if (rule instanceof PromotionDSLRule) {
                handlers.add(new PromotionTypeDiscountHandler((PromotionDSLRule) rule));
            }
        }
        return new DiscountHandlerContext(context, handlers);
    }
}
