package cn.valririo.www.android_phone_pos.activity.checkout.newDesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.navigation.ActivityNavigator;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCustomer;

/** The customer search: a scanned member number is searched at the API stand-in and its one match opens in the detail screen; a number no one holds finds none. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSearchNewActivityTest {

    @Test
    public void aScannedNumberOpensItsCustomer() throws Exception {
        File dir = Files.createTempDirectory("customers").toFile();
        // Port 0 lets the system pick a free port; the bound port is read back from the server for
        // the base URL.
        HttpServer server = ApiServer.start(0, new File(dir, "data"), new File("stubs/apiserver/shop.json"));
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
            ActivityNavigator.startCustomerSearch(host);
            // The search is built from the very intent the navigator started, so it gets the
            // extras the app would pass.
            Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
            CustomerSearchNewActivity search = Robolectric.buildActivity(CustomerSearchNewActivity.class, intent).setup().get();
            // Cleared here as before every tap in these tests, so an earlier guarded click does
            // not swallow the input.
            ClickUtil.resetGuard();
            // A number no customer holds, typed and confirmed on the keyboard, finds none: the search says so and opens no one.
            ((EditText) search.findViewById(R.id.keyword_et)).setText("C0002");
            InputEvent confirm = new InputEvent();
            // Type 2 with "OK" is the keyboard's confirm in this test; the scan below uses type 0
            // with the number as its data.
            confirm.setType(2);
            confirm.setData("OK");
            BusProvider.getInstance().post(confirm);
            // The search answers off the main thread, so the loop keeps idling the main looper
            // until the warning is added, giving up after 15 seconds.
            long deadline = System.currentTimeMillis() + 15000;
            while (search.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()) == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(search.getString(R.string.search_no_customers),
                    search.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()).getArguments().getString("msg"));
            // A miss must start no screen; any started intent would be returned here.
            assertNull(shadowOf(search).getNextStartedActivityForResult());
            InputEvent scan = new InputEvent();
            scan.setType(0);
            scan.setData("C0001");
            BusProvider.getInstance().post(scan);
            ShadowActivity.IntentForResult detail = null;
            deadline = System.currentTimeMillis() + 15000;
            // Each poll returns null until the match starts the detail screen, so the loop stops
            // on the first started intent or at the deadline.
            while (detail == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                detail = shadowOf(search).getNextStartedActivityForResult();
            }

            assertEquals(CustomerDetailActivityNew.class.getName(), detail.intent.getComponent().getClassName());
            assertEquals(28, detail.requestCode);
            assertEquals("Clara", ((SdkCustomer) detail.intent.getSerializableExtra("sdkCustomer")).getName());
        } finally {
            server.stop(0);
        }
    }

    /** Clara's pass scanned (its code names her and her pass): the store's pass of it, from the sign-in, takes Clara with her passes and the pass's product. */
    @Test
    public void aScannedPassTakesItsCustomer() throws Exception {
        // Clara (201) holds pass 1601, an instance of the store pass 1701 for product 101, which
        // the scanned code must match.
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("passscan").toFile(), "{\"products\":[{\"uid\":101,\"name\":\"Water\",\"sellPrice\":1.5,\"enable\":1}],"
                + "\"customers\":[{\"uid\":201,\"name\":\"Clara\",\"enable\":1,\"passProducts\":[{\"uid\":1601,\"passProductUid\":1701,\"productUid\":101,\"availableTimes\":10}]}],"
                + "\"storePassProducts\":[{\"uid\":1701,\"productUid\":101,\"times\":10,\"enable\":1}]}");
        try {
            CustomerSearchNewActivity search = Robolectric.buildActivity(CustomerSearchNewActivity.class).setup().get();
            // The title's right key starts the scanner for a result, which the next line answers.
            search.onTitleRightClick(new android.view.View(search)); // the title's scan key
            shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("qrCode", "{\"customeruid\":201,\"customerpassproductuid\":1601}"));
            // Finishing is the sign that the scan was matched, so the selling state is read only
            // after it.
            assertTrue(CheckTests.until(() -> search.isFinishing() ? true : null));
            assertEquals("Clara", SessionState.sellingManager.sellingState.customer.getName());
            assertEquals(1601L, (long) SessionState.sellingManager.sellingState.checkedPassProducts.get(0).getPassProduct().getCustomerPassProductUid());
        } finally {
            // Stopped and signed out even when an assertion fails, so later tests start signed out
            // with no server bound.
            server.stop(0);
            CheckTests.signOut();
        }
    }
}
