package cn.garravan.valririo.checkout.domain;

/**
 * A combo group of a combo promotion.
 */
public class PromotionComboGroup extends PromotionRuleConfiguration {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
