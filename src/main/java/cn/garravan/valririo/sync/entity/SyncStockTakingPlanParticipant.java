/*
 * Mutable holder linking one participant to a stock-taking plan through stockTakingPlanUid, with a
 * join time and a last update time. Accessors pass values through with no check.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

/** A cashier taking part in a stock-taking plan; status 0 and -1 mean not (or no longer) taking part. */
public class SyncStockTakingPlanParticipant implements java.io.Serializable {
    private long uid;
    private long stockTakingPlanUid;
    private int participantType;
    /**
     * A boxed Long that may be null, whereas stockTakingPlanUid is a primitive that reads 0 when
     * unset.
     */
    private Long participantUid;
    /**
     * 0 on a new instance; the setter accepts any int.
     */
    private int status;
    /**
     * Both dates hold the caller's mutable Date objects, which are stored and returned without
     * copying.
     */
    private Date joinTime;
    private Date lastUpdateTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getStockTakingPlanUid() {
        return stockTakingPlanUid;
    }

    public void setStockTakingPlanUid(long stockTakingPlanUid) {
        this.stockTakingPlanUid = stockTakingPlanUid;
    }

    public int getParticipantType() {
        return participantType;
    }

    public void setParticipantType(int participantType) {
        this.participantType = participantType;
    }

    public Long getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(Long participantUid) {
        this.participantUid = participantUid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(Date joinTime) {
        this.joinTime = joinTime;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
