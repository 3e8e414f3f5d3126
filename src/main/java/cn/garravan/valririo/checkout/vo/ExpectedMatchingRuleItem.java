/*
 * Ties one expected rule, identified by its discount model type and uid, to the items bound to it
 * and, optionally, the items assigned to it. The type and uid are set once in the constructor. The
 * bind list starts empty and is filled through the list its getter returns.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule the cashier expects to apply, with the items bound or assigned to it.
 */
public class ExpectedMatchingRuleItem {
    private DiscountModelType discountType;
    private long ruleUid;
    private List<ExpectedMatchingBindItem> bindItems = new ArrayList<>();
    /**
     * Null until setAssignItem is called, so getAssignItem returns null until then.
     */
    private ExpectedMatchingAssignItem assignItem;

    public ExpectedMatchingRuleItem(DiscountModelType discountType, long ruleUid) {
        this.discountType = discountType;
        this.ruleUid = ruleUid;
    }

    public DiscountModelType getDiscountType() {
        return discountType;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this rule item.
     */
    public List<ExpectedMatchingBindItem> getBindItems() {
        return bindItems;
    }

    public ExpectedMatchingAssignItem getAssignItem() {
        return assignItem;
    }

    public void setAssignItem(ExpectedMatchingAssignItem assignItem) {
        this.assignItem = assignItem;
    }
}
