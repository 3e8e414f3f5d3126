/*
 * Inserts two categories and builds a plan whose scopes name uids 12, 99 and 11, then expects the
 * plan's category options to be Salt followed by Tea. Uid 99 has no category row and is left out.
 * The result follows scope order rather than uid order, which would have put Tea first.
 */
package stocktaking;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.vo.SdkCategoryOption;

@RunWith(RobolectricTestRunner.class)
public class StockTakingPlanHelperTest {
    @Test
    public void aCategoryPlansCategoriesAreItsScopesInScopeOrder() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO category (uid,parentUid,name) VALUES (11,0,'Tea'),(12,0,'Salt')");
        List<SyncStockTakingPlanScope> scopes = new ArrayList<>();
        for (long uid : new long[]{12, 99, 11}) {
            SyncStockTakingPlanScope scope = new SyncStockTakingPlanScope();
            // Each scope's entity key is looked up as a category uid.
            scope.setEntityKey(uid);
            scopes.add(scope);
        }
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setPlanType(-9999);
        plan.setScopes(scopes);

        List<SdkCategoryOption> categories = StockTakingPlanHelper.categoriesOfPlan(plan);

        assertEquals(2, categories.size());
        assertEquals("Salt", categories.get(0).getSdkCategory().getName());
        assertEquals("Tea", categories.get(1).getSdkCategory().getName());
    }
}
