package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * The check figures of one sub-category of a stock-taking plan.
 */
public class SyncCategoryStockTakingStatistics implements Serializable {
}
