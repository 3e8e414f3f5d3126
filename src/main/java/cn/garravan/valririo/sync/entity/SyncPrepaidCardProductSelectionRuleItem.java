/*
 * Keeps one rule item as a plain bean: each field has a getter and setter that store and return it
 * unchanged, with no validation, and a new object starts with every number at 0 and entityType
 * null.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPrepaidCardProductSelectionRuleItem {
    private int id;
    private long uid;
    private int ruleUserId;
    private long ruleUid;
    /**
     * entityType is free text paired with the numeric entityKey; nothing here restricts which
     * strings are allowed, so writers and readers must use the same values.
     */
    private String entityType;
    private long entityKey;
    private int includeType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    public int getIncludeType() {
        return includeType;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }
}
