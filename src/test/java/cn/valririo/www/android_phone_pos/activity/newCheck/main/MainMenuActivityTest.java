/*
 * Tests the Wk main menu and the settings screen it opens. Grid item 0 starts
 * CheckDataGetActivity. Item 1 starts WkSettingActivity for a result with request code 59, and the
 * menu then acts on the returned code. RESULT_OK keeps the menu open, RESULT_FIRST_USER restarts
 * at WelcomeActivity with "relogin", and 2 goes to cashier login. logOutTheCashier runs the
 * cashier handover end to end, either with the server live or with it stopped, and captures the
 * printed receipt in a temporary file. Each test signs in through CheckTests and signs out again,
 * because the session state is static.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.data.AppState;
import app.data.PrinterSetup;
import app.data.SessionState;
import app.db.DatabaseHelper;
import app.db.HandoverTable;
import app.db.TicketDao;
import app.settings.AppSettings;
import app.ticket.calc.SellingManager;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.ReverseTicketDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.history.RefundProductActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckDataGetActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.util.ClickUtil;
import standin.NetworkPrinterDevice;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    /** Check opens the stock-taking module, the Wk settings answer under 59 (back, with no RFID reader, returns to the menu), and an account logout there starts again at the welcome page. */
    @Test
    public void menuOpensCheckAndSettingsAndAnAccountLogoutRestartsAtWelcome() throws Exception {
        // The empty data is enough here, since only screen navigation is exercised.
        CheckTests.signIn(Files.createTempDirectory("menu").toFile(), "{}").stop(0);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        GridView grid = menu.findViewById(R.id.menu_gv);
        // The item click carries no view. Position 0 is the check entry, and position 1 below is
        // the settings entry.
        grid.performItemClick(null, 0, 0);
        assertEquals(CheckDataGetActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        grid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult settings = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(WkSettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(59, settings.requestCode);
        WkSettingActivity screen = Robolectric.buildActivity(WkSettingActivity.class, settings.intent).setup().get();
        // Back is delivered through onKeyDown, and the screen finishes later, so until waits for
        // it before the result code is read.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        CheckTests.until(() -> screen.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // receiveResult hands the answer to the menu as onActivityResult would. With RESULT_OK the
        // menu stays open.
        shadowOf(menu).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertFalse(menu.isFinishing());

        // RESULT_FIRST_USER (value 1) is the answer that makes the menu restart at the welcome
        // page and finish.
        shadowOf(menu).receiveResult(settings.intent, Activity.RESULT_FIRST_USER, null);
        Intent welcome = shadowOf(menu).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(welcome.getBooleanExtra("relogin", false));
        assertTrue(menu.isFinishing());
    }

    /** After two cash sales and a refund, and a restart that takes the shift up again at cashier login, a cashier logout in the settings hands over to the stand-in; after its OK the menu prints the handover receipt (the refunded cash out of the drawer, the passes sold beside the sales), ends the cashier's session and opens cashier login. */
    @Test
    public void aCashierLogoutInTheSettingsPrintsTheHandoverAndOpensCashierLogin() throws Exception {
        logOutTheCashier(false);
    }

    /** With the stand-in stopped the handover is kept on the device (status 3, OK answers 4), and the logout goes on the same way. */
    @Test
    public void anOfflineCashierLogoutKeepsTheHandoverPrintsItAndOpensCashierLogin() throws Exception {
        logOutTheCashier(true);
    }

    /**
     * Shared body of the two handover tests. When offline is true, the server stops only after the
     * cashier has logged in again, so the sales and the refund have already been sent and only the
     * handover misses the server.
     */
    private static void logOutTheCashier(boolean offline) throws Exception {
        File dir = Files.createTempDirectory("menu").toFile();
        // Two pay methods, Cash with code 1 and Balance with code 2, and user 9483, whose job
        // number is used at cashier login below.
        HttpServer server = CheckTests.signIn(dir, "{\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"enable\":1},{\"code\":2,\"name\":\"Balance\",\"enable\":1}],\"userOptions\":[{\"userId\":9483}]}");
        // The local printer device writes the bytes it receives to out, so the receipt can be read
        // back as text.
        File out = File.createTempFile("printer", ".bin");
        try (NetworkPrinterDevice printer = new NetworkPrinterDevice(0, out)) {
            // Printing is pointed at 127.0.0.1. The port is assigned after initPrinterConfig so
            // that it is the local device's port.
            AppSettings.setPrinterIpInfo("127.0.0.1");
            PrinterSetup.initPrinterConfig();
            AppState.printerPort = printer.getPort();
            DatabaseHelper.deleteRows("ticket", null, null); // unsent tickets of earlier tests in this JVM would make the handover offline
            // A new SellingManager keeps state left over from earlier tests out of these sales.
            SessionState.sellingManager = new SellingManager();
            CheckTests.sell(9601L, "7.80", "1", "1");
            // The second sale's ticket is passed to the refund screen under "ticket".
            Intent refund = new Intent(RuntimeEnvironment.getApplication(), RefundProductActivity.class).putExtra("ticket", CheckTests.sell(9602L, "4.40", "1", "2"));
            RefundProductActivity refunding = Robolectric.buildActivity(RefundProductActivity.class, refund).setup().get();
            // refundQtys is private, so it is reached through reflection to mark one unit of the
            // first line for refund.
            java.lang.reflect.Field qtys = RefundProductActivity.class.getDeclaredField("refundQtys");
            qtys.setAccessible(true);
            ((List<BigDecimal>) qtys.get(refunding)).set(0, BigDecimal.ONE);
            ButterKnifeClicks.enable();
            refunding.findViewById(R.id.checkout_btn).performClick();
            // Idling the main looper runs the posted work that shows the confirm dialog fragment,
            // whose positive button is then pressed.
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ((DialogFragment) refunding.getFragmentManager().findFragmentByTag(ReverseTicketDialogFragment.class.getName()))
                    .getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Waits until exactly one refund ticket is stored and nothing is left pending for
            // upload.
            CheckTests.until(() -> TicketDao.getInstance().queryTickets("refund=?", new String[]{"1"}).size() == 1 && DatabaseHelper.getPendingCount() == 0 ? true : null);
            SessionState.cashierData = null; // the app started again: the cashier signs in to the open handover, which still holds the shift
            // Cashier login with job number 9483. Any started activity shows the login went
            // through.
            CashierLoginActivity again = Robolectric.setupActivity(CashierLoginActivity.class);
            CheckTests.submit(again, R.id.job_number_et, "9483", "9483");
            CheckTests.until(() -> shadowOf(again).getNextStartedActivity());
            if (offline) {
                server.stop(0);
            }
            // The menu is built after the server may have stopped, so the settings act on the
            // offline state.
            MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
            ((GridView) menu.findViewById(R.id.menu_gv)).performItemClick(null, 1, 1);
            ShadowActivity.IntentForResult opened = shadowOf(menu).getNextStartedActivityForResult();
            WkSettingActivity settings = Robolectric.buildActivity(WkSettingActivity.class, opened.intent).setup().get();
            // The click guard is reset before each press, as these presses follow one another at
            // once.
            ClickUtil.resetGuard();
            settings.findViewById(R.id.cashier_logout_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ClickUtil.resetGuard();
            ((DialogFragment) settings.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName())).getDialog().findViewById(R.id.ok_btn).performClick();
            // The loading dialog appears once the handover starts, and until returns its fragment
            // as soon as it is found.
            DialogFragment loading = CheckTests.until(() -> (DialogFragment) settings.getFragmentManager().findFragmentByTag(LoadingDialog.class.getName()));
            TextView msg = loading.getDialog().findViewById(R.id.msg_tv);
            // The two success texts differ between the offline and the online handover, and the
            // loop waits for the one that fits this run.
            String done = offline ? "离线交接班成功" : "交接班成功";
            assertEquals(done, CheckTests.until(() -> { // the offline handover answers 500 ms later
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return msg.getText().toString().equals(done) ? done : null;
            }));
            // OK on the loading dialog lets the settings finish. The test then waits for that
            // while idling the looper in 50 ms steps.
            loading.getDialog().findViewById(R.id.ok_btn).performClick();
            CheckTests.until(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return settings.isFinishing() ? settings : null;
            });
            // 2 is the cashier-logout answer, apart from RESULT_OK and RESULT_FIRST_USER, and the
            // menu turns it into cashier login.
            assertEquals(2, shadowOf(settings).getResultCode());
            shadowOf(menu).receiveResult(opened.intent, 2, null);

            assertEquals(CashierLoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            assertTrue(menu.isFinishing());
            // The cashier's session is ended, which shows here as a cleared login datetime.
            assertEquals("", SessionState.cashierData.getLoginDatetime());
            // data/handover.json holds cashier 9483 only when the upload reached the server, that
            // is, only online.
            File cloud = new File(dir, "data/handover.json");
            assertEquals(!offline, cloud.exists() && Files.readString(cloud.toPath()).contains("\"cashierUid\":9483"));
            SdkHandover kept = HandoverTable.getInstance().getLatestByCashierUid(9483);
            // The stored handover's status shows whether it was sent: 1 online and 0 offline.
            assertEquals(offline ? 0 : 1, kept.getStatus());
            // Printing runs outside the test thread. The loop waits up to 300 × 50 ms, or 15 s,
            // for "Other income" to appear in the output.
            for (int i = 0; i < 300 && !new String(Files.readAllBytes(out.toPath())).contains("Other income"); i++) {
                Thread.sleep(50);
            }
            String text = new String(Files.readAllBytes(out.toPath()));
            // The printed end time must be exactly the stored handover's end datetime, followed by
            // a line break.
            assertTrue(text, text.contains("Cashier 9483-9483") && text.contains("To:" + kept.getEndDatetime() + "\n"));
            // (?s) lets .* cross lines. The pattern pins the sales line with its passes, the sales
            // total, the cash in the drawer and the cash pay-method line.
            assertTrue(text, text.matches("(?s).*\nSales \\(passes: 0, 0\\)\n +16\\.6 \\(returns excluded\\)\n.*\nCash in drawer +12\\.2\n.*\nCash +\\(3\\) 12\\.2\n.*"));
        } finally {
            // Printer IP, server and session are reset even when an assertion fails, so later
            // tests start clean.
            AppState.printerIpInfo = "";
            server.stop(0);
            CheckTests.signOut();
        }
    }

    /**
     * Counts the WelcomeActivity--onCreate entries in the uploaded log as split parts minus one.
     * For example, "aXb" split on X gives 2 parts, a count of 1. A missing or unreadable file
     * counts 0.
     */
    private static int count(File log) {
        try {
            return Files.readString(log.toPath()).split("WelcomeActivity--onCreate").length - 1;
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    /** The settings' log upload sends the day's operation log to the cloud: a start of the app after the first (which makes the work folder) is in it. */
    @Test
    public void theLogUploadSendsTheOperationLog() throws Exception {
        File dir = Files.createTempDirectory("menu").toFile();
        HttpServer server = CheckTests.signIn(dir, "{}");
        try {
            // These permissions are granted before the welcome page starts, so its start-up is not
            // held back by permission requests.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
            Intent start = new Intent().putExtra("relogin", true);
            // The first start runs through setup and makes the work folder. The second is only
            // created, adding another start to the day's log.
            Robolectric.buildActivity(WelcomeActivity.class, start).setup();
            Robolectric.buildActivity(WelcomeActivity.class, start).create();
            WkSettingActivity settings = Robolectric.buildActivity(WkSettingActivity.class).setup().get();
            ClickUtil.resetGuard();
            // The upload runs after the click returns, so the log file is waited for.
            settings.findViewById(R.id.data_upload_btn).performClick();
            File log = new File(dir, "data/log.json");
            CheckTests.until(() -> log.exists() ? log : null);
            // sent is the number of welcome starts found in the first upload, which must be at
            // least one.
            int sent = count(log);
            assertTrue(sent > 0);
            shadowOf(Looper.getMainLooper()).idle();
            ClickUtil.resetGuard();
            settings.findViewById(R.id.data_upload_btn).performClick(); // once the first upload is done, a second one goes
            // The file grows with the second upload, so the count doubles when the same log is
            // sent again.
            assertEquals(2 * sent, (int) CheckTests.until(() -> count(log) == 2 * sent ? 2 * sent : null));
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }
}
