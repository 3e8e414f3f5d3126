package cn.garravan.valririo.sync.entity;

/** One entry of a stock-taking plan's range: a category, brand, tag or area (by scopeType), named by entityKey. */
public class SyncStockTakingPlanScope implements java.io.Serializable {
    private long stockTakingPlanUid;
    private int scopeType;
    private long entityKey;

    public long getStockTakingPlanUid() {
        return stockTakingPlanUid;
    }

    public void setStockTakingPlanUid(long stockTakingPlanUid) {
        this.stockTakingPlanUid = stockTakingPlanUid;
    }

    public int getScopeType() {
        return scopeType;
    }

    public void setScopeType(int scopeType) {
        this.scopeType = scopeType;
    }

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }
}
