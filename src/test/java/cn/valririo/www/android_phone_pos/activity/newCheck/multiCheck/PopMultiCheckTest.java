/*
 * Tests the count pop-ups of the multi-check: PopMultiCheckActivity, its data-collect variant and
 * the sub-category chooser. Most tests pass the product salt with quantity 1 and position 3. They
 * type on the pop-up's own keyboard through press and then read the product or position from the
 * result intent. setUp puts a plan with uid 7 and type -9998 into the static CategoryCountCache
 * before each test. Tests that need store data sign in through CheckTests and sign out in finally.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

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
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.data.SettingsLoader;
import app.db.ProductCheckDao;
import app.db.stocktaking.CheckDao;
import app.pay.CheckSyncer;
import cache.CategoryCountCache;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

/** The count pop-ups of the multi-check: a typed count comes back as the product's quantity. */
@RunWith(RobolectricTestRunner.class)
public class PopMultiCheckTest {

    @Before
    public void setUp() {
        ButterKnifeClicks.enable();
        app.data.SessionState.appReady = true;
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setUid(7);
        plan.setPlanType(-9998);
        // CategoryCountCache.plan is static, so every test starts from this plan. Some tests
        // change its uid or type.
        CategoryCountCache.plan = plan;
    }

    /**
     * Salt has uid 501, barcode 6901 and a stock of 10. It is wrapped with quantity 1, the count
     * the data-collect pop-up continues from.
     */
    private static Product product() {
        SdkProduct salt = new SdkProduct();
        salt.setUid(501);
        salt.setName("salt");
        salt.setBarcode("6901");
        salt.setEnable(1);
        salt.setSellPrice(new BigDecimal("2"));
        salt.setBuyPrice(new BigDecimal("1"));
        salt.setStock(new BigDecimal("10"));
        return new Product(salt, BigDecimal.ONE);
    }

