package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a discount calculation: the discounted basket items and the discount groups
 * applied to them.
 */
public class DiscountResult {
    private DiscountContext discountContext;
    private DiscountHandlerContext handlerContext;
    private List<BasketItem> discountBasketItems = new ArrayList<>();
    private List<DiscountCompositeGroup> discountCompositeGroups = new ArrayList<>();

    public DiscountResult(DiscountContext discountContext, DiscountHandlerContext handlerContext) {
        this.discountContext = discountContext;
        this.handlerContext = handlerContext;
    }

    // Whether a group of the promotion's rule was applied.
    public boolean hasPromotion(PromotionRuleConfiguration promotion) {
        for (DiscountCompositeGroup group : discountCompositeGroups) {
            if (group.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid() == promotion.getPromotionRule().getUid()) {
                return true;
            }
        }
        return false;
    }

    public DiscountContext getDiscountContext() {
        return discountContext;
    }

    public DiscountHandlerContext getHandlerContext() {
        return handlerContext;
    }

    public List<BasketItem> getDiscountBasketItems() {
        return discountBasketItems;
    }

    public List<DiscountCompositeGroup> getDiscountCompositeGroups() {
        return discountCompositeGroups;
    }
}
