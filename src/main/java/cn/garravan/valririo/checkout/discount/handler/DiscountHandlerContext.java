package cn.garravan.valririo.checkout.discount.handler;

import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionFilter;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.util.ArrayList;
import java.util.List;

/**
 * The handlers of one calculation, in the order they apply, and the filter that decides which
 * basket items a discount group may take.
 */
public class DiscountHandlerContext {
    private final List<DiscountHandler> discountHandlers;
    private final PromotionFilter ruleFilter;

    public DiscountHandlerContext(DiscountContext context, List<DiscountHandler> discountHandlers) {
        this.discountHandlers = discountHandlers;
        this.ruleFilter = new PromotionFilter(context, context.getBasket().getBasketItems(), new ArrayList<>());
    }

    public List<DiscountHandler> getDiscountHandlers(DiscountModelType type) {
        List<DiscountHandler> result = new ArrayList<>();
        for (DiscountHandler handler : discountHandlers) {
            if (handler.getDiscountRule().getDiscountModelType() == type) {
                result.add(handler);
            }
        }
        return result;
    }

    // Where the handler of the type (and, for a single-promotion handler, of the rule uid) comes
    // in the order; -1 when there is none.
    public int getPosition(DiscountModelType type, long promotionUid) {
        for (int i = 0; i < discountHandlers.size(); i++) {
            DiscountHandler handler = discountHandlers.get(i);
            if (handler.getDiscountRule().getDiscountModelType() != type) {
                continue;
            }
            if (!(handler instanceof PromotionRuleDiscountHandler)
                    || ((PromotionRuleDiscountHandler) handler).getPromotionUid() == promotionUid) {
                return i;
            }
        }
        return -1;
    }

    public PromotionFilter getRuleFilter() {
        return ruleFilter;
    }
}
