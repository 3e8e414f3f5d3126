/*
 * Tests the test login screen against a local ApiServer seeded with one account and one enabled
 * cashier. Clicking the test button signs the account and cashier in, fills SessionState with the
 * account, the cashier data and a handover, then starts MainActivity. The fields capture the
 * static state a new test instance sees, and tearDown restores it together with the default base
 * URL, so later tests run with the state they had before.
 */
package cn.valririo.www.android_phone_pos.activity.buglyTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.mo.ValririoAccount;

/** The test login signs its fixed account and cashier in against the API and opens the main screen with the cashier's shift. */
@RunWith(RobolectricTestRunner.class)
public class TestLoginActivityTest {

    /**
     * JUnit creates a new instance for each test, so these values are taken before the test body
     * changes SessionState or the common parameters.
     */
    private final ValririoAccount account = SessionState.account;
    private final CashierData cashierData = SessionState.cashierData;
    private final SdkHandover handover = SessionState.handover;
    private final Object commonAccount = ApiConfig.commonParams.get("account");

    @After
    public void tearDown() {
        SessionState.account = account;
        SessionState.cashierData = cashierData;
        SessionState.handover = handover;
        // Removes the key when it was absent before the test, so an account parameter added by the
        // sign-in does not carry over into later tests.
        if (commonAccount == null) {
            ApiConfig.commonParams.remove("account");
        } else {
            ApiConfig.commonParams.put("account", commonAccount);
        }
        // Puts the default base URL back and reloads it, so later tests no longer reach this
        // test's stopped server.
        PreferenceStore.putString(ApiConfig.KEY_BASE_URL, ApiConfig.DEFAULT_BASE_URL);
        ApiConfig.reload();
    }

    @Test
    public void theFixedAccountAndCashierSignInAndTheMainScreenOpens() throws Exception {
        File dir = Files.createTempDirectory("testlogin").toFile();
        File shop = new File(dir, "shop.json");
        // The userId is larger than an int can hold, which is why the check below compares it with
        // a long.
        Files.writeString(shop.toPath(), "{\"account\":{\"account\":\"test_account\",\"password\":\"ACCOUNT_PASSWORD_PLACEHOLDER\",\"userId\":4294976747},"
                + "\"cashiers\":[{\"uid\":9451001,\"jobNumber\":\"1001\",\"name\":\"Tess\",\"password\":\"CASHIER_PASSWORD_PLACEHOLDER\",\"enable\":1}]}");
        HttpServer server = ApiServer.start(0, new File(dir, "data"), shop);
        try {
            ManagerApp.startupTask.prepare();
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            // Clearing the account makes the checks below prove that the sign-in set it.
            SessionState.account = null;
            // Called before the login screen is built; the click on test_btn below relies on it.
            ButterKnifeClicks.enable();
            TestLoginActivity login = Robolectric.setupActivity(TestLoginActivity.class);
            login.findViewById(R.id.test_btn).performClick();

            Intent main = null;
            // Polls for up to 15 seconds. Each pass idles the main looper, sleeps, then takes the
            // next started intent, and the loop stops as soon as one appears.
            for (long end = System.currentTimeMillis() + 15000; main == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                main = shadowOf(login).getNextStartedActivity();
            }
            assertNotNull(main);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(4294976747L, SessionState.account.getUserId());
            assertEquals("Tess", SessionState.cashierData.getLoginCashier().getName());
            // The handover's cashier uid must equal the seeded cashier's uid.
            assertEquals(9451001L, SessionState.handover.getCashierUid());
        } finally {
            server.stop(0);
        }
    }
}
