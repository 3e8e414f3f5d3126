/*
 * Checks the flow-in history list against ApiServer, a local server started from a shop.json file
 * that holds two stock flows. The test writes the file, starts the server on a free port, points
 * the base URL at it and reloads. It then pumps the main looper until the recycler holds both
 * flows and a footer. It checks the order of the rows, the company line, the item count and
 * quantity total, the hidden remark, and that tapping a row opens the detail with that flow.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkStockFlowDetail;
import cn.valririo.www.vo.SdkUser;

@RunWith(RobolectricTestRunner.class)
public class FlowInHistoryActivityTest {

    @Test
    public void listsTheSavedFlowsNewestFirstWithTheirTotalsAndOpensOne() throws Exception {
        File data = Files.createTempDirectory("flowin").toFile();
        File shop = new File(data, "shop.json");
        // IN1 has two items of 2 and 3.5 pieces, is confirmed and has no remarks; IN2 is dated
        // later, unconfirmed, carries a remark and has no items.
        Files.writeString(shop.toPath(), "{\"stockflow\":["
                + "{\"orderNumber\":\"IN1\",\"operatorUserCompany\":\"Depot\",\"toUserCompany\":\"Shop\",\"createdDateTime\":\"2026-12-01 09:00:00\","
                + "\"confirmed\":1,\"items\":[{\"updateStock\":2},{\"updateStock\":3.5}]},"
                + "{\"orderNumber\":\"IN2\",\"operatorUserCompany\":\"Depot\",\"toUserCompany\":\"Shop\",\"createdDateTime\":\"2026-12-05 09:00:00\","
                + "\"confirmed\":0,\"remarks\":\"late\",\"items\":[]}]}");
        // Port 0 takes a free port; the server keeps its files in an api folder beside shop.json.
        HttpServer server = ApiServer.start(0, new File(data, "api"), shop);
        try {
            // The screen is created with an empty SdkUser in the session.
            SessionState.sdkUser = new SdkUser();
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            FlowInHistoryActivity activity = Robolectric.setupActivity(FlowInHistoryActivity.class);
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            long deadline = System.currentTimeMillis() + 15000;
            // Three items means both flows plus the footer. Each round advances looper time by 60
            // ms, so delayed posts also run, and the loop gives up after 15 seconds.
            while (list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
                Thread.sleep(10);
            }
            // Two flows and the footer; the newer one first.
            assertEquals(3, list.getAdapter().getItemCount());
            View first = list.findViewHolderForAdapterPosition(0).itemView;
            View second = list.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("IN2", ((TextView) first.findViewById(R.id.order_no_tv)).getText().toString());
            // The second row is IN1; its company line joins the sender and the receiver with an
            // arrow.
            assertEquals("Depot → Shop", ((TextView) second.findViewById(R.id.company_tv)).getText().toString());
            assertTrue(((TextView) second.findViewById(R.id.time_cnt_tv)).getText().toString()
                    .endsWith(activity.getString(R.string.flow_detail_total_cnt, 2, "5.5")));
            // IN1 has no remarks, so its remark row is GONE, not just left empty.
            assertEquals(View.GONE, second.findViewById(R.id.remark_ll).getVisibility());

            first.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(FlowInHistoryDetailActivity.class.getName(), opened.getComponent().getClassName());
            // The detail receives the whole flow under the extra key "product".
            assertEquals("IN2", ((SdkStockFlowDetail) opened.getSerializableExtra("product")).getOrderNumber());
        } finally {
            server.stop(0);
        }
    }
}
