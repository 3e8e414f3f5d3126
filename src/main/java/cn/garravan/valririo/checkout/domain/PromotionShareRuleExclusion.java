/*
 * Holds one exclusion entry of a share rule as a plain bean of a level code, a model type and a
 * promotion rule uid, with no checks on any of them.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * A promotion (uid 0: any of the type) a share rule excludes at a level (1 order, 2 product).
 */
public class PromotionShareRuleExclusion {
    /**
     * levelType is a plain int, and values other than 1 and 2 are stored as given.
     */
    private int levelType;
    private DiscountModelType modelType;
    private long promotionRuleUid;

    public int getLevelType() {
        return levelType;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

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
}
