/*
 * Tests two CategoryCountCache lookups. The first picks, from a group plan's children, the
 * sub-plan the signed-in cashier actively takes part in. The second checks the category uid list
 * reported for a plan over all products. The After hook clears the cache's plan state.
 */
package cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.data.SessionState;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;

@RunWith(RobolectricTestRunner.class)
public class CategoryCountCacheTest {
    @After
    public void clearPlan() {
        CategoryCountCache.clearPlan();
    }
    /**
     * Arguments are plan status, creator cashier uid, participant uid and participant status, with
     * exactly one participant per plan.
     */
    private static SyncStockTakingPlan child(int status, long creator, long participantUid, int participantStatus) {
        SyncStockTakingPlanParticipant p = new SyncStockTakingPlanParticipant();
        p.setParticipantUid(participantUid);
        p.setStatus(participantStatus);
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setStatus(status);
        plan.setCreateCashierUid(creator);
        plan.setParticipants(Arrays.asList(p));
        return plan;
    }

    @Test
    public void aGroupPlansSubPlanIsTheOneThisCashierActivelyTakesPartIn() {
        // Signed out, the cashier uid is 0.
        SessionState.cashierData = null;
        // With cashier uid 0, closed is excluded by plan status 2 and left by participant status
        // -1. Mine is open with an active participant 0, so it qualifies even though its creator
        // is 9.
        SyncStockTakingPlan closed = child(2, 0, 0, 1);
        SyncStockTakingPlan left = child(1, 9, 0, -1);
        SyncStockTakingPlan mine = child(1, 9, 0, 1);
        SyncStockTakingPlan group = new SyncStockTakingPlan();
        group.setChildrenPlans(Arrays.asList(closed, left, mine));
        assertSame(mine, CategoryCountCache.findCashierPlan(group));

        // Without mine no child qualifies, so null is returned.
        group.setChildrenPlans(Arrays.asList(closed, left));
        assertNull(CategoryCountCache.findCashierPlan(group));
    }

    @Test
    public void aPlanOverAllProductsIsMarkedMinus999() {
        // With plan categories null and true passed, the result is the single value -999.
        CategoryCountCache.planCategories = null;
        assertArrayEquals(new long[]{-999L}, CategoryCountCache.getCheckingCategoryUids(true));
    }
}
