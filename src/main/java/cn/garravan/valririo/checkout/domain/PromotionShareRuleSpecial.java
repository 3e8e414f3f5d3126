package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * A pair of promotion model types that never share, either way round.
 */
public class PromotionShareRuleSpecial {
    private DiscountModelType modelType1;
    private DiscountModelType modelType2;

    public PromotionShareRuleSpecial(DiscountModelType modelType1, DiscountModelType modelType2) {
        this.modelType1 = modelType1;
        this.modelType2 = modelType2;
    }

    public DiscountModelType getModelType1() {
        return modelType1;
    }

    public DiscountModelType getModelType2() {
        return modelType2;
    }
}
