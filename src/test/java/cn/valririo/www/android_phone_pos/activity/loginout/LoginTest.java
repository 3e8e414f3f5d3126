/*
 * Runs the whole sign-in path against a local ApiServer fed by a shop file. First a wrong and then
 * a right account password on AccountLoginActivity. Then a restart through WelcomeActivity after
 * the session fields are cleared. Then a wrong and then a right cashier password. Then the main
 * menu opens checkout and the Wk settings screen, where account logout hands over and sends the
 * menu back to the welcome page. SessionState, AppState, the database and preferences are static
 * or shared, so signOut runs in finally.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.AppState;
import app.data.SessionState;
import app.db.DatabaseHelper;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.MainMenuActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.WkSettingActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ClickUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void accountThenCashierSignInAgainstTheStandIn() throws Exception {
        // The shop file holds one account, one cashier with a job number, password and one right,
        // and one category. It also holds two pay methods, one printer, one discard reason and one
        // enabled product in that category. The later assertions read these values back.
        File dir = Files.createTempDirectory("shop").toFile();
        File shop = new File(dir, "shop.json");
        Files.writeString(shop.toPath(), "{\"account\":{\"account\":\"shop1\",\"password\":\"pw1\",\"userId\":7,\"industry\":\"retail\"},"
                + "\"cashiers\":[{\"uid\":1,\"jobNumber\":\"1001\",\"name\":\"Anna\",\"password\":\"1234\",\"enable\":1,\"authFrontend\":1,\"sdkCashierAuths\":[1618890091548638272]}],"
                + "\"categories\":[{\"uid\":10,\"name\":\"Drinks\"}],"
                + "\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"enable\":1},{\"code\":2,\"name\":\"Balance\",\"enable\":1}],"
                + "\"userPrinters\":[{\"uid\":1101,\"name\":\"Hot kitchen\"}],\"discardReasons\":[{\"uid\":9512,\"detail\":\"Spilt\",\"enable\":1}],"
                + "\"products\":[{\"uid\":101,\"name\":\"Water\",\"barcode\":\"690\",\"sdkCategory\":{\"uid\":10},\"sellPrice\":1.5,\"enable\":1}]}");
        // The data directory is where the server writes files such as handover.json and
        // cashier.json, which are read at the end.
        HttpServer server = ApiServer.start(0, new File(dir, "data"), shop);
        try {
            // Called before pointing ApiConfig at the server, and again after logout, before the
            // saved account is checked.
            ManagerApp.startupTask.prepare();
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();

            AccountLoginActivity login = Robolectric.setupActivity(AccountLoginActivity.class);
            CheckTests.submit(login, R.id.account_et, "shop1", "wrong");
            // CheckTests.until polls until shownMessage returns a non-null value. A bad password
            // must show the account error dialog and start no activity.
            assertEquals(login.getString(R.string.http_error_account_password), CheckTests.until(() -> shownMessage(login)));
            assertNull(shadowOf(login).getNextStartedActivity());

            CheckTests.submit(login, R.id.account_et, "shop1", "pw1");
            Intent next = CheckTests.until(() -> shadowOf(login).getNextStartedActivity());
            assertEquals(CashierLoginActivity.class.getName(), next.getComponent().getClassName());
            // A successful login fills SessionState.account with the server's userId and access
            // token, and saves the product, which is found by uid 101.
            assertEquals(7, SessionState.account.getUserId());
            assertNotNull(SessionState.account.getValririoTocken().getAccessToken());
            assertEquals("Water", ProductDao2.getInstance().findEnabledByUid(101).getName());
            // The store's pay methods: cash, then the customer balance that checkout reads at index 1.
            assertEquals(Integer.valueOf(2), SessionState.payMethods.get(1).getCode());
            // The next start finds the saved account, its industry with it, and downloads again what only the session held.
            SessionState.account = null;
            // Session-only lists are emptied, and restaurantAreas is set to null so that the wait
            // below can tell when the welcome start has downloaded again.
            SessionState.payMethods = new ArrayList<>();
            AppState.userPrinters = new ArrayList<>();
            SessionState.discardReasons = new ArrayList<>();
            SessionState.restaurantAreas = null;
            // The permissions WelcomeActivity asks for are granted first, so that it goes on to
            // the next screen.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WelcomeActivity.requiredPermissions);
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // Waits until restaurantAreas is filled again before taking the started intent. This
            // makes sure the downloads have finished before their results are checked.
            next = CheckTests.until(() -> SessionState.restaurantAreas == null ? null : shadowOf(welcome).getNextStartedActivity());
            assertEquals(CashierLoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Hot kitchen", AppState.userPrinters.get(0).getUserPrinter().getName());
            assertTrue(SessionState.discardReasons.stream().anyMatch(reason -> "Spilt".equals(reason.getDetail())));
            // The password and industry come back from the saved account, since
            // SessionState.account was set to null above.
            assertEquals("pw1", SessionState.account.getPassword());
            assertEquals("retail", SessionState.account.getIndustry());

            CashierLoginActivity cashierLogin = Robolectric.buildActivity(CashierLoginActivity.class, next).setup().get();
            CheckTests.submit(cashierLogin, R.id.job_number_et, "1001", "4321");
            // The message is compared with a string read from the account login activity's
            // resources. The cashier login screen is expected to show the same cashier_login_error
            // text.
            assertEquals(login.getString(R.string.cashier_login_error), CheckTests.until(() -> shownMessage(cashierLogin)));
            CheckTests.submit(cashierLogin, R.id.job_number_et, "1001", "1234");
            Intent main = CheckTests.until(() -> shadowOf(cashierLogin).getNextStartedActivity());
            assertEquals("cn.valririo.www.android_phone_pos.activity.newCheck.main.MainMenuActivity", main.getComponent().getClassName());
            assertEquals("Anna", SessionState.cashierData.getLoginCashier().getName());
            assertEquals(1, SessionState.cashierData.getLoginCashier().getAuthFrontend());
            // The session holds the rights of the cashier who signed in.
            assertTrue(SessionState.hasAuth(1618890091548638272L));

            // Account logout on the Wk settings screen of the main menu: it hands over, clears the account, and the menu starts again at the welcome page.
            MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, main).setup().get();
            // The cashier can sell: the checkout opens with the pay methods downloaded again.
            ActivityNavigator.openCheckout(menu);
            // The checkout has to open from the menu before the logout steps, as the cashier
            // signed in here.
            assertEquals(CheckoutNewActivity.class.getName(), shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());
            ((GridView) menu.findViewById(R.id.menu_gv)).performItemClick(null, 1, 1);
            ShadowActivity.IntentForResult opened = shadowOf(menu).getNextStartedActivityForResult();
            WkSettingActivity settings = Robolectric.buildActivity(WkSettingActivity.class, opened.intent).setup().get();
            ClickUtil.resetGuard();
            settings.findViewById(R.id.account_logout_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ClickUtil.resetGuard();
            // The ticket table is emptied before the confirm click, so that the handover takes the
            // path without unsent tickets.
            DatabaseHelper.deleteRows("ticket", null, null); // unsent tickets of earlier tests in this JVM would make the handover offline
            ((DialogFragment) settings.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName())).getDialog().findViewById(R.id.ok_btn).performClick();
            // The handover answers at once, or half a second later when tickets wait to be sent (offline handover).
            CheckTests.until(() -> {
                // Each pass moves the main looper's clock forward 50 ms. A handover delayed by
                // half a second still runs inside the wait.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return settings.isFinishing() ? settings : null;
            });
            // Passes the settings screen's result code back to the menu. The menu must then start
            // WelcomeActivity.
            shadowOf(menu).receiveResult(opened.intent, shadowOf(settings).getResultCode(), null);
            assertEquals(WelcomeActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            ManagerApp.startupTask.prepare();
            // After logout and a fresh prepare, the saved account must no longer count as correct.
            assertFalse(SessionState.account.isCorrect());
            // The stand-in keeps the handover apart from the cashiers that the next sign-in downloads.
            assertTrue(Files.readString(new File(dir, "data/handover.json").toPath()).contains("\"cashierUid\":1"));
            // The cashier data written by the server must not carry the handover's cashierUid
            // field.
            assertFalse(Files.readString(new File(dir, "data/cashier.json").toPath()).contains("cashierUid"));
        } finally {
            server.stop(0);
            // Runs even when an assertion fails, so that the session state set here does not reach
            // later tests.
            CheckTests.signOut();
        }
    }

    /**
     * Returns the msg argument of the warning dialog found by its class name tag, or null while no
     * dialog is shown. This lets CheckTests.until keep polling.
     */
    private static String shownMessage(Activity activity) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
        return dialog == null ? null : dialog.getArguments().getString("msg");
    }
}
