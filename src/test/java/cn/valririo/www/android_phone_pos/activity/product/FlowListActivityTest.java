/*
 * Checks the stock flow-out list in selling mode 4, with source and target stores set on
 * SessionState. The first test submits a cart of three pieces with a remark, confirms, and waits
 * for the screen to finish; it then reads the saved stockflow.json, the flow-out log and the log's
 * detail. The second test checks that a searched product's check pop-up shows the flow-out price
 * fetched from the server, not the product's buy price. The third checks that, in merge mode,
 * deleting a merged row drops only the cart lines merged into it. Mode, cart, merge flag and
 * fetched prices are static state and are reset in finally blocks.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import app.data.SessionState;
import app.db.ProductDao2;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

/** Stock flow: products made here flow out to another store; the server keeps that store's flow in. */
@RunWith(RobolectricTestRunner.class)
public class FlowListActivityTest {

    @Test
    public void productsFlowedToAnotherStoreAreSavedAndLogged() throws Exception {
        // The sign-in and the save write their data files here; data/stockflow.json is read back
        // from it.
        File dir = Files.createTempDirectory("flow").toFile();
        // The store (company Main) and its product, as the sign-in downloads them.
        HttpServer server = CheckTests.signIn(dir, "{\"account\":{\"account\":\"shop9483\",\"password\":\"pw\",\"userId\":9483,"
                + "\"industry\":\"retail\",\"company\":\"Main\"},\"products\":[{\"uid\":101,\"name\":\"Water\",\"barcode\":\"690\","
                + "\"sellPrice\":1.5,\"buyPrice\":1,\"stock\":10,\"enable\":1}]}");
        try {
            SessionState.sellingManager.mode = 4;
            // The signed-in store sends, and a store whose company is Branch receives.
            SessionState.sourceUser = SessionState.sdkUser;
            SessionState.targetUser = store(2, "Branch");
            SessionState.sellingManager.sellingState.products.clear();
            // The cart holds three pieces of the Water product from the sign-in.
            SessionState.sellingManager.sellingState.products.add(new Product(ProductDao2.getInstance().findByUid(101L), new BigDecimal("3")));

            FlowListActivity activity = Robolectric.setupActivity(FlowListActivity.class);
            // Submitting first starts the remark screen; its answer is handed back with RESULT_OK.
            activity.findViewById(R.id.fun1_btn).performClick();
            Intent remark = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).receiveResult(remark, Activity.RESULT_OK, new Intent().putExtra("remark", "restock"));
            // Idling lets the confirm dialog fragment commit so that it can be found by its
            // class-name tag.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment confirm = (DialogFragment) activity.getFragmentManager().findFragmentByTag(CommDialogFragment.class.getName());
            confirm.getDialog().findViewById(R.id.ok_btn).performClick();

            long deadline = System.currentTimeMillis() + 10000;
            // The save ends by finishing the activity, so the loop waits up to 10 seconds for
            // isFinishing while idling the main looper.
            while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            String saved = Files.readString(new File(dir, "data/stockflow.json").toPath());
            // The saved flow holds the product name with its 3 pieces, and the next check looks
            // for the receiving company and the remark.
            assertTrue(saved, saved.contains("\"productName\":\"Water\"") && saved.contains("\"updateStock\":3"));
            assertTrue(saved, saved.contains("Branch") && saved.contains("restock"));

            // The flow-out log lists it: the sending store, one product, three pieces.
            FlowOutLogActivity log = Robolectric.setupActivity(FlowOutLogActivity.class);
            ListView logs = log.findViewById(R.id.log_lv);
            // Up to 300 rounds of 60 ms looper time and a 10 ms sleep wait for the log's adapter.
            for (int i = 0; i < 300 && logs.getAdapter() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
                Thread.sleep(10);
            }
            View row = logs.getAdapter().getView(0, null, logs);
            // The sending store's company, Main, comes from the sign-in account.
            assertEquals("Main", ((TextView) row.findViewById(R.id.store_tv)).getText().toString());
            // One product kind with 3 pieces.
            assertTrue(((TextView) row.findViewById(R.id.msg_tv)).getText().toString().endsWith(": 1 kinds, 3 items"));
            // Its detail names the cashier who sent it.
            logs.performItemClick(row, 0, 0);
            FlowOutLogDetailActivity detail = Robolectric.buildActivity(FlowOutLogDetailActivity.class, shadowOf(log).getNextStartedActivity()).setup().get();
            // The cashier label carries 9483, the userId of the sign-in account.
            assertEquals("Cashier 9483", ((TextView) detail.findViewById(R.id.cashier_tv)).getText().toString());
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    @Test
    public void aProductPickedForFlowOutShowsItsFetchedFlowOutPrice() throws Exception {
        // There is no sign-in here; the server only answers with flow-out prices, buy price 2.4
        // for product 9418001.
        HttpServer server = CheckTests.server(Files.createTempDirectory("flowprice").toFile(), "{\"products\":[{\"productUid\":9418001,\"buyPrice\":2.4}]}");
        int mode = SessionState.sellingManager.mode;
        try {
            // The startup task is prepared by hand, since this test does not sign in.
            ManagerApp.startupTask.prepare();
            ButterKnifeClicks.enable();
            // The product's own prices are 5 to sell and 3 to buy, so a shown 2.4 can only be the
            // fetched flow-out price.
            SdkProduct tea = new SdkProduct(9418001L);
            tea.setName("Tea");
            tea.setBarcode("9418001");
            tea.setSellPrice(new BigDecimal("5"));
            tea.setBuyPrice(new BigDecimal("3"));
            tea.setStock(BigDecimal.TEN);
            tea.setEnable(1);
            ProductDao2.getInstance().save(tea);
            // A cashier with id 1 is put in the session, since there is no sign-in.
            SessionState.cashierData = new CashierData(new SdkCashier(1L));
            SessionState.sellingManager.mode = 4;
            SessionState.sourceUser = store(1, "Main");
            SessionState.targetUser = store(2, "Branch");
            SessionState.sellingManager.sellingState.products.clear();

            FlowListActivity activity = Robolectric.setupActivity(FlowListActivity.class);
            // ll_search starts the search screen; its answer with one piece of Tea is handed back.
            activity.findViewById(R.id.ll_search).performClick();
            Intent search = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).receiveResult(search, Activity.RESULT_OK,
                    new Intent().putExtra("product", new Product(ProductDao2.getInstance().findByUid(9418001L), BigDecimal.ONE)));
            // The check pop-up is not started at once, so CheckTests.until polls for the started
            // intent.
            Intent check = CheckTests.until(() -> shadowOf(activity).getNextStartedActivity());
            PopProductCheckActivity pop = Robolectric.buildActivity(PopProductCheckActivity.class, check).setup().get();
            // The price shown is 2.4 formatted as a price, not the product's buy price of 3.
            assertEquals(NumberUtil2.formatPrice(new BigDecimal("2.4")), ((TextView) pop.findViewById(R.id.current_price_tv)).getText().toString());
        } finally {
            server.stop(0);
            // The fetched prices are kept in the static SessionState.flowOutPrices, so they are
            // cleared for other tests.
            SessionState.flowOutPrices.clear();
            SessionState.sellingManager.mode = mode;
        }
    }

