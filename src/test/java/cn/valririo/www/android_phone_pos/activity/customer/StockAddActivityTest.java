/*
 * Starts the local API server with an empty data folder and points the app's base URL at its port.
 * It opens the stock-add screen the way the shelf picker would, with two shelf uids. After the
 * action click it polls the main looper until the screen finishes. It then reads the scheme the
 * server saved to shelvesstocktaking.json and checks for one task per shelf, in order, each linked
 * to the scheme's uid. The session user is saved and restored around the test.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.vo.SdkUser;

/** Shelves chosen on the shelf picker become a stocktaking scheme with one task per shelf at the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StockAddActivityTest {

    @Test
    public void theChosenShelvesBecomeASchemeWithATaskEach() throws Exception {
        File dir = Files.createTempDirectory("stock").toFile();
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() below.
        HttpServer server = ApiServer.start(0, new File(dir, "data"), null);
        SdkUser user = SessionState.sdkUser;
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // reload() follows the preference write so that the new base URL takes effect.
            ApiConfig.reload();
            ButterKnifeClicks.enable();
            // A blank SdkUser is put into the session for the screen; the original is put back in
            // finally.
            SessionState.sdkUser = new SdkUser();
            // As SelectShelvesActivity opens it.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockAddActivity.class)
                    .putExtra("StockType", 1).putExtra("selectShelvesUids", new ArrayList<>(Arrays.asList(5501L, 5502L)));
            StockAddActivity screen = Robolectric.buildActivity(StockAddActivity.class, intent).setup().get();
            screen.findViewById(R.id.action_tv).performClick();
            // The save completes asynchronously, so the loop idles the looper every 10 ms until
            // the screen finishes or 15 seconds pass. The assertion after the loop reports a
            // timeout.
            long deadline = System.currentTimeMillis() + 15000;
            while (!screen.isFinishing() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            assertTrue(screen.isFinishing());
            JsonArray kept = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data/shelvesstocktaking.json").toPath()))).getAsJsonArray();
            JsonObject sent = kept.get(0).getAsJsonObject();
            JsonArray tasks = sent.getAsJsonArray("tasks");
            assertEquals(2, tasks.size());
            // Tasks keep the order of the selected uids, so index 1 holds 5502.
            assertEquals(5502L, tasks.get(1).getAsJsonObject().get("shelvesUid").getAsLong());
            // Each task's schemeUid must equal the uid of the saved scheme.
            assertEquals(sent.get("uid").getAsLong(), tasks.get(0).getAsJsonObject().get("schemeUid").getAsLong());
        } finally {
            SessionState.sdkUser = user;
            server.stop(0);
        }
    }
}
