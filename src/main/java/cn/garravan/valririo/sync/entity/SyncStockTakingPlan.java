/*
 * Mutable tree node for a stock-taking plan: scalar plan fields plus lists of scopes, participants
 * and nested plans of this same type. Getters hand back the stored List and Date objects
 * themselves rather than copies, so a caller that edits a returned list or date also changes this
 * plan. Every list field is null until set, so code that walks childrenPlans recursively must
 * check for null at each level.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;
import java.util.List;

/** A synced stock-taking plan; the one in progress is kept in the settings as JSON. */
public class SyncStockTakingPlan implements java.io.Serializable {
    private long uid;
    private String planName;
    /**
     * planType and status are plain ints with no range check; the setters accept any value.
     */
    private int planType;
    private int status;
    /**
     * A boxed Long that may be null, unlike uid, which is a primitive that reads 0 when unset.
     */
    private Long createCashierUid;
    private Date createTime;
    private Date endTime;
    private Date lastUpdateTime;
    /** The area that stock counted in an area check moves into. */
    private Long inAreaUid;
    /**
     * Serializing a plan writes these lists with it; SyncStockTakingPlanScope and
     * SyncStockTakingPlanParticipant both implement Serializable, so this succeeds as long as the
     * List implementation is itself serializable.
     */
    private List<SyncStockTakingPlanScope> scopes;
    private List<SyncStockTakingPlanParticipant> participants;
    /** The sub-plans of a group plan (type 2). */
    private List<SyncStockTakingPlan> childrenPlans;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getCreateCashierUid() {
        return createCashierUid;
    }

    public void setCreateCashierUid(Long createCashierUid) {
        this.createCashierUid = createCashierUid;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Long getInAreaUid() {
        return inAreaUid;
    }

    public void setInAreaUid(Long inAreaUid) {
        this.inAreaUid = inAreaUid;
    }

    public List<SyncStockTakingPlanScope> getScopes() {
        return scopes;
    }

    public void setScopes(List<SyncStockTakingPlanScope> scopes) {
        this.scopes = scopes;
    }

    public List<SyncStockTakingPlanParticipant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<SyncStockTakingPlanParticipant> participants) {
        this.participants = participants;
    }

    public List<SyncStockTakingPlan> getChildrenPlans() {
        return childrenPlans;
    }

    public void setChildrenPlans(List<SyncStockTakingPlan> childrenPlans) {
        this.childrenPlans = childrenPlans;
    }
}
