/*
 * Tests the industry screen against a local ApiServer that serves a shop file with three posClient
 * entries. The test reaches IndustryActivity through ActivityNavigator, confirms the notice
 * dialog, and clicks the food version entry. It then checks the request code and account list sent
 * to the selector, and that the selector's answer is passed back as the screen's own result.
 * ApiConfig's base URL is kept in PreferenceStore across tests, so tearDown puts the default back.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.navigation.ActivityNavigator;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.DemoAccount;
import cn.valririo.www.util.ClickUtil;

/** After the notice is confirmed, an industry opens the demo account selector on that industry's accounts. */
@RunWith(RobolectricTestRunner.class)
public class IndustryActivityTest {

    /**
     * The base URL saved in PreferenceStore would otherwise point later tests at this test's
     * server, whose port is already closed.
     */
    @After
    public void tearDown() {
        PreferenceStore.putString(ApiConfig.KEY_BASE_URL, ApiConfig.DEFAULT_BASE_URL);
        // reload makes ApiConfig read the restored preference again. Writing the preference alone
        // is not enough.
        ApiConfig.reload();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anIndustryOpensItsDemoAccountsAndTheChosenOneGoesBack() throws Exception {
        File dir = Files.createTempDirectory("industry").toFile();
        File shop = new File(dir, "shop.json");
        // Two of the three entries are Catering. The assertions below expect exactly two accounts,
        // with the second one Catering.
        Files.writeString(shop.toPath(), "{\"posClient\":[{\"industry\":\"Catering\"},{\"industry\":\"Retail\"},{\"industry\":\"Catering\"}]}");
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() to build the base URL.
        HttpServer server = ApiServer.start(0, new File(dir, "data"), shop);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            Activity caller = Robolectric.setupActivity(Activity.class);
            // Starting from a plain caller activity means the test uses the exact intent that
            // openIndustry builds.
            ActivityNavigator.openIndustry(caller);
            IndustryActivity industry = Robolectric.buildActivity(IndustryActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            // Runs the work posted to the main looper, so that the notice dialog is added before
            // it is looked up by its tag.
            shadowOf(Looper.getMainLooper()).idle();
            WarningDialogFragment notice = (WarningDialogFragment) industry.getFragmentManager()
                    .findFragmentByTag(AttentionDialogFragment.class.getName());
            ClickUtil.resetGuard();
            notice.getDialog().findViewById(R.id.confirm_btn).performClick();

            // Throws away any start recorded before the confirm click, so the loop below only sees
            // what the food version click starts.
            shadowOf(industry).getNextStartedActivityForResult();
            ShadowActivity.IntentForResult selector = null;
            // The accounts come from the HTTP server, so they may not be ready yet. The loop
            // repeats the click every 20 ms, idling the main looper each time, for up to ten
            // seconds until a start for result appears.
            long deadline = System.currentTimeMillis() + 10000;
            while (selector == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                industry.findViewById(R.id.food_version_ll).performClick();
                selector = shadowOf(industry).getNextStartedActivityForResult();
            }
            assertEquals(229, selector.requestCode);
            // The extra is read back as a Serializable, which needs the unchecked cast declared on
            // the method.
            List<DemoAccount> accounts = (List<DemoAccount>) selector.intent.getSerializableExtra("accounts");
            assertEquals(2, accounts.size());
            assertEquals("Catering", accounts.get(1).getIndustry());

            Intent chosen = new Intent().putExtra("account", accounts.get(0));
            // Delivering RESULT_OK with the chosen account must make the industry screen finish
            // with that same Intent as its result.
            shadowOf(industry).receiveResult(selector.intent, Activity.RESULT_OK, chosen);
            assertEquals(Activity.RESULT_OK, shadowOf(industry).getResultCode());
            assertEquals(chosen, shadowOf(industry).getResultIntent());
        } finally {
            // Stopping the server in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
    }
}
