/*
 * Tests the welcome screen's version check against a local ApiServer that serves a version.json.
 * An older server version leads to account login. A newer one shows a prompt, and confirming it
 * downloads the package and starts an ACTION_VIEW install intent. A download from an address that
 * cannot be reached brings the prompt back. Each test saves the server's base URL in
 * PreferenceStore and restores the default in finally, because that preference outlives the test.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.settings.PreferenceStore;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.android_phone_pos.view.UpdateDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * The first start, with no account saved, goes on to account login once the splash time is over:
     * the server's version (kept in the API stand-in) is older than the app's, so no update is offered.
     */
    @Test
    public void withoutASavedAccountTheWelcomePageOpensAccountLogin() throws Exception {
        // The same three permissions are granted in every test before the welcome screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // With no account in the session, the first start is expected to go to account login.
        SessionState.account = null;
        File dir = Files.createTempDirectory("noupdate").toFile();
        // Version 0.0.1 is lower than the app's own version, so no update prompt should appear.
        Files.writeString(new File(dir, "version.json").toPath(), "[{\"number\":\"0.0.1\",\"url\":\"http://127.0.0.1/pos.apk\"}]");
        // No shop file is passed. Only the version data in the directory is used.
        HttpServer server = ApiServer.start(0, dir, null);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            Intent next = null;
            // The splash delay and the HTTP call run outside the test thread. The loop idles the
            // main looper and sleeps 20 ms between checks for up to ten seconds.
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                next = shadowOf(welcome).getNextStartedActivity();
            }
            assertNotNull(next);
            assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.stop(0);
            // Restores the default base URL and reloads it, so that later tests do not use the
            // closed port.
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, ApiConfig.DEFAULT_BASE_URL);
            ApiConfig.reload();
        }
    }

    /** A newer version found at start is downloaded and handed to the installer, readable by it. */
    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        SessionState.account = null;
        File dir = Files.createTempDirectory("update").toFile();
        HttpServer server = ApiServer.start(0, dir, null);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Written after the server starts, because the download URL needs its port. The file
            // name expected below is the last part of the news path d/pos-99.apk.
            Files.writeString(new File(dir, "version.json").toPath(), "[{\"number\":\"99.0\",\"url\":\"" + base + "pos/apk/get\",\"news\":\"d/pos-99.apk\"}]");
            ManagerApp.startupTask.prepare();
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, base);
            ApiConfig.reload();
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // The prompt is looked up under UpdateDialog's class name.
            DialogFragment ask = versionPrompt(welcome);
            ask.getView().findViewById(R.id.btn_ok).performClick();
            Intent install = null;
            // The install intent is started from the application context, so the loop polls the
            // application's shadow. Any started intent that is not ACTION_VIEW is set back to
            // null, and polling goes on.
            for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
                    install = null;
                }
            }
            // The installer is another app: it gets a content Uri it is allowed to read, not a raw file address.
            assertEquals("content", install.getData().getScheme());
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content Uri.
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals("pos-99.apk", new File(install.getData().getPath()).getName());
            // A non-empty file shows that the bytes were actually downloaded, not just that a file
            // was named.
            assertTrue(new File(install.getData().getPath()).length() > 0);
        } finally {
            server.stop(0);
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, ApiConfig.DEFAULT_BASE_URL);
            ApiConfig.reload();
        }
    }

    /** A download that cannot reach its address closes the progress and offers the version again. */
    @Test
    public void aFailedDownloadOffersTheVersionAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        SessionState.account = null;
        File dir = Files.createTempDirectory("updatefail").toFile();
        // Port 1 on the local host has nothing listening, so the download fails at once.
        Files.writeString(new File(dir, "version.json").toPath(), "[{\"number\":\"99.0\",\"url\":\"http://127.0.0.1:1/pos.apk\",\"news\":\"pos-99.apk\"}]");
        HttpServer server = ApiServer.start(0, dir, null);
        try {
            ManagerApp.startupTask.prepare();
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            DialogFragment ask = versionPrompt(welcome);
            ask.getView().findViewById(R.id.btn_ok).performClick();
            // Applies the dismiss and show that follow the failed download before the fragments
            // are looked up.
            welcome.getFragmentManager().executePendingTransactions();
            assertNotNull(versionPrompt(welcome));
            // The download progress, tagged with UpdateDialogFragment's class name, must be gone
            // once the prompt is back.
            assertNull(welcome.getFragmentManager().findFragmentByTag(UpdateDialogFragment.class.getName()));
        } finally {
            server.stop(0);
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, ApiConfig.DEFAULT_BASE_URL);
            ApiConfig.reload();
        }
    }

    /** The version prompt once the welcome screen shows it (null after ten seconds without). */
    private static DialogFragment versionPrompt(WelcomeActivity welcome) throws InterruptedException {
        // Polls for up to ten seconds. Each pass idles the main looper, sleeps 20 ms and runs
        // pending fragment transactions, so that a dialog shown from a callback can be found by
        // its tag.
        DialogFragment ask = null;
        for (long end = System.currentTimeMillis() + 10000; ask == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            welcome.getFragmentManager().executePendingTransactions();
            ask = (DialogFragment) welcome.getFragmentManager().findFragmentByTag(UpdateDialog.class.getName());
        }
        return ask;
    }
}
