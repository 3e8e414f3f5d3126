/*
 * Holds one value string tied to a rule by ruleUid and ruleUserId, as a plain bean with unchecked
 * setters.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductStockPositionRuleValueRange {
    private long uid;
    private int ruleUserId;
    private long ruleUid;
    /**
     * value is free text; any parsing or range meaning is left to readers, and it is null until
     * set.
     */
    private String value;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(int ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
