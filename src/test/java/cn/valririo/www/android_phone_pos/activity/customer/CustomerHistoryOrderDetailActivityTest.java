/*
 * Writes a shop file holding two tickets, starts ApiServer on a free port with it, and points
 * ApiConfig at that port. The history detail screen is opened the way the app opens it, through
 * ActivityNavigator with a customer and a ticket that carries only its sn and userId. The test
 * builds the activity from the started intent and waits for the loaded ticket. It then checks the
 * title, customer, quantity, item rows and payment rows.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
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
import cn.valririo.www.vo.CustomerHistoryResult;
import cn.valririo.www.vo.SdkCustomer;

/** A customer's past ticket, kept by the API stand-in as the checkout uploaded it, opens in full. */
@RunWith(RobolectricTestRunner.class)
public class CustomerHistoryOrderDetailActivityTest {

    @Test
    public void aCustomersUploadedTicketIsShownWithItsItemsAndPayments() throws Exception {
        File dir = Files.createTempDirectory("history").toFile();
        File shop = new File(dir, "shop.json");
        // Format template for one ticket item: name, quantity and sell price, with no attributes.
        String item = "{\"name\":\"%s\",\"quantity\":%s,\"sellPrice\":%s,\"ticketItemAttributes\":[]}";
        // Two tickets with different sns, so a screen that showed the wrong one would fail. S-9401
        // has 2 Tea and 1 Cake and one Cash payment.
        Files.writeString(shop.toPath(), "{\"tickets\":[{\"tickets\":["
                + "{\"uid\":9401001,\"sn\":\"S-OTHER\",\"totalAmount\":1,\"ticketItems\":[],\"sdkTicketpayments\":[]},"
                + "{\"uid\":9401002,\"sn\":\"S-9401\",\"totalAmount\":12,\"datetime\":\"2026-12-17 09:00:00\",\"ticketItems\":["
                + String.format(item, "Tea", 2, 5) + "," + String.format(item, "Cake", 1, 3) + "],"
                + "\"sdkTicketpayments\":[{\"payMethod\":\"Cash\",\"amount\":12}]}]}]}");
        // Port 0 lets the system choose a free port, which is read back from the server's address
        // below.
        HttpServer server = ApiServer.start(0, new File(dir, "data"), shop);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // The URL is stored before reload so the reloaded config points at this server.
            ApiConfig.reload();
            SdkCustomer customer = new SdkCustomer();
            customer.setName("Lee");
            customer.setNumber("N1");
            Activity caller = Robolectric.setupActivity(Activity.class);
            // The ticket passed holds only sn and userId; the items, payments and quantity checked
            // later are those of the server's S-9401 ticket.
            ActivityNavigator.openCustomerHistoryDetail(caller, customer,
                    new Gson().fromJson("{\"sn\":\"S-9401\",\"userId\":7}", CustomerHistoryResult.CustomerHistoryTicket.class));
            Intent intent = shadowOf(caller).getNextStartedActivity();
            CustomerHistoryOrderDetailActivity screen = Robolectric.buildActivity(CustomerHistoryOrderDetailActivity.class, intent).setup().get();

            TextView title = screen.findViewById(R.id.title_tv);
            // Polls for up to 15 seconds, running main-looper work between 10 ms sleeps, until the
            // title shows the loaded sn.
            long deadline = System.currentTimeMillis() + 15000;
            while (!"S-9401".contentEquals(title.getText()) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("S-9401", title.getText().toString());
            // Customer shown as name, slash, number.
            assertEquals("Lee/N1", ((TextView) screen.findViewById(R.id.customer_tv)).getText().toString());
            // 3 is the sum of the item quantities, 2 Tea plus 1 Cake.
            assertEquals("3", ((TextView) screen.findViewById(R.id.qty_tv)).getText().toString());
            // Two item rows and one payment row, matching S-9401.
            assertEquals(2, screen.historyOrderLs.getAdapter().getCount());
            assertEquals(1, screen.paymentsLs.getAdapter().getCount());
        } finally {
            // Stops the server with no delay even if an assertion failed.
            server.stop(0);
        }
    }
}
