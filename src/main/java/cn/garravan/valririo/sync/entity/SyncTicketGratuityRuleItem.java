/*
 * Mutable holder for one rate of a gratuity rule, joined to it through ruleUserId, an int like
 * SyncTicketGratuityRule's userId. Accessors pass values through unchecked.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncTicketGratuityRuleItem {
    private int ruleUserId;
    private long uid;
    /**
     * BigDecimal, null until set; no bound or scale is enforced, so a value such as 0.15 or 15 is
     * stored as given.
     */
    private BigDecimal rate;
    private java.util.Date sysCreateTime;
    private java.util.Date sysUpdateTime;

    public int getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(int ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public java.util.Date getSysCreateTime() {
        return sysCreateTime;
    }

    public void setSysCreateTime(java.util.Date sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public java.util.Date getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(java.util.Date sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
