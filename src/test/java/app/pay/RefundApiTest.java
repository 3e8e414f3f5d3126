/*
 * Sends two ticket refunds through RefundApi to a local ApiServer. Orders W94901 and W94902 are
 * stored with different payType values, and only the refund for W94901 is expected to name its web
 * order in the request the server keeps. Both refunds are answered on the Otto bus, and the first
 * is expected to report no success.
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
import java.util.List;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.db.DatabaseHelper;
import app.settings.PreferenceStore;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;

@RunWith(RobolectricTestRunner.class)
public class RefundApiTest {
    private final List<ApiRespondData> answers = new ArrayList<>();

    @Subscribe
    public void onAnswer(ApiRespondData data) {
        answers.add(data);
    }

    @Test
    public void aTicketRefundNamesTheWebOrderOnlyWhenItWasPaidOnlineAndIsAnsweredUnpaid() throws Exception {
        File data = Files.createTempDirectory("refund").toFile();
        HttpServer server = ApiServer.start(0, data, null);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            // The two orders differ only in payType, 2 for W94901 and 1 for W94902; that
            // difference decides whether the refund names the web order.
            DatabaseHelper.getDatabase().execSQL("INSERT INTO productOrder (orderNo, payType) VALUES ('W94901', 2)");
            DatabaseHelper.getDatabase().execSQL("INSERT INTO productOrder (orderNo, payType) VALUES ('W94902', 1)");
            BusProvider.getInstance().register(this);
            // The tags refund1 and refund2 tell the two answers apart.
            RefundApi.refundTicketPayment(BigDecimal.TEN, 11, 3, "W94901", "refund1");
            RefundApi.refundTicketPayment(BigDecimal.ONE, 12, 3, "W94902", "refund2");
            long deadline = System.currentTimeMillis() + 15000;
            // The loop waits for both answers, draining the main looper so the bus can deliver
            // them, and stops after 15 seconds.
            while (answers.size() < 2 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(2, answers.size());
            assertFalse(answers.get(0).isSuccess());
            String kept = Files.readString(new File(data, "payment.json").toPath());
            // W94901 must appear as webOrderNo, and W94902 must not appear anywhere in the kept
            // payment data.
            assertTrue(kept.contains("\"webOrderNo\":\"W94901\""));
            assertFalse(kept.contains("W94902"));
        } finally {
            // Unregistering and stopping the server in finally keeps the bus subscription and the
            // port from outliving a failed test.
            BusProvider.getInstance().unregister(this);
            server.stop(0);
        }
    }
}
