package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * An order-level entry of a share rule: a promotion (uid 0: any of the type) that may share the order.
 */
public class PromotionShareRuleOrder {
    private DiscountModelType modelType;
    private long promotionRuleUid;
    private boolean sameTypeShare;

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

    public boolean isSameTypeShare() {
        return sameTypeShare;
    }

    public void setSameTypeShare(boolean sameTypeShare) {
        this.sameTypeShare = sameTypeShare;
    }
}
