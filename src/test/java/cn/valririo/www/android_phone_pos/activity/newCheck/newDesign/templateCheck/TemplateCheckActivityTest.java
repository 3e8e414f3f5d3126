/*
 * Robolectric tests for TemplateCheckActivity that count through the real pop-up keypad. Each test
 * signs in against a local HTTP server, puts a template plan into CategoryCountCache and launches
 * the check through ActivityNavigator. It then taps a product, runs PopMultiCheckActivityNew on
 * the intent that tap started, presses keys, and hands the pop-up's result code and intent back to
 * the check screen. Committing with ok_btn starts a commit-type screen whose reply is delivered
 * directly, and the tests then wait for the server's upload file. The first test covers the mode
 * menu, a recount replacing a count and the stock shown beside it; the second covers counting in a
 * larger unit.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;

import app.db.ProductCheckDao;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import cache.CategoryCountCache;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckActivityNew;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.vo.SdkProductUnit;

/**
 * The menu icon opens the mode menu, closed by picking the category mode. A template's product tapped and counted on its pop-up: the count is kept under the template's plan and shown as checked,
 * a recount opens at it and replaces it, beside the book stock for a cashier who may see the difference; committed, it reaches the cloud and becomes the product's stock.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateCheckActivityTest {
    /**
     * Clears the cached plan and the session after each test. The server itself is stopped in each
     * test's finally block.
     */
    @After
    public void clearPlan() {
        CategoryCountCache.clearPlan();
        CheckTests.signOut();
    }

    @Test
    public void aTemplateProductsCountIsKeptAndCommitted() throws Exception {
        // The server's upload is read back from this directory after the commit.
        File dir = Files.createTempDirectory("template").toFile();
        // The product, the template and its rule come with the shop's data at sign-in.
        HttpServer server = CheckTests.signIn(dir, "{\"products\":[{\"uid\":9487001,\"name\":\"oil\",\"barcode\":\"94870011\",\"stock\":9,\"enable\":1}],"
                + "\"stockTakingTemplates\":[{\"id\":9487,\"userId\":9483,\"uid\":9487,\"name\":\"Weekly\",\"enable\":1,"
                + "\"createdDatetime\":\"2026-01-01 00:00:00\",\"sysUpdateDatetime\":\"2026-01-01 00:00:00\"}],"
                + "\"stockTakingTemplateSelectionRuleItems\":[{\"templateUid\":9487,\"entityType\":\"product\",\"entityKey\":9487001,\"includeType\":1}]}",
                1369619075620456481L);
        // Plan uid 9487 is what both the stored count and the upload are checked against below.
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setUid(9487);
        plan.setPlanName("Weekly");
        plan.setPlanType(-9996);
        CategoryCountCache.plan = plan;
        CategoryCountCache.participant = null;

        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityNavigator.openTemplateCheck(host);
        TemplateCheckActivity check = Robolectric.buildActivity(TemplateCheckActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // The top-right icon opens the mode menu as a PopupWindow, fetched as the latest one
        // Robolectric recorded. Picking the category mode must close it.
        check.findViewById(R.id.right_iv).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ctg_menu_mode_tv).performClick();
        assertFalse(menu.isShowing());
        ListView products = check.findViewById(R.id.lv);
        // Counted 7, then recounted: the pop-up opens at the kept 7, is cleared and takes 20, which replaces the 7.
        for (String[] input : new String[][]{{"7"}, {check.getString(R.string.clear), "2", "0"}}) {
            // Each round taps the first row, and the pop-up must be opened for oil.
            products.performItemClick(null, 0, products.getItemIdAtPosition(0));
            ShadowActivity.IntentForResult count = shadowOf(check).getNextStartedActivityForResult();
            Product opened = (Product) count.intent.getSerializableExtra("product");
            assertEquals(9_487_001L, opened.getSdkProduct().getUid());
            // In the first round the pop-up opens with no quantity. In the second round, after 7
            // was kept, it opens at 7.
            assertEquals(input.length == 1 ? null : new BigDecimal("7"), opened.getQty());
            // The pop-up is built from the intent the check screen started, so it receives the
            // product and quantity that were sent.
            ActivityController<PopMultiCheckActivityNew> popRun = Robolectric.buildActivity(PopMultiCheckActivityNew.class, count.intent).setup();
            PopMultiCheckActivityNew pop = popRun.get();
            // The keypad buttons are the children of the first view inside keyboard_fl, and each
            // key is found by its text.
            ViewGroup keys = (ViewGroup) ((ViewGroup) pop.findViewById(R.id.keyboard_fl)).getChildAt(0);
            // The input keys and then OK are joined and split on commas. Round one presses 7 then
            // OK; round two presses the clear key, 2, 0 then OK. The inner loop stops at the first
            // matching button, and a key with no matching button is skipped.
            for (String key : (String.join(",", input) + "," + pop.getString(R.string.ok)).split(",")) {
                for (int i = 0; i < keys.getChildCount(); i++) {
                    if (((Button) keys.getChildAt(i)).getText().toString().equals(key)) {
                        keys.getChildAt(i).performClick();
                        break;
                    }
                }
            }
            // The pop-up's own result code and result intent are delivered to the check screen as
            // its reply.
            shadowOf(check).receiveResult(count.intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
            // Each pop-up is torn down before the next round builds a new one.
            popRun.pause().stop().destroy();
        }

        // A single stored row holding 20 shows that the recount replaced the 7. It was not added
        // as a second row or summed to 27.
        List<SdkProductCK> kept = ProductCheckDao.getInstance().queryAllCks("planUid=? AND uid=?", new String[]{"9487", "9487001"});
        assertEquals(1, kept.size());
        assertEquals(0, new BigDecimal("20").compareTo(kept.get(0).getUpdateStock()));
        assertEquals("Counted: 1", ((TextView) check.findViewById(R.id.has_checked_tv)).getText().toString());
        // The cashier sees the stock difference: the counted row strikes out the book stock.
        View row = products.getAdapter().getView(0, null, products);
        assertEquals(check.getString(R.string.adapter_download_stock, "9"), ((TextView) row.findViewById(R.id.original_stock_tv)).getText().toString());

        // Commit opens a screen for the commit type. Its reply, with checked set to false, is
        // delivered directly.
        check.findViewById(R.id.ok_btn).performClick();
        Intent commitType = shadowOf(check).getNextStartedActivityForResult().intent;
        shadowOf(check).receiveResult(commitType, Activity.RESULT_OK, new Intent().putExtra("checked", false));
        try {
            // The local stock only changes after the commit has run, so the test polls until it
            // reads 20 before asserting.
            CheckTests.until(() -> ProductDao2.getInstance().findByUidPlain(9_487_001L).getStock().compareTo(new BigDecimal("20")) == 0 ? check : null);
            assertEquals(0, new BigDecimal("20").compareTo(ProductDao2.getInstance().findByUidPlain(9_487_001L).getStock()));
            String received = Files.readString(new File(dir, "data/stocktaking.json").toPath());
            assertTrue(received.contains("\"stockTakingPlanUid\":9487"));
            // The cloud gets the product once, with the last count.
            assertEquals(1, received.split("\"productUid\":9487001").length - 1);
            assertTrue(received.contains("\"takingStock\":20"));
        } finally {
            server.stop(0);
        }
    }

    /** The example shop's water, counted on its drinks template (no unit rule): Bottle and Case are offered, 2 cases are kept, a recount opens in cases, and the commit sends 48 bottles. */
    @Test
    public void theWaterIsCountedInItsUnitsWithoutARule() throws Exception {
        File dir = Files.createTempDirectory("units").toFile();
        // Signs in with CheckTests' example shop data and passes no rights.
        HttpServer server = CheckTests.signIn(dir, CheckTests.exampleShop());
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setUid(501);
        plan.setPlanType(-9996);
        CategoryCountCache.plan = plan;
        CategoryCountCache.participant = null;
        try {
            Activity host = Robolectric.setupActivity(Activity.class);
            ActivityNavigator.openTemplateCheck(host);
            TemplateCheckActivity check = Robolectric.buildActivity(TemplateCheckActivity.class,
                    shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
            ListView products = check.findViewById(R.id.lv);
            // The water is product 101, and its row may be first or second, so its position is
            // taken from the adapter ids.
            int water = products.getItemIdAtPosition(0) == 101 ? 0 : 1;
            // There are two rounds, each named by the unit the pop-up must show when it opens:
            // Bottle at first, then Case once a count in cases has been kept.
            for (String unit : new String[]{"Bottle", "Case"}) {
                products.performItemClick(null, water, 101);
                Intent count = shadowOf(check).getNextStartedActivityForResult().intent;
                ActivityController<PopMultiCheckActivityNew> popRun = Robolectric.buildActivity(PopMultiCheckActivityNew.class, count).setup();
                PopMultiCheckActivityNew pop = popRun.get();
                assertEquals(unit, ((TextView) pop.findViewById(R.id.current_unit_tv)).getText().toString());
                // First round only: open the unit list, check that its second entry is Case, pick
                // it and type 2.
                if (unit.equals("Bottle")) {
                    pop.findViewById(R.id.unit_ll).performClick();
                    ListView units = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.reason_list);
                    assertEquals("Case", ((SdkProductUnit) units.getAdapter().getItem(1)).getSyncProductUnit().getName());
                    units.performItemClick(null, 1, 1);
                    CheckTests.press(pop, "2");
                }
                // Both rounds press OK. The second round types nothing, so the kept count stays at
                // 2 cases.
                CheckTests.press(pop, pop.getString(R.string.ok));
                shadowOf(check).receiveResult(count, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
                popRun.pause().stop().destroy();
            }
            check.findViewById(R.id.ok_btn).performClick();
            // Commits with checked set to false, as in the first test.
            shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("checked", false));
            File sent = new File(dir, "data/stocktaking.json");
            String received = Files.readString(CheckTests.until(() -> sent.exists() ? sent : null).toPath());
            // The 2 cases must arrive as a new stock of 48, so the example shop's case holds 24
            // bottles. The whole upload is the failure message.
            assertTrue(received, received.contains("\"newStock\":48"));
        } finally {
            // The server is stopped in every outcome.
            server.stop(0);
        }
    }
}
