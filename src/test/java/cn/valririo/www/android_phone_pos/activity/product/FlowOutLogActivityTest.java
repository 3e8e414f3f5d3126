/*
 * Drives the flow-out log screen against a throwaway local HTTP server. The server answers the
 * page query with three records: two of type 13 and one of type 12 that has no company fields. The
 * test waits for the list to fill and checks that two rows show, with the latest createdDateTime
 * first. It then builds the detail screen from the intent the tap started and checks that screen's
 * store line and product rows.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api2.ApiConfig;
import app.data.SessionState;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkStockFlowDetail;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;

@RunWith(RobolectricTestRunner.class)
public class FlowOutLogActivityTest {

    @Test
    public void listsFlowOutsNewestFirstAndOpensTheTappedOne() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back from getAddress
        // when the base URL is written.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pos/v1/stockFlow/queryStockFlowPagesByStartOfSet", exchange -> {
            CheckTests.answer(exchange, "{\"status\":\"success\",\"result\":["
                    + "{\"stockflowTypeNumber\":13,\"createdDateTime\":\"2026-12-10 09:00:00\",\"toUserCompany\":\"A\",\"nextStockFlowUserCompany\":\"B\",\"items\":[]},"
                    + "{\"stockflowTypeNumber\":12,\"createdDateTime\":\"2026-12-11 09:00:00\"},"
                    + "{\"stockflowTypeNumber\":13,\"createdDateTime\":\"2026-12-12 09:00:00\",\"toUserCompany\":\"C\",\"nextStockFlowUserCompany\":\"D\","
                    + "\"items\":[{\"productUid\":7,\"productName\":\"Tea\",\"barcode\":\"69\",\"updateStock\":2,\"buyPrice\":1}]}]}");
        });
        server.start();
        try {
            SessionState.sdkUser = new SdkUser();
            // The base URL is stored and reloaded before the activity is set up, so the screen's
            // first request can reach this server.
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            FlowOutLogActivity activity = Robolectric.setupActivity(FlowOutLogActivity.class);
            ListView list = activity.findViewById(R.id.log_lv);
            long deadline = System.currentTimeMillis() + 15000;
            // Polls until the adapter appears or 15 seconds pass. Each idleFor moves the main
            // looper's clock on 60 ms so due and delayed tasks run, and the short sleep leaves
            // time for the request thread. On timeout the adapter stays null and the count below
            // fails.
            while (list.getAdapter() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
                Thread.sleep(10);
            }
            // The type-12 record without an upstream flow is dropped.
            assertEquals(2, list.getAdapter().getCount());
            // Position 0 must hold the third record of the reply, the newest one.
            list.performItemClick(list, 0, 0);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            SdkStockFlowDetail detail = (SdkStockFlowDetail) opened.getSerializableExtra("sdkStockFlowDetail");
            assertEquals("2026-12-12 09:00:00", detail.getCreatedDateTime());

            FlowOutLogDetailActivity shown = Robolectric.buildActivity(FlowOutLogDetailActivity.class, opened).setup().get();
            // The tapped record's toUserCompany C and nextStockFlowUserCompany D read "C ~ D", and
            // its single item gives one product row.
            assertEquals("C ~ D", ((TextView) shown.findViewById(R.id.store_tv)).getText().toString());
            assertEquals(1, ((ListView) shown.findViewById(R.id.product_lv)).getAdapter().getCount());
        } finally {
            server.stop(0);
        }
    }
}
