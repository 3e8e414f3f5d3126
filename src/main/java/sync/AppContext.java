/*
 * Writes one product's stock-taking change to the app log as a single record. The record holds the
 * product uid, its stock before and after, the unit, the plan and participant uids (null when
 * absent), the operator and a zero-fill mark.
 */
package sync;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.valririo.www.mo.SdkProductCK;
import logging.AppLogger;

/** The stock-change record a committed stock-taking leaves for each counted product. */
public class AppContext {

    public static void saveStockChange(SdkProductCK check, boolean isZero, SyncStockTakingPlan plan,
                                       long operatorUid, SyncStockTakingPlanParticipant participant) {
        AppLogger.getInstance().record("stock change: product ", check.getSdkProduct().getUid(),
                " ", check.getSdkProduct().getStock(), " -> ", check.getUpdateStock(), " ", check.getProductUnitName(),
                ", plan ", plan == null ? null : plan.getUid(), ", participant ", participant == null ? null : participant.getUid(),
                ", operator ", operatorUid, isZero ? ", zero-fill" : "");
    }
}
