package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import app.data.SessionState;
import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.StocktakingSchemeTask;

/** A running scheme from the cloud (the finished one under its own tab) → its shelf picked → the shelf's task started and collecting opens. */
@RunWith(RobolectricTestRunner.class)
public class CheckDataCollectActivityTest {
    /**
     * Runs after each test. It puts the selling manager's mode back to 1 and clears the session,
     * so the next test starts signed out.
     */
    @After
    public void resetMode() {
        SessionState.sellingManager.mode = 1;
        CheckTests.signOut();
    }

    @Test
    public void aRunningSchemesShelfIsStartedForCollecting() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        File dir = Files.createTempDirectory("collect").toFile();
        HttpServer server = CheckTests.signIn(dir, "{\"shelvesStockTaking\":[{\"uid\":9481,\"schemeUid\":9481,\"name\":\"Year end\","
                + "\"status\":0,\"startDatetime\":\"" + format.format(new Date(now - 3_600_000L)) + "\",\"endDatetime\":\""
                + format.format(new Date(now + 3_600_000L)) + "\",\"productRangeRuleItems\":[],\"tasks\":[{\"uid\":94811,"
                + "\"schemeUid\":9481,\"shelvessettingUid\":9482,\"shelvesName\":\"Shelf A\",\"shelvesNumber\":\"A1\",\"status\":0}]},"
                + "{\"uid\":9480,\"schemeUid\":9480,\"name\":\"Last year\",\"status\":0,\"startDatetime\":\"2025-12-30 00:00:00\",\"endDatetime\":\"2025-12-31 00:00:00\",\"tasks\":[]}]}");
        try {
            // A plain activity serves only to start from. openCheckDataCollect starts the list
            // screen from it, and that intent is then built into a real screen.
            Activity host = Robolectric.setupActivity(Activity.class);
            ActivityNavigator.openCheckDataCollect(host);
            Intent open = shadowOf(host).getNextStartedActivity();
            CheckDataCollectActivity schemes = Robolectric.buildActivity(CheckDataCollectActivity.class, open).setup().get();
            ViewGroup rows = schemes.findViewById(R.id.recycler_view);
            CheckTests.until(() -> rows.getChildCount() > 0 ? rows : null);
            // The finished tab lists the scheme that ended, the running tab again the running one.
            schemes.findViewById(R.id.unchecked_filter).performClick();
            assertEquals("Last year", ((TextView) rows.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
            schemes.findViewById(R.id.checked_filter).performClick();
            // Back on the running filter, the first row is scheme 9481. Confirming it opens the
            // shelf list with the scheme uid in "args".
            rows.getChildAt(0).findViewById(R.id.confirm_tv).performClick();
            Intent areaIntent = CheckTests.until(() -> shadowOf(schemes).getNextStartedActivity());
            assertEquals(9481, areaIntent.getLongExtra("args", 0));

            CheckDataCollectAreaActivity areas = Robolectric.buildActivity(CheckDataCollectAreaActivity.class, areaIntent).setup().get();
            ViewGroup areaRows = areas.findViewById(R.id.recycler_view);
            // Waits for more than one child before picking the first row, which is the shelf of
            // task 94811.
            CheckTests.until(() -> areaRows.getChildCount() > 1 ? areaRows : null);
            areaRows.getChildAt(0).performClick();
            areas.findViewById(R.id.start_btn).performClick();
            Intent collecting = CheckTests.until(() -> shadowOf(areas).getNextStartedActivity());
            assertEquals(CheckDataCollectingModeActivity.class.getName(), collecting.getComponent().getClassName());
            // Starting leaves the task in the shared collect manager, marked as running locally.
            StocktakingSchemeTask task = ShelvesCollectManager.Companion.getInstance().requireScheme().getSchemeTask();
            assertEquals(94811, task.getUid());
            assertTrue(task.isLocalRunning());
            assertTrue(Files.readString(new File(dir, "data/shelvesstocktaking.json").toPath()).contains("schemeTaskUid"));
        } finally {
            server.stop(0);
        }
    }
}
