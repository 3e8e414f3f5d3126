/*
 * Runs the version check against a local server whose shop.json lists one offered version, and
 * records the version passed to the callback. A plain offer of 9.1.0 must reach the callback; the
 * same offer tied by choosableNumber to another client version must not. The wait lasts only 3
 * seconds, so a callback that never runs leaves found null, which the second test reads as not
 * offered.
 */
package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.settings.PreferenceStore;
import cn.valririo.www.vo.SdkVersion;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {
    private HttpServer server;
    private SdkVersion found;

    /**
     * Runs after each test, so the server started in check is stopped even when an assertion
     * fails.
     */
    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The client (version name 3.0.2) asks the API stand-in, which offers the version of the shop file. */
    private void check(String version) throws Exception {
        File data = Files.createTempDirectory("version").toFile();
        File shop = new File(data, "shop.json");
        // The given JSON becomes the single entry of the version array in the shop file the server
        // reads.
        Files.write(shop.toPath(), ("{\"version\":[" + version + "]}").getBytes(StandardCharsets.UTF_8));
        server = ApiServer.start(0, data, shop);
        PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ApiConfig.reload();
        // checkVersion takes an activity, so Robolectric builds a plain one and runs it through
        // setup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VersionChecker.Companion.getInstance().checkVersion(activity, false, false, sdkVersion -> found = sdkVersion);
        // Idles the main looper every 10 ms so the callback can run, and gives up after 3 seconds.
        for (long end = System.currentTimeMillis() + 3000; found == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aNewerVersionWithItsDownloadIsOffered() throws Exception {
        check("{\"number\":\"9.1.0\",\"url\":\"http://127.0.0.1/pos.apk\"}");
        assertEquals("9.1.0", found.getNumber());
    }

    @Test
    public void anUpdateForAnotherClientVersionIsNotOffered() throws Exception {
        // choosableNumber 9.0.9 is not the client's version name, so the offer is skipped and
        // found stays null.
        check("{\"number\":\"9.1.0\",\"url\":\"http://127.0.0.1/pos.apk\",\"choosableNumber\":\"9.0.9\"}");
        assertNull(found);
    }
}
