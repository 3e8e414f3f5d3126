package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A gift promotion: every requiredQuantity of its products bought earns a gift,
 * at most limitTimes times an order (0: no limit). No product uids: every product counts.
 */
public class PromotionGift extends PromotionRuleConfiguration {
    private List<Long> productUids = new ArrayList<>();
    private BigDecimal requiredQuantity = BigDecimal.ONE;
    private int limitTimes;

    public List<Long> getProductUids() {
        return productUids;
    }

    public BigDecimal getRequiredQuantity() {
        return requiredQuantity;
    }

    public void setRequiredQuantity(BigDecimal requiredQuantity) {
        this.requiredQuantity = requiredQuantity;
    }

    public int getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(int limitTimes) {
        this.limitTimes = limitTimes;
    }
}
