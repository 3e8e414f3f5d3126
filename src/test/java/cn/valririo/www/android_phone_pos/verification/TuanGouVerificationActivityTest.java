/*
 * Opens the group-buy verification screen with code TG456 against a local ApiServer. It pumps the
 * main looper until the screen finishes itself, then expects an "unpaid" toast.
 */
package cn.valririo.www.android_phone_pos.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.settings.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class TuanGouVerificationActivityTest {
    @Test
    public void aGroupBuyCodeIsAnsweredUnpaidAndTheScreenCloses() throws Exception {
        HttpServer server = ApiServer.start(0, Files.createTempDirectory("tuangou").toFile(), null);
        try {
            // The port is read back from the started server. ApiConfig.reload must follow
            // putString so the activity uses this URL.
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            // The group-buy code reaches the activity through the "code" extra.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanGouVerificationActivity.class).putExtra("code", "TG456");
            TuanGouVerificationActivity activity = Robolectric.buildActivity(TuanGouVerificationActivity.class, intent).setup().get();
            // This polls for up to 15 s, running due main-looper tasks every 10 ms so the reply's
            // callbacks can close the screen.
            long deadline = System.currentTimeMillis() + 15000;
            while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The loop ends quietly on timeout, so this assertion is what reports a screen that
            // never closed.
            assertTrue(activity.isFinishing());
            assertEquals("unpaid", ShadowToast.getTextOfLatestToast());
        } finally {
            // The server is stopped even if an assertion fails.
            server.stop(0);
        }
    }
}
