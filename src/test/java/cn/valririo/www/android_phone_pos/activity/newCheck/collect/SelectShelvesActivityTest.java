package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void aShelfTickedOffIsLeftOut() throws Exception {
        ButterKnifeClicks.enable();
        signIn();
        StockSelectTypeActivity chooser = Robolectric.setupActivity(StockSelectTypeActivity.class);
        chooser.findViewById(R.id.all_store_cv).performClick();
        tickOffShelfA(shadowOf(chooser).getNextStartedActivityForResult().intent);
    }

    /** Reopened from the stock-taking with its shelves already chosen, a shelf still ticks off. */
    @Test
    public void aShelfReopenedTicksOff() throws Exception {
        signIn();
        Intent open = new Intent().putExtra("args", new java.util.ArrayList<>(java.util.Arrays.asList(9485001L, 9485002L)));
        tickOffShelfA(open.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SelectShelvesActivity.class));
    }

    @After
    public void signOut() {
        CheckTests.signOut();
    }

    /** The shop's shelves come with its data at sign-in. */
    private static void signIn() throws Exception {
        CheckTests.signIn(Files.createTempDirectory("shelves").toFile(), "{\"stocktakingShelvesSettings\":["
                + "{\"uid\":9485001,\"userId\":9483,\"name\":\"Shelf 9485A\",\"number\":\"A\",\"status\":0,\"enable\":1},"
                + "{\"uid\":9485002,\"userId\":9483,\"name\":\"Shelf 9485B\",\"number\":\"B\",\"status\":0,\"enable\":1}]}").stop(0);
    }

    private void tickOffShelfA(Intent open) {
        ButterKnifeClicks.enable();
        SelectShelvesActivity select = Robolectric.buildActivity(SelectShelvesActivity.class, open).setup().get();
        ViewGroup rows = select.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.name_tv);
            if ("Shelf 9485A".equals(name.getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        select.findViewById(R.id.ok_btn).performClick();
        Intent stock = shadowOf(select).getNextStartedActivity();
        assertEquals(StockAddActivity.class.getName(), stock.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<Long> uids = (List<Long>) stock.getSerializableExtra("selectShelvesUids");
        assertFalse(uids.contains(9485001L));
        assertTrue(uids.contains(9485002L));
    }
}
