/*
 * A Robolectric test of creating a store-area plan end to end. It signs in against a local HTTP
 * server whose data holds one area with stock for one product, then opens StoreAreaSelectActivity
 * through ActivityNavigator. It picks that area, moves on to StoreAreaCheckCreateConfirmActivity
 * and confirms. The saved local plan must carry the name and type given at launch and the area's
 * uid as its first scope, and the selection screen must finish once the confirm result comes back.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;

import app.navigation.ActivityNavigator;
import app.settings.AppSettings;
import cache.CategoryCountCache;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ClickUtil;

/** A store area with products picked, then confirmed: the new area plan is kept as the current one. */
@RunWith(RobolectricTestRunner.class)
public class StoreAreaCheckTest {
    /**
     * Clears the plan the test saves and the signed-in session, so later tests start without them.
     */
    @After
    public void clearPlan() {
        CategoryCountCache.clearPlan();
        CheckTests.signOut();
    }

    @Test
    public void aPickedAreaBecomesTheNewAreaPlan() throws Exception {
        // The area and its stock come with the shop's data at sign-in.
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("area").toFile(),
                "{\"products\":[{\"uid\":9486001,\"name\":\"flour\",\"barcode\":\"94860011\",\"enable\":1}],"
                + "\"productAreaRules\":[{\"userId\":9483,\"uid\":9486,\"areaName\":\"Back store\",\"isSale\":1,"
                + "\"createDatetime\":\"2026-01-01 00:00:00\",\"sysUpdateDatetime\":\"2026-01-01 00:00:00\",\"enable\":1}],"
                + "\"productAreaStocks\":[{\"userId\":9483,\"productUid\":9486001,\"areaUid\":9486,\"stock\":5,"
                + "\"createDatetime\":\"2026-01-01 00:00:00\",\"sysUpdateDatetime\":\"2026-01-01 00:00:00\"}]}");
        try {
            Activity host = Robolectric.setupActivity(Activity.class);
            // The name and plan type passed here are what the saved plan is checked against below.
            ActivityNavigator.openAreaSelect(host, "Back store count", -9997, "2026-12-17");
            // The screen is built from the intent the host recorded, so it gets the same extras
            // the app would send.
            StoreAreaSelectActivity select = Robolectric.buildActivity(StoreAreaSelectActivity.class,
                    shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
            ListView areas = select.findViewById(R.id.lv);
            // The areas are loaded after setup, so the test waits for an adapter before reading
            // any rows.
            CheckTests.until(areas::getAdapter);
            // The area is found by uid rather than by position, so other areas in the list cannot
            // change which one is picked.
            for (int i = 0; i < areas.getCount(); i++) {
                if (((SyncProductAreaRule) areas.getItemAtPosition(i)).getUid() == 9486) {
                    areas.performItemClick(null, i, i);
                }
            }
            select.findViewById(R.id.create_btn).performClick();
            // Create starts the confirm screen for a result, and that same intent is used to build
            // the confirm activity.
            ShadowActivity.IntentForResult confirmIntent = shadowOf(select).getNextStartedActivityForResult();
            StoreAreaCheckCreateConfirmActivity confirm = Robolectric.buildActivity(StoreAreaCheckCreateConfirmActivity.class, confirmIntent.intent).setup().get();
            ClickUtil.resetGuard();
            confirm.findViewById(R.id.create_btn).performClick();

            assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
            // After confirming, the new plan must be readable through AppSettings as the local
            // stock-taking plan.
            SyncStockTakingPlan plan = AppSettings.getLocalStockTakingPlan();
            assertEquals("Back store count", plan.getPlanName());
            assertEquals(-9997, plan.getPlanType());
            assertEquals(9486L, plan.getScopes().get(0).getEntityKey());
            // Delivers RESULT_OK to the selection screen as the confirm screen's reply. On that
            // result, the selection screen must be finishing.
            shadowOf(select).receiveResult(confirmIntent.intent, Activity.RESULT_OK, null);
            assertTrue(select.isFinishing());
        } finally {
            // The server is stopped even when an assertion fails, so it does not outlive the test.
            server.stop(0);
        }
    }
}
