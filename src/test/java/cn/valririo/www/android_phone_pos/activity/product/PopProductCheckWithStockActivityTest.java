/*
 * Two Robolectric tests around the check-with-stock pop-up. The first saves a product to the local
 * DAO and puts it in the selling state with the shared selling manager in mode 4. It opens the
 * flow list, clicks its first row, runs the pop-up from the intent that row started, types 4 and
 * presses the keyboard's OK. It then feeds the pop-up's result back to the list and expects the
 * line quantity to become 4. The second signs in against a local HTTP server whose data holds one
 * product and two area rules, and checks the area name the pop-up shows. Both restore the static
 * state they change in finally blocks.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.ProductDao2;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

/** Flow out to another store: a row of the list opens the check with stock, and the quantity entered there goes back to the list. */
@RunWith(RobolectricTestRunner.class)
public class PopProductCheckWithStockActivityTest {

    @Test
    public void theFlowOutQuantityEnteredGoesBackToTheList() {
        // Startup preparation runs before the DAO save below.
        ManagerApp.startupTask.prepare();
        ButterKnifeClicks.enable();
        SdkProduct tea = new SdkProduct(9404001L);
        tea.setName("Tea");
        tea.setBarcode("9404001");
        tea.setSellPrice(new BigDecimal("5"));
        tea.setBuyPrice(new BigDecimal("3"));
        tea.setStock(BigDecimal.TEN);
        tea.setEnable(1);
        ProductDao2.getInstance().save(tea);
        SessionState.cashierData = new CashierData(new SdkCashier(9404002L));
        // The current mode is kept so the finally block can put it back for later tests.
        int mode = SessionState.sellingManager.mode;
        SessionState.sellingManager.mode = 4;
        SessionState.sourceUser = new SdkUser();
        SessionState.targetUser = new SdkUser();
        SessionState.sellingManager.sellingState.products.clear();
        // The line is built from the product as read back from the DAO, with quantity 1.
        SessionState.sellingManager.sellingState.products.add(new Product(ProductDao2.getInstance().findByUid(9404001L), BigDecimal.ONE));
        try {
            FlowListActivity list = Robolectric.setupActivity(FlowListActivity.class);
            ((ListView) list.findViewById(R.id.product_ls)).performItemClick(null, 0, 0L);
            Intent check = shadowOf(list).getNextStartedActivity();
            PopProductCheckWithStockActivity pop = Robolectric.buildActivity(PopProductCheckWithStockActivity.class, check).setup().get();
            ((TextView) pop.findViewById(R.id.current_stock_tv)).setText("4");
            // The keyboard is the first child of keyboard_fl. Its OK key has no id here, so it is
            // found by matching each button's text to the ok string.
            ViewGroup keys = (ViewGroup) ((ViewGroup) pop.findViewById(R.id.keyboard_fl)).getChildAt(0);
            for (int i = 0; i < keys.getChildCount(); i++) {
                if (((Button) keys.getChildAt(i)).getText().equals(pop.getString(R.string.ok))) {
                    keys.getChildAt(i).performClick();
                }
            }
            assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
            // Handing the pop-up's own result intent to the list, for the same check intent, is
            // what moves the line's quantity from 1 to 4.
            shadowOf(list).receiveResult(check, Activity.RESULT_OK, shadowOf(pop).getResultIntent());
            assertEquals(0, new BigDecimal(4).compareTo(SessionState.sellingManager.sellingState.products.get(0).getQty()));
        } finally {
            SessionState.sellingManager.mode = mode;
            SessionState.sellingManager.sellingState.products.clear();
        }
    }

    /** With product areas on, a product of no area of its own takes the store's default area, its sale area. */
    @Test
    public void aProductWithoutAreaTakesTheSaleArea() throws Exception {
        // Template for one area rule, with uid, area name and isSale filled in below: the store
        // room gets isSale 0 and the front shelf isSale 1.
        String rule = "{\"userId\":9483,\"uid\":%d,\"areaName\":\"%s\",\"isSale\":%d,\"createDatetime\":\"2026-12-01 08:00:00\",\"sysUpdateDatetime\":\"2026-12-01 08:00:00\",\"enable\":1}";
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("area").toFile(), "{\"products\":[{\"uid\":9404011,\"name\":\"Tea\",\"enable\":1}],"
                + "\"productAreaRules\":[" + String.format(rule, 9404012, "Store room", 0) + "," + String.format(rule, 9404013, "Front shelf", 1) + "]}");
        SettingsLoader.productAreaEnabled = true; // nothing in this code sets it
        try {
            Intent intent = new Intent(ManagerApp.getContext(), PopProductCheckWithStockActivity.class)
                    .putExtra("product", new Product(ProductDao2.getInstance().findByUid(9404011L), BigDecimal.ONE));
            PopProductCheckWithStockActivity pop = Robolectric.buildActivity(PopProductCheckWithStockActivity.class, intent).setup().get();
            // Tea is given no area of its own, so the expected name is the one rule marked isSale
            // 1.
            assertEquals("Front shelf", ((TextView) pop.findViewById(R.id.area_tv)).getText().toString());
        } finally {
            // Turning the flag off, signing out and stopping the server run even when the
            // assertion fails, keeping this test's state out of the others.
            SettingsLoader.productAreaEnabled = false;
            CheckTests.signOut();
            server.stop(0);
        }
    }
}