    /**
     * Builds a store user with only an id and a company name.
     */
    private static SdkUser store(int id, String company) {
        SdkUser user = new SdkUser();
        user.setId(id);
        user.setCompany(company);
        return user;
    }

    @Test
    public void deletingAMergedRowRemovesOnlyItsOwnCartLines() throws Exception {
        HttpServer server = CheckTests.server(Files.createTempDirectory("flowmerge").toFile(), "{}");
        int mode = SessionState.sellingManager.mode;
        try {
            ManagerApp.startupTask.prepare();
            // With merging on, the two shirts, which share the art number ART9418 in attribute5,
            // form one row; the water, which has none, keeps its own row.
            DeviceUtil.setFlag("isMergeEnabled", true);
            SessionState.cashierData = new CashierData(new SdkCashier(1L));
            SessionState.sellingManager.mode = 4;
            SessionState.sourceUser = store(1, "Main");
            SessionState.targetUser = store(2, "Branch");
            Product water = new Product(product(9418011L, null), BigDecimal.ONE);
            Product shirtRed = new Product(product(9418012L, "ART9418"), BigDecimal.ONE);
            Product shirtBlue = new Product(product(9418013L, "ART9418"), BigDecimal.ONE);
            SessionState.sellingManager.sellingState.products.clear();
            SessionState.sellingManager.sellingState.products.addAll(Arrays.asList(water, shirtRed, shirtBlue));

            FlowListActivity activity = Robolectric.setupActivity(FlowListActivity.class);
            ListView rows = activity.findViewById(R.id.product_ls);
            // The test does not rely on the order of the merged rows; it takes row 0 if row 0's
            // extProducts hold the red shirt, otherwise row 1.
            int shirts = activity.realProducts.get(0).getExtProducts().contains(shirtRed) ? 0 : 1;
            // A long press on the shirts' row asks for its deletion in a WarningDialogFragment.
            rows.getOnItemLongClickListener().onItemLongClick(rows, null, shirts, 0);
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment warning = (DialogFragment) activity.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
            // Resets the click guard before the dialog's OK is clicked.
            ClickUtil.resetGuard();
            warning.getDialog().findViewById(R.id.ok_btn).performClick();

            // Both shirt lines are gone and the water stays: the merged row removes all the lines
            // it holds and nothing else.
            assertEquals(Collections.singletonList(water), SessionState.sellingManager.sellingState.products);
        } finally {
            server.stop(0);
            DeviceUtil.setFlag("isMergeEnabled", false);
            ClickUtil.resetGuard();
            SessionState.sellingManager.sellingState.products.clear();
            SessionState.sellingManager.mode = mode;
        }
    }

    /**
     * Builds an enabled product named P plus its uid, with the uid as barcode, sell 5, buy 3 and
     * stock 10; artNo goes into attribute5, the value the merged rows share.
     */
    private static SdkProduct product(long uid, String artNo) {
        SdkProduct product = new SdkProduct(uid);
        product.setName("P" + uid);
        product.setBarcode("" + uid);
        product.setAttribute5(artNo);
        product.setSellPrice(new BigDecimal("5"));
        product.setBuyPrice(new BigDecimal("3"));
        product.setStock(BigDecimal.TEN);
        product.setEnable(1);
        return product;
    }
}