    /** Presses the keys of the keyboard that the pop-up put into keyboard_fl ("OK" is the ok key). */
    private static void press(Activity activity, String... keys) {
        // The keyboard is the first child of keyboard_fl, and its keys are buttons matched by
        // their text. "OK" is mapped to the R.string.ok text.
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.keyboard_fl)).getChildAt(0);
        for (String key : keys) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                Button button = (Button) grid.getChildAt(i);
                if (button.getText().toString().equals(key.equals("OK") ? activity.getString(R.string.ok) : key)) {
                    button.performClick();
                    // break stops at the first matching button, so each key in the list clicks
                    // exactly one button.
                    break;
                }
            }
        }
    }

    private static Intent open(Class<?> screen) {
        // Position 3 must come back in the result intent unchanged.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("product", product()).putExtra("position", 3);
    }

    @Test
    public void multiCheckReturnsTheSummedCount() {
        PopMultiCheckActivity activity = Robolectric.buildActivity(PopMultiCheckActivity.class, open(PopMultiCheckActivity.class)).setup().get();
        ((TextView) activity.findViewById(R.id.expression_tv)).setText("3+");
        press(activity, "2", "OK");
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, new BigDecimal("5").compareTo(((Product) result.getSerializableExtra("product")).getQty()));
        assertEquals(3, result.getIntExtra("position", -1));
    }

    /** A group plan's first count creates this cashier's child plan at the API stand-in, finds it and joins it. */
    @Test
    public void groupPlanCountJoinsTheCashiersChildPlan() throws Exception {
        // The store holds plan 9491 with planType 2 and status 1, which is the group plan the
        // cache is switched to below.
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("group").toFile(),
                "{\"stockTakingPlans\":[{\"uid\":9491,\"planType\":2,\"status\":1}]}");
        try {
            CategoryCountCache.plan.setUid(9491);
            CategoryCountCache.plan.setPlanType(2);
            PopMultiCheckActivity activity = Robolectric.buildActivity(PopMultiCheckActivity.class, open(PopMultiCheckActivity.class)).setup().get();
            ((TextView) activity.findViewById(R.id.expression_tv)).setText("");
            press(activity, "2", "OK");
            // The pop-up finishes only after the plan calls to the server, so the test waits for
            // it.
            CheckTests.until(() -> activity.isFinishing() ? activity : null);
            assertEquals(0, new BigDecimal("2").compareTo(((Product) shadowOf(activity).getResultIntent().getSerializableExtra("product")).getQty()));
            // The plan in the cache now names cashier 9483 as its creator.
            assertEquals(9483L, (long) CategoryCountCache.plan.getCreateCashierUid());
            // The participant belongs to whatever plan the cache now holds, so the cashier has
            // joined that plan.
            assertEquals(CategoryCountCache.plan.getUid(), CategoryCountCache.participant.getStockTakingPlanUid());
        } finally {
            CheckTests.signOut();
            // participant is static and is cleared so later tests start without one.
            CategoryCountCache.participant = null;
            server.stop(0);
        }
    }

    /** A template rule that counts the product in a unit: the pop-up names the store's unit. */
    @Test
    public void aRulesUnitShowsItsName() throws Exception {
        // Unit Box has uid 9492, and a rule item for template 7, the setUp plan's uid, counts
        // product 501 in that unit.
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("unit").toFile(), "{\"productUnits\":[{\"uid\":9492,\"name\":\"Box\"}],"
                + "\"stockTakingTemplateSelectionRuleItems\":[{\"templateUid\":7,\"entityType\":\"product\",\"entityKey\":501,\"includeType\":1,\"productUnitUid\":9492}]}");
        try {
            // The rule item passed to the pop-up is the one sign-in stored in the database.
            Intent intent = open(PopMultiCheckActivity.class).putExtra("ruleItem", CheckDao.INSTANCE.queryRuleItems("entityKey=501", null).get(0));
            PopMultiCheckActivity activity = Robolectric.buildActivity(PopMultiCheckActivity.class, intent).setup().get();
            assertEquals("Box", ((TextView) activity.findViewById(R.id.current_unit_tv)).getText().toString());
        } finally {
            CheckTests.signOut();
            server.stop(0);
        }
    }

    /** Counted in the rule's case of 24 bottles, the product goes to the cloud in bottles, by its unit rows. */
    @Test
    public void aCountInCasesIsCommittedInBaseUnits() throws Exception {
        // Unit Case has uid 9493, and product 501 has an exchange of 24 base units per case, with
        // the same rule item form.
        File dir = Files.createTempDirectory("cases").toFile();
        HttpServer server = CheckTests.signIn(dir, "{\"productUnits\":[{\"uid\":9493,\"name\":\"Case\"}],"
                + "\"productUnitExchanges\":[{\"productUid\":501,\"productUnitUid\":9493,\"exchangeQuantity\":24,\"enable\":1}],"
                + "\"stockTakingTemplateSelectionRuleItems\":[{\"templateUid\":7,\"entityType\":\"product\",\"entityKey\":501,\"includeType\":1,\"productUnitUid\":9493}]}");
        try {
            Intent intent = open(PopMultiCheckActivity.class).putExtra("ruleItem", CheckDao.INSTANCE.queryRuleItems("entityKey=501", null).get(0));
            PopMultiCheckActivity activity = Robolectric.buildActivity(PopMultiCheckActivity.class, intent).setup().get();
            ((TextView) activity.findViewById(R.id.expression_tv)).setText("");
            press(activity, "2", "OK");
            // The counted product is saved under plan 7 and type -9998, then the plan is
            // committed, which sends it to the server.
            ProductCheckDao.getInstance().saveFromProduct((Product) shadowOf(activity).getResultIntent().getSerializableExtra("product"), 7L, -9998L);
            CheckSyncer.commitCheck("t", null, false, CategoryCountCache.plan, -9998L, null);
            File kept = new File(dir, "data/stocktaking.json");
            String sent = Files.readString(CheckTests.until(() -> kept.exists() ? kept : null).toPath());
            // Two cases of 24 are sent as 2 × 24 = 48 base units in newStock.
            assertTrue(sent, sent.contains("\"newStock\":48"));
        } finally {
            CheckTests.signOut();
            server.stop(0);
        }
    }

    @Test
    public void dataCollectContinuesTheKeptCount() {
        // No expression is preset here, so the pop-up starts from the product's kept quantity.
        PopMultiCheckDataCollectActivity activity = Robolectric.buildActivity(PopMultiCheckDataCollectActivity.class, open(PopMultiCheckDataCollectActivity.class)).setup().get();
        press(activity, "2", "OK");
        assertTrue(activity.isFinishing());
        Product counted = (Product) shadowOf(activity).getResultIntent().getSerializableExtra("product");
        // The kept count 1 followed by the typed 2 reads 12.
        assertEquals(0, new BigDecimal("12").compareTo(counted.getQty()));
    }

    @Test
    public void subCategoryWithoutProductsIsRefusedAndAnotherIsChosen() {
        // Two sub-categories, c1 with uid 1 and c2 with uid 2, listed in that order.
        ArrayList<SdkCategoryOption> subs = new ArrayList<>();
        for (long uid = 1; uid <= 2; uid++) {
            SdkCategory category = new SdkCategory();
            category.setUid(uid);
            category.setName("c" + uid);
            SdkCategoryOption option = new SdkCategoryOption();
            option.setSdkCategory(category);
            option.setCategoryUid(uid);
            subs.add(option);
        }
        // Category 1 has 0 products and category 2 has 4, and the chooser reads these counts from
        // the cache.
        CategoryCountCache.categoryProductCounts = new HashMap<>();
        CategoryCountCache.categoryProductCounts.put(1L, 0L);
        CategoryCountCache.categoryProductCounts.put(2L, 4L);
        CategoryCountCache.participant = null; // a local plan, as after a resume
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopMultiCheckSubCategoryActivity.class)
                .putExtra("categories", subs).putExtra("from", 0);
        PopMultiCheckSubCategoryActivity activity = Robolectric.buildActivity(PopMultiCheckSubCategoryActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.item_ls);
        // Choosing category 1, which has no products, shows the no-product toast and returns
        // nothing.
        list.performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.ctg_has_no_product), ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 1, 1);
        // Choosing category 2 returns its list position, 1, as defaultPosition.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("defaultPosition", -1));
    }

    /** With counts held to the stock, one case of 24 is more than the 10 in stock and is refused. */
    @Test
    public void aCaseAboveTheStockIsRefused() {
        // A case unit, uid 9494, worth 24 base units, set as the product's only unit and as its
        // counting unit.
        SyncProductUnit unit = new SyncProductUnit();
        unit.setUid(9494);
        unit.setName("Case");
        SdkProductUnit caseUnit = new SdkProductUnit();
        caseUnit.setSyncProductUnit(unit);
        caseUnit.setExchangeQuantity(new BigDecimal("24"));
        Product salt = product();
        salt.getSdkProduct().setSdkProductUnits(Collections.singletonList(caseUnit));
        salt.setProductUnitUid(9494L);
        // The plan type is changed for this test only. setUp sets it again before the next test.
        CategoryCountCache.plan.setPlanType(-9990);
        boolean limit = SettingsLoader.limitCheckQtyToStock;
        // limitCheckQtyToStock is static, so its previous value is kept and put back in finally.
        SettingsLoader.limitCheckQtyToStock = true;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopMultiCheckActivity.class).putExtra("product", salt);
            PopMultiCheckActivity activity = Robolectric.buildActivity(PopMultiCheckActivity.class, intent).setup().get();
            ((TextView) activity.findViewById(R.id.expression_tv)).setText("");
            // One case is 1 × 24 = 24 units, more than the 10 in stock, so the count is refused
            // and the pop-up stays open.
            press(activity, "1", "OK");
            assertFalse(activity.isFinishing());
        } finally {
            SettingsLoader.limitCheckQtyToStock = limit;
        }
    }
}
