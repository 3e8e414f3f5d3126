/*
 * Runs the product search screen under Robolectric three ways. The first searches by keyword for a
 * product saved locally. The second presses the keypad's OK and expects the screen to close with
 * no result. The third opens the search through ActivityNavigator by price type after signing in
 * with the example shop's data. The list view fills after the keyword is set, not at once, so the
 * searching tests poll the adapter until rows appear before reading them. Session state such as
 * the cashier, selling mode and target user is set before the screen is built.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.nio.file.Files;

import app.data.SessionState;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

/** Product search in a flow out finds a product made here by part of its name and hands it back. */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchActivityTest {

    @Test
    public void searchByNameReturnsTheProduct() throws Exception {
        // Startup preparation runs before the DAO save below.
        ManagerApp.startupTask.prepare();
        SdkProduct water = new SdkProduct(101L);
        water.setName("Water");
        water.setBarcode("690");
        water.setSellPrice(new BigDecimal("1.5"));
        water.setStock(new BigDecimal("10"));
        water.setEnable(1);
        ProductDao2.getInstance().save(water);
        SessionState.cashierData = new CashierData(new SdkCashier(1L));
        SessionState.appReady = true;
        // Clearing the selling state, then setting mode 4 and a target user, gives the search the
        // selling context the class comment describes.
        SessionState.sellingManager.clearSelling(false, null);
        SessionState.sellingManager.mode = 4;
        SessionState.targetUser = new SdkUser(); // the store a flow out goes to, chosen before its search

        // The extras are set directly here rather than through ActivityNavigator.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSearchActivity.class)
                .putExtra("underCategory", -999L).putExtra("target", 1000);
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.keyword_et)).setText("Wat");
        ListView list = search.findViewById(R.id.list_view);
        // The loop idles the main looper and sleeps 20 ms until a row shows or 15 seconds pass. On
        // timeout it falls through, so the count assertion fails instead of the test hanging.
        long deadline = System.currentTimeMillis() + 15000;
        while ((list.getAdapter() == null || list.getAdapter().getCount() == 0) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Only one product was saved, and the partial name Wat matches it.
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the row hands it back: the result intent carries the Product under product with
        // RESULT_OK.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));

        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Product found = (Product) shadowOf(search).getResultIntent().getSerializableExtra("product");
        assertEquals("Water", found.getSdkProduct().getName());
    }

    @Test
    public void theKeypadsOkClosesTheSearch() {
        SessionState.cashierData = new CashierData(new SdkCashier(1L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSearchActivity.class)
                .putExtra("underCategory", -999L).putExtra("target", 1000);
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class, intent).setup().get();
        // The keypad is the first child of keyboard_fl, and its OK button is found by its label.
        ViewGroup keys = (ViewGroup) ((ViewGroup) search.findViewById(R.id.keyboard_fl)).getChildAt(0);
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (((Button) keys.getChildAt(i)).getText().equals(search.getString(R.string.ok))) {
                keys.getChildAt(i).performClick();
            }
        }
        // With nothing picked, OK finishes the screen as canceled.
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
    }

    /** The product search by price type (an outbound's, at the last buy price) shows the example water's last buy price from the sign-in (its buy price is 0.8). */
    @Test
    public void searchByLastBuyPriceShowsTheWatersFromTheSignIn() throws Exception {
        // The sign-in server is stopped as soon as the sign-in returns; the search below then
        // works from the data it loaded.
        CheckTests.signIn(Files.createTempDirectory("lastbuy").toFile(), CheckTests.exampleShop(), 1376879633495704861L).stop(0);
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The navigator builds the intent; the test captures it from the caller and runs the
        // search from it.
        ActivityNavigator.openProductSearchByPriceType(caller, -999L, 1005, 0);
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.keyword_et)).setText("water");
        ListView list = search.findViewById(R.id.list_view);
        // until polls until the adapter has at least one row, returning the list once it does.
        CheckTests.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null);
        // The price cell of the first row is read from a freshly built row view.
        assertEquals("$0.7", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.price_tv)).getText().toString());
        CheckTests.signOut();
    }
}
