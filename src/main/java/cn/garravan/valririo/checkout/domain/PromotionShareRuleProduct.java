package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * A promotion (uid 0: any of the type) in a product set of a share rule.
 */
public class PromotionShareRuleProduct {
    private DiscountModelType modelType;
    private long promotionRuleUid;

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
