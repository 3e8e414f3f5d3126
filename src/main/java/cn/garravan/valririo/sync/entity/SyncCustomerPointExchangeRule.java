/*
 * Holds one point exchange rule as synced: the points it takes, its uid, the gift it gives, the
 * cash paid on top, its schedule and excluded times, and the store user it belongs to. Each field
 * is declared just before its getter and setter, and all of them are plain get/set pairs with no
 * checks.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A rule for exchanging a customer's points, as synced from the server.
 */
public class SyncCustomerPointExchangeRule extends Entity implements java.io.Serializable {
    /**
     * Null until set, like amountToExchange; SyncCustomerPointExchangeRuleItem carries the same
     * two amounts for each item.
     */
    private BigDecimal pointToExchange;

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public void setPointToExchange(BigDecimal pointToExchange) {
        this.pointToExchange = pointToExchange;
    }

    // The rule itself, its gift (a product or a coupon by giftType), the cash paid on top, and when it may be used.
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private long giftUid;

    public long getGiftUid() {
        return giftUid;
    }

    public void setGiftUid(long giftUid) {
        this.giftUid = giftUid;
    }

    private int giftType;

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    private BigDecimal amountToExchange;

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    /**
     * The schedule and the excluded times are stored as raw strings; nothing here parses or checks
     * them.
     */
    private String cronExpression;

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    private String excludeDateTime;

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
