/*
 * Tests the product lookup screen. A product and its category are put into the database, and a
 * cashier is set in SessionState. Searching for a keyword that matches one product must open its
 * detail and add it to the lookup history. The second test types text and then destroys the
 * screen. Its pending search must then do nothing visible, with no toast shown.
 */
package cn.valririo.www.android_phone_pos.activity.looking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import app.data.SessionState;
import app.db.DatabaseHelper;
import app.db.ProductDao2;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class LookingActivityTest {
    @Test
    public void aSingleHitOpensItsDetailAndEntersHistory() throws Exception {
        // The category row is written with raw SQL so the product below can name it through
        // setCategoryUid.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO category (uid,parentUid,name) VALUES (9490807,0,'Drinks')");
        SdkProduct water = new SdkProduct(811L);
        water.setName("Quince");
        water.setBarcode("69811");
        water.setCategoryUid(9490807L);
        water.setSellPrice(BigDecimal.ONE);
        water.setEnable(1);
        // Name Quince and uid 811 are what the search and history assertions below look for.
        ProductDao2.getInstance().insertDefault(water, 0);
        // A signed-in cashier is set up before the screen is built.
        SessionState.cashierData = new CashierData(new SdkCashier(1L));

        LookingActivity screen = Robolectric.buildActivity(LookingActivity.class).setup().get();
        EditText keyword = screen.findViewById(R.id.keyword_et);
        keyword.setText("Quin");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = screen.findViewById(R.id.product_lv);
        // Keeps the adapter in place before idling. The wait at the end uses it to tell when the
        // delayed search has replaced the adapter.
        ListAdapter searched = results.getAdapter();
        shadowOf(Looper.getMainLooper()).idle();

        // Only one product matches Quin, so the search opens its detail directly, with the product
        // in the data extra.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(LookingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("data").contains("Quince"));
        assertTrue(AppSettings.getLookingHistory().contains(811L));
        // the typed text also set off the screen's 200 ms search: it runs here, not in the next test's app (signed out there, it threw)
        CheckTests.until(() -> results.getAdapter() != searched ? true : null);
    }

    /** A search typed just before the screen closes does not run on the closed screen. */
    @Test
    public void aClosedScreenRunsNoPendingSearch() throws Exception {
        // Only the cashier is set. The typed text matches nothing in particular, and a run after
        // destroy would show up as a toast.
        SessionState.cashierData = new CashierData(new SdkCashier(1L));
        ActivityController<LookingActivity> controller = Robolectric.buildActivity(LookingActivity.class).setup();
        EditText keyword = controller.get().findViewById(R.id.keyword_et);
        keyword.setText("Zz9428");
        // The screen is paused, stopped and destroyed right after the text change, while its
        // search is still pending.
        controller.pause().stop().destroy();
        // 400 ms is longer than the screen's 200 ms search delay, so any search left scheduled
        // would already be due.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();

        // No toast at all was shown once the looper ran.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
