/*
 * Sends an online ticket payment through OnlinePayApi to a local ApiServer and waits on the Otto
 * bus for the answer. It then reads what the server kept in payment.json to check how the total
 * and the unit prices were written. The answer is expected to report that the payment was not
 * successful.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.settings.PreferenceStore;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class OnlinePayApiTest {
    /**
     * Collects every ApiRespondData posted while the test is registered, in the order they arrive.
     */
    private final List<ApiRespondData> answers = new ArrayList<>();

    @Subscribe
    public void onAnswer(ApiRespondData data) {
        answers.add(data);
    }

    @Test
    public void aTicketPaidOnlineSendsItsPlainAmountAndUnitPricesAndIsAnsweredUnpaid() throws Exception {
        File data = Files.createTempDirectory("onlinepay").toFile();
        HttpServer server = ApiServer.start(0, data, null);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            SdkProduct cake = new SdkProduct();
            cake.setName("cake");
            cake.setBarcode("6901");
            Product product = new Product(cake, new BigDecimal("3"));
            // The line's amount of 10.00 over a quantity of 3 gives the unit price 3.33 that is
            // checked below.
            product.setAmount(new BigDecimal("10.00"));
            BusProvider.getInstance().register(this);

            // The total is given as 1E+2 on purpose, to check that it is sent in plain form as
            // "100" and not in scientific notation.
            OnlinePayApi.payOnlineByTicket(5, "134567890123456789", new BigDecimal("1E+2"), 13, 0, Collections.singletonList(product), "pay1");
            long deadline = System.currentTimeMillis() + 15000;
            // The main looper is drained on each pass so the bus can deliver the answer; the loop
            // gives up after 15 seconds.
            while (answers.isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            assertEquals("pay1", answers.get(0).getTag());
            assertFalse(answers.get(0).isSuccess());
            String kept = Files.readString(new File(data, "payment.json").toPath());
            assertTrue(kept, kept.contains("\"totalAmount\":\"100\""));
            // 10.00 divided by 3 is 3.333..., written as 3.33 with two decimals.
            assertTrue(kept, kept.contains("\"price\":3.33"));
        } finally {
            // Unregistering and stopping the server in finally keeps the bus and the port from
            // outliving a failed test.
            BusProvider.getInstance().unregister(this);
            server.stop(0);
        }
    }
}
