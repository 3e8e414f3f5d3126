package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A rule of what a table gets when it is opened: per table or per person (openTableType 0), of which kind.
 */
public class SyncRestaurantOpenTableRule implements Serializable {
    private long uid;
    private int openTableType;
    private int ruleType;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getOpenTableType() {
        return openTableType;
    }

    public void setOpenTableType(int openTableType) {
        this.openTableType = openTableType;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }
}
