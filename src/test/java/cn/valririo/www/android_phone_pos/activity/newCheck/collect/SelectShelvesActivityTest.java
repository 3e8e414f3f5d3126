/*
 * Checks the shelf picker of stock-taking against two enabled shelves that sign-in loads. The
 * shared step tickOffShelfA opens the picker, clicks the row named Shelf 9485A and presses OK. It
 * then checks that the StockAddActivity it starts carries 9485002 in "selectShelvesUids" but not
 * 9485001. The first test drives the whole path from the stock type chooser through saving the
 * form to the scheme list and the saved JSON, keeping the server live until finally. The second
 * opens the picker with both shelves already chosen. After each test, signOut resets the selling
 * mode and the session.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import java.util.List;

import cn.valririo.www.android_phone_pos.activity.customer.StockAddActivity;
import cn.valririo.www.android_phone_pos.activity.customer.StockSelectTypeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;

/** Every shelf starts ticked; the one ticked off is left out of the stock-taking that follows. */
@RunWith(RobolectricTestRunner.class)
public class SelectShelvesActivityTest {

    /** Saved on the stock-taking form, the new scheme is listed, the shelf left in its one task. */
    @Test
    public void aShelfTickedOffIsLeftOut() throws Exception {
        // Enabled before any screen is built here. tickOffShelfA enables it again because the
        // second test calls it without this step.
        ButterKnifeClicks.enable();
        File dir = Files.createTempDirectory("shelves").toFile();
        HttpServer server = signIn(dir);
        try {
            StockSelectTypeActivity chooser = Robolectric.setupActivity(StockSelectTypeActivity.class);
            chooser.findViewById(R.id.all_store_cv).performClick();
            // The all-store card starts the shelf picker for a result. That intent goes through
            // tickOffShelfA, and the StockAddActivity intent it returns builds the form.
            StockAddActivity add = Robolectric.buildActivity(StockAddActivity.class, tickOffShelfA(shadowOf(chooser).getNextStartedActivityForResult().intent)).setup().get();
            add.findViewById(R.id.action_tv).performClick();
            // The save does not finish within the click. until polls the lambda until it returns
            // non-null, so the test waits for the form to finish.
            CheckTests.until(() -> add.isFinishing() ? add : null);
            CheckDataCollectActivity schemes = Robolectric.setupActivity(CheckDataCollectActivity.class);
            // The scheme list fills later. until retries until the recycler has a row and then
            // hands back the recycler itself.
            ViewGroup rows = CheckTests.until(() -> ((ViewGroup) schemes.findViewById(R.id.recycler_view)).getChildCount() > 0 ? schemes.findViewById(R.id.recycler_view) : null);
            // The first row's name must equal the name shown on the saved form, so the new scheme
            // is listed first.
            assertEquals(((TextView) add.findViewById(R.id.stock_name_tv)).getText().toString(), ((TextView) rows.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
            // What the save sent is read back from data/shelvesstocktaking.json under the sign-in
            // folder.
            String kept = Files.readString(new File(dir, "data/shelvesstocktaking.json").toPath());
            // Only shelf B is in the task; shelf A, ticked off, must not appear anywhere in the
            // body.
            assertTrue(kept.contains("\"shelvesName\":\"Shelf 9485B\"") && !kept.contains("Shelf 9485A"));
        } finally {
            // Stopping in finally releases the server even when an assertion fails.
            server.stop(0);
        }
    }

    /** Reopened from the stock-taking with its shelves already chosen, a shelf still ticks off. */
    @Test
    public void aShelfReopenedTicksOff() throws Exception {
        // The server is only needed for the sign-in data. tickOffShelfA makes its own assertions,
        // so the intent it returns is not used.
        signIn(Files.createTempDirectory("shelves").toFile()).stop(0);
        // Both shelf uids arrive in "args", as when the stock-taking reopens the picker with its
        // shelves chosen.
        Intent open = new Intent().putExtra("args", new java.util.ArrayList<>(java.util.Arrays.asList(9485001L, 9485002L)));
        tickOffShelfA(open.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SelectShelvesActivity.class));
    }

    @After
    public void signOut() {
        // SessionState is static and outlives the test, so the selling manager's mode is set back
        // to 1 before signing out.
        app.data.SessionState.sellingManager.mode = 1;
        CheckTests.signOut();
    }

    /** The shop's shelves come with its data at sign-in. */
    private static HttpServer signIn(File dir) throws Exception {
        // Two enabled shelves, A with uid 9485001 and B with uid 9485002, both with status 0.
        return CheckTests.signIn(dir, "{\"stocktakingShelvesSettings\":["
                + "{\"uid\":9485001,\"userId\":9483,\"name\":\"Shelf 9485A\",\"number\":\"A\",\"status\":0,\"enable\":1},"
                + "{\"uid\":9485002,\"userId\":9483,\"name\":\"Shelf 9485B\",\"number\":\"B\",\"status\":0,\"enable\":1}]}");
    }

    private Intent tickOffShelfA(Intent open) {
        ButterKnifeClicks.enable();
        SelectShelvesActivity select = Robolectric.buildActivity(SelectShelvesActivity.class, open).setup().get();
        ViewGroup rows = select.findViewById(R.id.recycler_view);
        // Rows are matched by name, not by position, so the order of the list does not affect
        // which shelf is ticked off.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.name_tv);
            if ("Shelf 9485A".equals(name.getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        // OK starts StockAddActivity directly rather than returning a result, so the next started
        // activity holds the chosen uids.
        select.findViewById(R.id.ok_btn).performClick();
        Intent stock = shadowOf(select).getNextStartedActivity();
        assertEquals(StockAddActivity.class.getName(), stock.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<Long> uids = (List<Long>) stock.getSerializableExtra("selectShelvesUids");
        // With A ticked off, its uid 9485001 is absent and B's uid 9485002 is present.
        assertFalse(uids.contains(9485001L));
        assertTrue(uids.contains(9485002L));
        return stock;
    }
}
