package cn.valririo.www.android_phone_pos.activity.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.nio.file.Files;

import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import app.navigation.ActivityNavigator;
import app.ticket.calc.SellingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/** The old checkout (new checkout setting off): the cart, paid in cash with OK, is saved as a ticket. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {
    @After
    public void signOut() {
        CheckTests.signOut();
    }

    @Before
    public void setUp() {
        ButterKnifeClicks.enable();
        AppState.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void cashOkSavesTheCartAsATicket() throws Exception {
        // The store's pay methods (cash, then customer balance), its options and the cashier (no lowest price), as the sign-in downloads them.
        CheckTests.signIn(Files.createTempDirectory("checkout").toFile(), "{\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"apiName\":\"Cash\",\"enable\":1},"
                + "{\"code\":2,\"name\":\"Balance\",\"apiName\":\"Balance\",\"enable\":1}],\"userOptions\":[{\"userId\":9483}]}").stop(0);
        SessionState.sellingManager = new SellingManager();
        SdkProduct bread = new SdkProduct(971L);
        bread.setName("Bread");
        bread.setSellPrice(new BigDecimal("10"));
        bread.setBuyPrice(new BigDecimal("6"));
        SessionState.sellingManager.addProductToSelling(new Product(bread, new BigDecimal("2")));
        SessionState.sellingManager.recalculate();
        SettingsLoader.useNewCheckout = false;
        long before = DatabaseHelper.count("ticketitem", "productUid=?", new String[]{"971"});

        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ActivityNavigator.openCheckout(host);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen preselects the first method (cash) and its tendered amount; OK pays the whole amount and saves the ticket.
        assertTrue(checkout.findViewById(R.id.real_take_tv).isSelected());
        assertEquals("Cash", ((TextView) checkout.findViewById(R.id.real_take_str_tv)).getText().toString());
        android.view.ViewGroup keys = (android.view.ViewGroup) checkout.findViewById(R.id.keyboard_fl);
        keys = (android.view.ViewGroup) keys.getChildAt(0);
        keys.getChildAt(keys.getChildCount() - 1).performClick();
        long deadline = System.currentTimeMillis() + 15000;
        while (!checkout.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(before + 1, DatabaseHelper.count("ticketitem", "productUid=?", new String[]{"971"}));
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
    }
}
