/*
 * Identifies a matched marketing rule by its uid and user id, with equality and hashing based on
 * both, so duplicates collapse in sets and as map keys.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** A scene marketing rule a ticket item matched; equal when uid and user are. */
public class MatchSceneMarketingRule implements Serializable {
    private long ruleUid;
    private int ruleUserId;

    public long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public int getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(int ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof MatchSceneMarketingRule)) {
            return false;
        }
        MatchSceneMarketingRule other = (MatchSceneMarketingRule) o;
        return ruleUid == other.ruleUid && ruleUserId == other.ruleUserId;
    }

    @Override
    public int hashCode() {
        // Folds the long uid into an int the way Long.hashCode does, then multiplies by 31 and
        // adds the user id: uid 1 with user 2 gives 1 * 31 + 2 = 33.
        return (int) (ruleUid ^ (ruleUid >>> 32)) * 31 + ruleUserId;
    }
}
