/*
 * Opens the stall manager screen through ActivityNavigator, answers its two area pickers with
 * stalls 9405001 and 9405002, and presses confirm. It then checks the plan stored in AppSettings:
 * plan type -9990, the out stall as the first scope's entity key and the in stall as its in-area
 * uid. Checking mode must have been started with a plan of the same uid. The plan is cleared from
 * CategoryCountCache after each test.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.navigation.ActivityNavigator;
import app.settings.AppSettings;
import cache.CategoryCountCache;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.CheckingModeActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/** Stall to stall: the chosen out and in stalls make a stock-taking plan that checking mode counts. */
@RunWith(RobolectricTestRunner.class)
public class StallMouthManagerActivityTest {

    @After
    public void tearDown() {
        // Clearing the plan keeps it from reaching later tests.
        CategoryCountCache.clearPlan();
    }

    @Test
    public void theChosenStallsMakeThePlanThatIsCounted() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        ActivityNavigator.openStallMouthManager(caller);
        StallMouthManagerActivity screen = Robolectric.buildActivity(StallMouthManagerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The out row is answered first, then the in row, each with its own title string.
        pick(screen, R.id.ll_out_lib, R.string.select_out_support_product_area, 9405001L);
        pick(screen, R.id.ll_in_lib, R.string.select_in_support_product_area, 9405002L);
        screen.findViewById(R.id.confirm_tv).performClick();

        SyncStockTakingPlan plan = AppSettings.getLocalStockTakingPlan();
        assertEquals(-9990, plan.getPlanType());
        assertEquals(9405001L, plan.getScopes().get(0).getEntityKey());
        assertEquals(Long.valueOf(9405002L), plan.getInAreaUid());
        Intent counting = shadowOf(screen).getNextStartedActivity();
        assertEquals(CheckingModeActivity.class.getName(), counting.getComponent().getClassName());
        // The plan passed under the plan extra must have the same uid as the one stored locally.
        assertEquals(plan.getUid(), ((SyncStockTakingPlan) counting.getSerializableExtra("plan")).getUid());
    }

    /** The area picker answers with the title it was opened under and the chosen area. */
    private static void pick(StallMouthManagerActivity screen, int row, int title, long areaUid) {
        // The clicked row starts the picker. The reply carries the title string for that row, the
        // out title for ll_out_lib or the in title for ll_in_lib, along with the area.
        screen.findViewById(row).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        SyncProductAreaRule area = new SyncProductAreaRule();
        area.setUid(areaUid);
        // The area name is built from its uid, for example Stall 9405001.
        area.setAreaName("Stall " + areaUid);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("REQUEST_TITLE", screen.getString(title)).putExtra("REQUEST_DATA", area));
    }
}
