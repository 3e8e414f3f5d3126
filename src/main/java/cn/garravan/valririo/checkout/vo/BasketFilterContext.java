/*
 * Bundles the inputs of one filtering pass over a rule's basket items: the calculation context and
 * result, the rule and its promotion configuration, the items, the expected rule item and the
 * filterBefore flag, all fixed at construction. Only curPosition and curQtyDict have setters, so
 * those two are the state a caller updates as it walks the handlers.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * What the expected-rule filter works on: the rule (and promotion) being applied, its basket
 * items, and where that rule stands among the handlers.
 */
public class BasketFilterContext {
    private DiscountContext context;
    private DiscountResult result;
    private DiscountRule discountRule;
    private PromotionRuleConfiguration promotion;
    private List<BasketItem> basketItems;
    private ExpectedMatchingRuleItem expectedRuleItem;
    // Whether rules applied before this one also hold their expected items back.
    private boolean filterBefore;
    /**
     * curPosition is an int that reads 0 until a caller sets it.
     */
    private int curPosition;
    /**
     * curQtyDict starts null, so readers must not use it before setCurQtyDict; the getter hands
     * out the map itself, not a copy.
     */
    private Map<BasketItem, BigDecimal> curQtyDict;

    public BasketFilterContext(DiscountContext context, DiscountResult result, DiscountRule discountRule, PromotionRuleConfiguration promotion,
                               List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem, boolean filterBefore) {
        this.context = context;
        this.result = result;
        this.discountRule = discountRule;
        this.promotion = promotion;
        // The item list is kept as passed, so later changes the caller makes to it show here too.
        this.basketItems = basketItems;
        this.expectedRuleItem = expectedRuleItem;
        this.filterBefore = filterBefore;
    }

    public DiscountContext getContext() {
        return context;
    }

    public DiscountResult getResult() {
        return result;
    }

    public DiscountRule getDiscountRule() {
        return discountRule;
    }

    public PromotionRuleConfiguration getPromotion() {
        return promotion;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public ExpectedMatchingRuleItem getExpectedRuleItem() {
        return expectedRuleItem;
    }

    public boolean isFilterBefore() {
        return filterBefore;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    public Map<BasketItem, BigDecimal> getCurQtyDict() {
        return curQtyDict;
    }

    public void setCurQtyDict(Map<BasketItem, BigDecimal> curQtyDict) {
        this.curQtyDict = curQtyDict;
    }
}
