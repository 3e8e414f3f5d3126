/*
 * Holds one discount row of a product-discount promotion rule: its own uid, the rule's uid and the
 * discount value.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One row of the discount (in tenths: 85 is 8.5) of a product-discount promotion rule. */
public class SdkPromotionProductDiscount implements Serializable {
    private long uid;
    private long promotionRuleUid;
    /**
     * The discount is kept as a BigDecimal, so values such as 85 or 92.5 stay exact; it is null
     * until set.
     */
    private BigDecimal discount;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }
}
