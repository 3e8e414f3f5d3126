/*
 * Holds one share rule for a promotion as a mutable bean: the promotion it belongs to (model type
 * and rule uid), its type and productStack codes, and three lists of order entries, exclusions and
 * product sets. The lists start empty and have no setters, so callers fill them in place rather
 * than replacing them.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule of which promotions share an order (type 1: all of the orders; 2: a pair) and a product (productStack 0 never, 1 always, else by product sets).
 */
public class PromotionShareRule {
    private DiscountModelType modelType;
    private long promotionRuleUid;
    private int type;
    private int productStack;
    /**
     * The getters return these live lists, so an entry a caller adds is seen by every later reader
     * of this rule.
     */
    private List<PromotionShareRuleOrder> orders = new ArrayList<>();
    private List<PromotionShareRuleExclusion> exclusions = new ArrayList<>();
    private List<PromotionShareRuleProductSet> productSets = new ArrayList<>();

    public DiscountModelType getModelType() {
        return modelType;
    }

    public void setModelType(DiscountModelType modelType) {
        this.modelType = modelType;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProductStack() {
        return productStack;
    }

    public void setProductStack(int productStack) {
        this.productStack = productStack;
    }

    public List<PromotionShareRuleOrder> getOrders() {
        return orders;
    }

    public List<PromotionShareRuleExclusion> getExclusions() {
        return exclusions;
    }

    public List<PromotionShareRuleProductSet> getProductSets() {
        return productSets;
    }
}
