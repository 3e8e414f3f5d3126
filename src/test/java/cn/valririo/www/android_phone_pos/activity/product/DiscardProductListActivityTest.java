/*
 * Checks the loss report list. A product picked into it opens a pop-up, and the quantity, unit or
 * price chosen there comes back to the list. Submitting then saves the report and changes the
 * stored product. Each test signs in against a local server with its own data and opens the list
 * through ActivityNavigator in listWith. Every pop-up is built from the intent the list started,
 * and its result is handed back with receiveResult, since Robolectric does not make that hand-off
 * itself. Saving finishes asynchronously, so await pumps the main looper until the stored stock or
 * price changes. Sign-in, cart and selling mode are static session state, so each finally stops
 * the server, clears the cart, restores the mode where it was changed and signs out.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

@RunWith(RobolectricTestRunner.class)
public class DiscardProductListActivityTest {

    @Test
    public void aLossReportOfAChosenProductIsSavedAndLowersTheStock() throws Exception {
        // The sign-in and the save write their data files under this directory;
        // data/discardinventory.json is read back from it at the end.
        File dir = Files.createTempDirectory("discard").toFile();
        // The cashier holds the loss report right; the store's loss reasons, category and product come with the sign-in.
        HttpServer server = CheckTests.signIn(dir, "{\"discardReasons\":[{\"uid\":9493,\"detail\":\"Expired\",\"enable\":1,\"userId\":9483}],"
                + "\"categories\":[{\"uid\":12,\"name\":\"Dairy\",\"parentUid\":0}],\"products\":[{\"uid\":880901,\"name\":\"Milk\","
                + "\"barcode\":\"880901\",\"sdkCategory\":{\"uid\":12},\"stock\":10,\"enable\":1,\"sellPrice\":3,\"buyPrice\":2}]}",
                1618890091548638272L, 1376879633495704861L);
        try {
            ButterKnifeClicks.enable();
            // The flow cart is static, so it is cleared before the list is opened.
            SessionState.sellingManager.funProducts.clear();
            SdkProduct sdkProduct = ProductDao2.getInstance().findByUid(880901L);

            // One piece of the milk is handed in as the search result; in answer the list starts
            // the loss detail pop-up, whose intent is read next.
            DiscardProductListActivity list = listWith(new Product(sdkProduct, BigDecimal.ONE));

            Intent detail = shadowOf(list).getNextStartedActivity();
            PopProductDiscardActivity pop = Robolectric.buildActivity(PopProductDiscardActivity.class, detail).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Expired, the only loss reason the sign-in supplied, is already chosen in the pop-up.
            assertEquals("Expired", ((TextView) pop.findViewById(R.id.discard_reason_tv)).getText().toString());
            ((TextView) pop.findViewById(R.id.discard_qty_tv)).setText("3");
            // With 3 typed into the quantity field, OK sets RESULT_OK and puts the report line
            // into the result intent.
            CheckTests.press(pop, pop.getString(R.string.ok));
            assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
            // Handed back by hand; the list then shows the line and totals the loss.
            shadowOf(list).receiveResult(detail, Activity.RESULT_OK, shadowOf(pop).getResultIntent());
            // The row reads its pieces, the bar the loss at buy price (3 x 2).
            ListView rows = list.findViewById(R.id.discard_list_view);
            assertEquals("3 pcs", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.qty_tv)).getText().toString());
            assertEquals("Loss amount: " + CurrencySymbols.symbol + "6", ((TextView) list.findViewById(R.id.discard_amount_tv)).getText().toString());

            // fun1_btn submits the report. Idling 200 ms of main-looper time lets the posted step
            // run that starts the remark screen.
            list.findViewById(R.id.fun1_btn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Intent remark = shadowOf(list).getNextStartedActivity();
            // Result code 0 is RESULT_CANCELED, yet the remark in the intent is still used, as the
            // saved file checked below shows.
            shadowOf(list).receiveResult(remark, 0, new Intent().putExtra("remark", "broken"));

            // Stock 10 - 3 reported = 7; await returns as soon as the stored stock reaches 7, or
            // after 10 seconds.
            await(() -> ProductDao2.getInstance().getStockByUid(880901L).compareTo(new BigDecimal(7)) == 0);
            // Asserted again because await returns quietly on timeout.
            assertEquals(0, new BigDecimal(7).compareTo(ProductDao2.getInstance().getStockByUid(880901L)));
            String saved = Files.readString(new File(dir, "data/discardinventory.json").toPath());
            // The saved report holds the remark, the product uid, and the category name that was
            // matched through sdkCategory uid 12 to the sign-in's Dairy category.
            assertTrue(saved, saved.contains("broken") && saved.contains("880901") && saved.contains("\"category\":\"Dairy\""));
        } finally {
            server.stop(0);
            SessionState.sellingManager.funProducts.clear();
            CheckTests.signOut();
        }
    }

    /** The example shop's water on the loss pop-up: its Bottle and Case are offered; a case reported lowers the stock by 24 bottles. */
    @Test
    public void theWatersUnitsAreOfferedAndACaseLowersTheStockBy24() throws Exception {
        // Signs in with the shared example shop data; product uid 101 is its water, whose stock
        // starts at 120, as the await below relies on.
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("units").toFile(),
                CheckTests.exampleShop(), 1618890091548638272L);
        try {
            ButterKnifeClicks.enable();
            SessionState.sellingManager.funProducts.clear();
            DiscardProductListActivity list = listWith(new Product(ProductDao2.getInstance().findByUid(101L), BigDecimal.ONE));
            Intent detail = shadowOf(list).getNextStartedActivity();
            PopProductDiscardActivity pop = Robolectric.buildActivity(PopProductDiscardActivity.class, detail).setup().get();
            // The first unit, Bottle, is shown until another unit is chosen.
            assertEquals("Bottle", ((TextView) pop.findViewById(R.id.unit_tv)).getText().toString());
            pop.findViewById(R.id.unit_ll).performClick();
            // The unit choice opens in a popup window, so its list is found through the
            // application's latest popup window and not among the activity's views.
            ListView units = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.reason_list);
            assertEquals("Case", ((SdkProductUnit) units.getAdapter().getItem(1)).getSyncProductUnit().getName());
            // Picking item 1 chooses Case; the quantity is left at the 1 the product was handed in
            // with.
            units.performItemClick(null, 1, 1);
            CheckTests.press(pop, pop.getString(R.string.ok));
            shadowOf(list).receiveResult(detail, Activity.RESULT_OK, shadowOf(pop).getResultIntent());
            ButterKnifeClicks.enable();
            list.findViewById(R.id.fun1_btn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            // An empty remark is still handed back, and the save goes on with it.
            shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), 0, new Intent().putExtra("remark", ""));
            // Waits for any change from 120, so a wrong amount still ends the wait and fails the
            // exact check: 120 - 1 case x 24 bottles = 96.
            await(() -> ProductDao2.getInstance().getStockByUid(101L).compareTo(new BigDecimal(120)) != 0);
            assertEquals(0, new BigDecimal(96).compareTo(ProductDao2.getInstance().getStockByUid(101L)));
        } finally {
            server.stop(0);
            SessionState.sellingManager.funProducts.clear();
            CheckTests.signOut();
        }
    }

    @Test
    public void aPriceTypedWithItsDecimalsIsAdjusted() throws Exception {
        // Signs in with empty shop data; the product this test needs is saved locally below.
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("adjust").toFile(), "{}");
        // The selling mode is static, so its old value is kept here and restored in finally.
        int mode = SessionState.sellingManager.mode;
        try {
            ButterKnifeClicks.enable();
            SessionState.sellingManager.funProducts.clear();
            // In mode 12, picking a product in this same list starts the price adjust pop-up
            // rather than the loss detail, as the started intent below shows.
            SessionState.sellingManager.mode = 12;
            SdkProduct tea = new SdkProduct(880911L);
            tea.setName("Tea");
            tea.setBarcode("880911");
            tea.setEnable(1);
            tea.setSellPrice(new BigDecimal(3));
            tea.setBuyPrice(BigDecimal.ONE);
            ProductDao2.getInstance().save(tea);

            // No quantity: a price adjust line carries none.
            DiscardProductListActivity list = listWith(new Product(tea, null));
            Intent adjust = shadowOf(list).getNextStartedActivity();
            PopProductAdjustPriceActivity pop = Robolectric.buildActivity(PopProductAdjustPriceActivity.class, adjust).setup().get();
            // Clear, then 1, ".", 8 enters 1.8, checking that the decimal part typed is kept.
            CheckTests.press(pop, pop.getString(R.string.clear), "1", ".", "8", pop.getString(R.string.ok));
            shadowOf(list).receiveResult(adjust, Activity.RESULT_OK, shadowOf(pop).getResultIntent());

            list.findViewById(R.id.fun1_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // In this mode submitting asks for confirmation in a WarningDialogFragment, which is
            // found by its class-name tag.
            DialogFragment confirm = (DialogFragment) list.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
            // Resets the click guard, which the submit click has just passed, before the dialog's
            // OK is clicked.
            ClickUtil.reset();
            confirm.getDialog().findViewById(R.id.ok_btn).performClick();
            // The stored sell price of 3 is replaced by 1.8; await waits up to 10 seconds for it.
            await(() -> ProductDao2.getInstance().findByUid(880911L).getSellPrice().compareTo(new BigDecimal("1.8")) == 0);
            assertEquals(0, new BigDecimal("1.8").compareTo(ProductDao2.getInstance().findByUid(880911L).getSellPrice()));
        } finally {
            server.stop(0);
            SessionState.sellingManager.mode = mode;
            SessionState.sellingManager.funProducts.clear();
            CheckTests.signOut();
        }
    }

    /**
     * Polls every 10 ms for up to 10 seconds, idling the main looper each time so the callbacks
     * posted by the save can run. It returns on timeout without failing, which is why callers
     * assert afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The loss list opened from the menu, its search screen (absent from this code) handing back the product. */
    private static DiscardProductListActivity listWith(Product product) {
        // The navigator needs an activity to start from; the intent it starts is used to build the
        // list.
        Activity caller = Robolectric.setupActivity(Activity.class);
        ActivityNavigator.openDiscardProductList(caller);
        DiscardProductListActivity list = Robolectric.buildActivity(DiscardProductListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // keyword_tv starts the search screen; its answer with the given product is handed back as
        // RESULT_OK, which makes the list start the next pop-up.
        list.findViewById(R.id.keyword_tv).performClick();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("product", product));
        return list;
    }
}
