package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A recharge rule: paying requireAmount gives giftAmount (gift type 0), a shopping card of
 * giftShoppingCardRuleName (type 1) or the rule's gift items (type 4), within its dates and cron
 * schedule, for the pay methods listed in paymethods (empty: all).
 */
public class ChargeRule implements Serializable {
    private long uid;
    private BigDecimal requireAmount = BigDecimal.ZERO;
    private BigDecimal giftAmount = BigDecimal.ZERO;
    private int giftType;
    private String giftShoppingCardRuleName;
    private String cronExpression;
    private String paymethods;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public String getGiftShoppingCardRuleName() {
        return giftShoppingCardRuleName;
    }

    public void setGiftShoppingCardRuleName(String giftShoppingCardRuleName) {
        this.giftShoppingCardRuleName = giftShoppingCardRuleName;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }
}
