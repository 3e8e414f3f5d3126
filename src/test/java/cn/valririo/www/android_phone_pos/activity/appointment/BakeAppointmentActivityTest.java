/*
 * Runs the appointment list screen against a local ApiServer seeded from a shop file that holds
 * one appointment. The screen is opened through the intent ActivityNavigator starts. The test
 * polls until the list fills, checks the appointment number on a row, then checks the intent that
 * tapping the row starts.
 */
package cn.valririo.www.android_phone_pos.activity.appointment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.navigation.ActivityNavigator;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Appointment;

/** The appointments the server holds are listed; a tapped one opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class BakeAppointmentActivityTest {

    @Test
    public void theServersAppointmentsAreListedAndATappedOneOpensItsDetail() throws Exception {
        // A fresh temporary directory holds the seed file and the server's data directory, so the
        // run does not see data from other runs.
        File dir = Files.createTempDirectory("bake").toFile();
        File shop = new File(dir, "shop.json");
        Files.writeString(shop.toPath(), "{\"appointments\":[{\"uid\":4401,\"sysAppointmentNo\":\"A-4401\",\"status\":0,"
                + "\"customerName\":\"Ann\",\"prepayAount\":5,\"restAmount\":15,\"createdDatetime\":\"2026-12-17 09:00:00\"}]}");
        // Port 0 lets the system pick a free port, and the real one is read back from the server
        // address below.
        HttpServer server = ApiServer.start(0, new File(dir, "data"), shop);
        try {
            // The base URL points the API client at this server. reload() makes ApiConfig take up
            // the newly stored value.
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            // The screen is built from the intent the navigator started, so it receives whatever
            // extras the navigator adds.
            Activity caller = Robolectric.setupActivity(Activity.class);
            ActivityNavigator.openBakeAppointment(caller);
            BakeAppointmentActivity screen = Robolectric.buildActivity(BakeAppointmentActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            RecyclerView list = screen.findViewById(R.id.orderRv);
            // Polls for up to 10 seconds, idling the main looper so callbacks posted by the
            // request can run. The single seeded appointment fills two adapter items, and the
            // number is read from position 1.
            for (long end = System.currentTimeMillis() + 10000; (list.getAdapter() == null || list.getAdapter().getItemCount() < 2)
                    && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                // The short sleep gives the server thread time to answer between idles.
                Thread.sleep(20);
            }
            RecyclerView.ViewHolder summary = list.findViewHolderForAdapterPosition(1);
            assertEquals("A-4401", ((TextView) summary.itemView.findViewById(R.id.order_no_tv)).getText().toString());
            // The tap must start the detail screen carrying the tapped appointment as a
            // Serializable under the "APPOINTMENT" extra.
            summary.itemView.performClick();
            Intent detail = shadowOf(screen).getNextStartedActivity();
            assertEquals(BakeAppointmentDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("A-4401", ((Appointment) detail.getSerializableExtra("APPOINTMENT")).getSysAppointmentNo());
        } finally {
            // Stopped in finally with no delay, so a failed assertion does not leave the server
            // running.
            server.stop(0);
        }
    }
}
