/*
 * Holds one cash-back row of a promotion rule as a serializable holder with getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One row of the money a cash-back promotion rule gives back. */
public class SdkPromotionCashBack implements Serializable {
    private long uid;
    /**
     * Ties the row to its SdkPromotionRule by uid. Being a primitive long, it reads 0 when unset.
     */
    private long promotionRuleUid;
    /**
     * The amount is kept as an exact BigDecimal and is null until set.
     */
    private BigDecimal backAmount;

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

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }
}
