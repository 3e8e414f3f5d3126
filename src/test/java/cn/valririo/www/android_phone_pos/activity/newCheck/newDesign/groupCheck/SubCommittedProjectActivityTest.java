/*
 * Robolectric tests for SubCommittedProjectActivity that go through a real commit.
 * committedSummary signs in against a local HTTP server and saves two counts under a sub plan. It
 * then commits them with CheckSyncer, waits for the server's upload file to appear, and opens the
 * summary with the plan as an extra. Each summary row is a kotlin Pair of a label and a count,
 * read by the two helpers. One test checks the three plain figures and that the first row opens
 * CtgCheckSummaryProductActivity; the other passes a right and checks the by-product labels and
 * counts.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.db.ProductCheckDao;
import app.db.ProductDao2;
import app.pay.CheckSyncer;
import cache.CategoryCountCache;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckSummaryProductActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/** A sub plan's counts committed to the cloud come back as its summary (all, changed, unchanged, or by product), whose first row opens the products. */
@RunWith(RobolectricTestRunner.class)
public class SubCommittedProjectActivityTest {
    /**
     * Set by committedSummary and stopped after each test. It stays null if sign-in never ran.
     */
    private HttpServer server;

    /**
     * Clears the cached plan and the session after each test, then stops the server if one was
     * started.
     */
    @After
    public void signOut() {
        CategoryCountCache.clearPlan();
        CheckTests.signOut();
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Returns the second part of the row's Pair, the figure shown on that row. The generic cast is
     * unchecked, so a row holding another kind of value fails with ClassCastException here.
     */
    private static Long count(ListView rows, int row) {
        return ((kotlin.Pair<String, Long>) rows.getAdapter().getItem(row)).getSecond();
    }

    /**
     * Returns the first part of the same Pair, the row's label.
     */
    private static String label(ListView rows, int row) {
        return ((kotlin.Pair<String, Long>) rows.getAdapter().getItem(row)).getFirst();
    }

    /** Signs in with the rights, counts salt 4 (stock 6) and pepper 5 (stock 5) under a sub plan, commits it and opens its summary. */
    private SubCommittedProjectActivity committedSummary(long... rights) throws Exception {
        // Each call gets a fresh directory. The commit is detected below by the upload file
        // appearing under it.
        File dir = Files.createTempDirectory("sub").toFile();
        // The shop's products, as the sign-in downloads them and the cloud keeps their stock.
        server = CheckTests.signIn(dir, "{\"products\":[{\"uid\":9490001,\"name\":\"salt\",\"barcode\":\"94900011\",\"stock\":6,\"enable\":1},"
                + "{\"uid\":9490002,\"name\":\"pepper\",\"barcode\":\"94900021\",\"stock\":5,\"enable\":1}]}", rights);
        // Both products are read back from the local table that sign-in filled, so the counts are
        // saved against the downloaded records.
        SdkProduct salt = ProductDao2.getInstance().findByUid(9_490_001L);
        SdkProduct pepper = ProductDao2.getInstance().findByUid(9_490_002L);
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setUid(9490);
        plan.setPlanName("Aisle 3");
        plan.setPlanType(1);
        plan.setCreateCashierUid(9483L);
        plan.setCreateTime(new Date());
        plan.setScopes(new ArrayList<>());
        CategoryCountCache.plan = plan;
        // Salt is counted 4 against stock 6 and pepper 5 against stock 5. That makes two counted
        // products, one changed and one unchanged, which gives the 2, 1, 1 the first test expects.
        // By product, pepper is unchanged, nothing is above stock and salt is below, which gives
        // 1, 0, 1.
        ProductCheckDao.getInstance().saveFromProduct(new Product(salt, new BigDecimal("4")), 9490L, 9483L);
        ProductCheckDao.getInstance().saveFromProduct(new Product(pepper, new BigDecimal("5")), 9490L, 9483L);
        // The test does not assert right after this call; it polls for the upload file first.
        CheckSyncer.commitCheck("t", null, false, plan, 9483L, null);
        CheckTests.until(() -> new File(dir, "data/stocktaking.json").exists() ? dir : null);

        // The plan travels as the projectPlan extra, and the title the first test checks is the
        // plan's name.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SubCommittedProjectActivity.class).putExtra("projectPlan", plan);
        SubCommittedProjectActivity summary = Robolectric.buildActivity(SubCommittedProjectActivity.class, open).setup().get();
        // Waits until the list has an adapter before handing the activity back.
        CheckTests.until(((ListView) summary.findViewById(R.id.lv))::getAdapter);
        return summary;
    }

    @Test
    public void aCommittedSubPlansCountsComeBackAsItsSummary() throws Exception {
        SubCommittedProjectActivity summary = committedSummary();
        ListView rows = summary.findViewById(R.id.lv);
        assertEquals(List.of(2L, 1L, 1L), List.of(count(rows, 0), count(rows, 1), count(rows, 2)));
        assertEquals("Aisle 3", ((TextView) summary.findViewById(R.id.title_tv)).getText().toString());
        // A null view is enough for this click. Position 0 is the all row, and it must open the
        // product list.
        rows.performItemClick(null, 0, 0);
        Intent products = shadowOf(summary).getNextStartedActivity();
        assertEquals(CtgCheckSummaryProductActivity.class.getName(), products.getComponent().getClassName());
    }

    /** A cashier who may see the stock difference gets the summary by product: unchanged, above and below the stock. */
    @Test
    public void byProductTheSummaryNamesWhatEachFigureCounts() throws Exception {
        // One right is passed to sign-in. With it, the rows become unchanged, surplus and shortage
        // instead of the plain figures.
        SubCommittedProjectActivity summary = committedSummary(1369619075620456481L);
        ListView rows = summary.findViewById(R.id.lv);
        assertEquals(List.of(summary.getString(R.string.summary_unchanged), summary.getString(R.string.summary_surplus), summary.getString(R.string.summary_shortage)),
                List.of(label(rows, 0), label(rows, 1), label(rows, 2)));
        assertEquals(List.of(1L, 0L, 1L), List.of(count(rows, 0), count(rows, 1), count(rows, 2)));
    }
}
