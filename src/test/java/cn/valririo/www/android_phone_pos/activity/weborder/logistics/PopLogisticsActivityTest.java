/*
 * Checks that the logistics pop-up sends the courier chosen from its list and the typed tracking
 * number for a web order. A local HttpServer records each request's URI and body and answers
 * success, and the API base URL is pointed at it. The activity is built with an order carrying one
 * item. The test then drives the edit page and the courier list, taps submit, and polls the main
 * looper until the activity finishes before checking the result code and the recorded request.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import api2.ApiConfig;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;

@RunWith(RobolectricTestRunner.class)
public class PopLogisticsActivityTest {

    @Test
    public void chosenCourierAndTrackingNoAreSentForTheOrder() throws Exception {
        // Each request's URI is appended, followed by its body, from the server's handler thread;
        // the assertions read this only after the activity has finished.
        StringBuilder sent = new StringBuilder();
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            sent.append(exchange.getRequestURI()).append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            CheckTests.answer(exchange, "{\"status\":\"success\",\"result\":1}");
        });
        server.start();
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // Reloading makes the API use the base URL just stored, so requests go to the local
            // server.
            ApiConfig.reload();
            ProductOrderAndItems order = new ProductOrderAndItems();
            order.setOrderNo("W100");
            Item item = new Item();
            item.setId(9);
            order.setOrderItems(Collections.singletonList(item));
            PopLogisticsActivity activity = Robolectric.buildActivity(PopLogisticsActivity.class,
                    new Intent().putExtra("args_order", order)).setup().get();

            // The fragment tagged "page:1" is the edit page, whose children are used by index: 0
            // opens the courier list, 1 is the tracking number field and 2 submits.
            ViewGroup edit = (ViewGroup) activity.getFragmentManager().findFragmentByTag("page:1").getView();
            edit.getChildAt(0).performClick();
            ListView companies = (ListView) activity.getFragmentManager().findFragmentByTag("page:0").getView();
            // Position 1 in the list of the fragment tagged "page:0" must be the courier whose
            // request value contains "zhongtong", as the last assertion expects.
            companies.performItemClick(null, 1, 1);
            activity.findViewById(R.id.back_btn).performClick();
            ((EditText) edit.getChildAt(1)).setText("ZT123");
            edit.getChildAt(2).performClick();

            // Waits up to 15 seconds, idling the main looper so callbacks posted from the network
            // reply run, and sleeping so the server thread can work.
            long deadline = System.currentTimeMillis() + 15000;
            while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(sent.toString(), sent.toString().contains("addOrderShipmentInfo"));
            assertTrue(sent.toString(), sent.toString().contains("zhongtong") && sent.toString().contains("ZT123") && sent.toString().contains("W100"));
        } finally {
            // stop(0) frees the port at once, without waiting for exchanges still open.
            server.stop(0);
        }
    }
}
