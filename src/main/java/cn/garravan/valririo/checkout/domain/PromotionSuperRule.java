/*
 * Holds one super rule as a mutable bean: the promotion it covers, the super model type it pairs
 * with and whether that side comes from a coupon, its level and superType codes, and a list of
 * per-rule items. The items start as an empty list that callers fill through its getter, since
 * there is no setter.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.util.ArrayList;
import java.util.List;

/**
 * A super rule: a promotion (uid 0: any of the type) and the super model type (from a coupon or not) it stacks with, superType 1 for all, with its items.
 */
public class PromotionSuperRule {
    private DiscountModelType modelType;
    private long promotionRuleUid;
    private DiscountModelType superModelType;
    /**
     * superCouponType is a primitive boolean, so a rule that is never set reads as not coming from
     * a coupon.
     */
    private boolean superCouponType;
    private int levelType;
    private int superType;
    /**
     * getItems returns this live list, so items added through it belong to this rule.
     */
    private List<PromotionSuperRuleItem> items = new ArrayList<>();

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

    public DiscountModelType getSuperModelType() {
        return superModelType;
    }

    public void setSuperModelType(DiscountModelType superModelType) {
        this.superModelType = superModelType;
    }

    public boolean isSuperCouponType() {
        return superCouponType;
    }

    public void setSuperCouponType(boolean superCouponType) {
        this.superCouponType = superCouponType;
    }

    public int getLevelType() {
        return levelType;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public int getSuperType() {
        return superType;
    }

    public void setSuperType(int superType) {
        this.superType = superType;
    }

    public List<PromotionSuperRuleItem> getItems() {
        return items;
    }
}
