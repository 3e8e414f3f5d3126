package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/** A shelf whose task the cloud has as submitted opens its results, headed by the shelf and its counted products, and lists the products counted. */
@RunWith(RobolectricTestRunner.class)
public class CheckDataCollectAreaDetailActivityTest {
    /**
     * Clears the session after each test.
     */
    @After
    public void signOut() {
        CheckTests.signOut();
    }

    @Test
    public void aSubmittedShelfOpensItsResults() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        File dir = Files.createTempDirectory("shelfresults").toFile();
        // Task 94861's result counts honey as 5. The second result belongs to task 1, so it must
        // not appear in this shelf's list.
        HttpServer server = CheckTests.signIn(dir, "{\"shelvesStockTaking\":[{\"uid\":9486,\"schemeUid\":9486,\"name\":\"Spring\","
                + "\"status\":0,\"startDatetime\":\"" + format.format(new Date(now - 3_600_000L)) + "\",\"endDatetime\":\""
                + format.format(new Date(now + 3_600_000L)) + "\",\"productRangeRuleItems\":[],\"tasks\":[{\"uid\":94861,"
                + "\"schemeUid\":9486,\"shelvessettingUid\":9487,\"shelvesName\":\"Shelf B\",\"shelvesNumber\":\"B2\",\"status\":2,"
                + "\"submitCashierUid\":9483,\"stockTakingProductNums\":5}]}],\"products\":[{\"uid\":9486001,\"name\":\"honey\",\"barcode\":\"94860011\",\"enable\":1}],"
                + "\"shelvesStockTakingResults\":[{\"schemeTaskUid\":94861,\"productUid\":9486001,\"quantity\":5},{\"schemeTaskUid\":1,\"productUid\":1,\"quantity\":1}]}");
        try {
            Activity host = Robolectric.setupActivity(Activity.class);
            ActivityNavigator.openCheckDataCollect(host);
            // The navigator's intent is taken straight from the host and built into the list
            // screen.
            CheckDataCollectActivity schemes = Robolectric.buildActivity(CheckDataCollectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            ViewGroup rows = schemes.findViewById(R.id.recycler_view);
            CheckTests.until(() -> rows.getChildCount() > 0 ? rows : null);
            // The shop has a single scheme, so the first row is scheme 9486.
            rows.getChildAt(0).findViewById(R.id.confirm_tv).performClick();
            Intent areaIntent = CheckTests.until(() -> shadowOf(schemes).getNextStartedActivity());

            CheckDataCollectAreaActivity areas = Robolectric.buildActivity(CheckDataCollectAreaActivity.class, areaIntent).setup().get();
            ViewGroup areaRows = areas.findViewById(R.id.recycler_view);
            CheckTests.until(() -> areaRows.getChildCount() > 0 ? areaRows : null);
            // No start is pressed: clicking the submitted shelf itself opens its results. The
            // intent is read at once, without waiting.
            areaRows.getChildAt(0).performClick();
            Intent results = shadowOf(areas).getNextStartedActivity();
            CheckDataCollectAreaDetailActivity detail = Robolectric.buildActivity(CheckDataCollectAreaDetailActivity.class, results).setup().get();
            assertEquals("Shelf B", ((TextView) detail.findViewById(R.id.title)).getText().toString());
            // The summary joins the shelf number B2 with the task's stockTakingProductNums of 5.
            assertEquals("B2：已盘 5 款商品", ((TextView) detail.findViewById(R.id.summary)).getText().toString());
            // The shelf's counted products, as the cloud keeps them for its task: one row before the list's footer.
            ViewGroup products = CheckTests.until(() -> ((ViewGroup) detail.findViewById(R.id.recycler_view)).getChildCount() > 1 ? detail.findViewById(R.id.recycler_view) : null);
            // There are two children, honey's row and the footer; the result of task 1 adds no
            // row.
            assertEquals(2, products.getChildCount());
            assertEquals("honey", ((TextView) products.getChildAt(0).findViewById(R.id.name)).getText().toString());
            // The row shows the result's quantity of 5.
            assertEquals("5", ((TextView) products.getChildAt(0).findViewById(R.id.qty)).getText().toString());
        } finally {
            server.stop(0);
        }
    }
}
