/*
 * Describes one discount applied in checkout: an amount, a rate, a total amount, a DiscountType
 * and the rule uid that produced it. Each value passes through setters and getters unchanged. No
 * value is computed from the others.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.vo.DiscountType;
import java.math.BigDecimal;

import java.io.Serializable;

public class SdkDiscountDetail implements Serializable {

    private BigDecimal discountAmount;
    /**
     * Rate and amount are both held. This class does not convert one into the other.
     */
    private BigDecimal discountRate;
    /**
     * Has a setter and no getter in this class.
     */
    private BigDecimal discountTotalAmount;
    private DiscountType discountType;

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(BigDecimal discountRate) {
        this.discountRate = discountRate;
    }

    public void setDiscountTotalAmount(BigDecimal discountTotalAmount) {
        this.discountTotalAmount = discountTotalAmount;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }

    public void setDiscountType(DiscountType discountType) {
        this.discountType = discountType;
    }

    // The rule (promotion, combo ...) that gave this discount.
    private long discountRuleUid;

    public long getDiscountRuleUid() {
        return discountRuleUid;
    }

    public void setDiscountRuleUid(long discountRuleUid) {
        this.discountRuleUid = discountRuleUid;
    }
}
