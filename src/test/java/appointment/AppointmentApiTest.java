/*
 * Starts the local API server with a shop file holding two customers, points the base URL at it,
 * and queries the customer with number C2. The callback collects the answer. A polling loop drives
 * the main looper until the answer arrives, and the test then checks success, request type 7 and
 * that only Bo matched. The server is stopped in the finally block.
 */
package appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.callback.ApiCallback;
import app.settings.PreferenceStore;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.SdkCustomerSearch;

@RunWith(RobolectricTestRunner.class)
public class AppointmentApiTest {
    @Test
    public void customerIsFoundByItsNumberAndTheAnswerCarriesTheRequestType() throws Exception {
        File shop = Files.createTempFile("shop", ".json").toFile();
        // Two customers are written so that filtering shows: asking for C2 must return Bo alone.
        Files.writeString(shop.toPath(), "{\"customer\":[{\"uid\":1,\"number\":\"C1\",\"name\":\"Ann\"},{\"uid\":2,\"number\":\"C2\",\"name\":\"Bo\"}]}");
        HttpServer server = ApiServer.start(0, Files.createTempDirectory("appointment").toFile(), shop);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            final List<ApiRespondData> answers = new ArrayList<>();
            AppointmentApi.queryCustomerByNumber(RuntimeEnvironment.getApplication(), "C2", new ApiCallback() {
                @Override
                public void success(ApiRespondData response) {
                    answers.add(response);
                }

                @Override
                public void error(ApiRespondData response) {
                    answers.add(response);
                }
            });
            // Robolectric's main looper does not run on its own, so each round idles it to deliver
            // any posted callback. After 15 seconds the loop stops and get(0) fails on the empty
            // list.
            long deadline = System.currentTimeMillis() + 15000;
            while (answers.isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(answers.get(0).isSuccess());
            // The answer is expected to carry request type 7 for this query.
            assertEquals(7, answers.get(0).getRequestType());
            SdkCustomerSearch search = (SdkCustomerSearch) answers.get(0).getResult();
            assertEquals(1, search.getSdkCustomers().size());
            assertEquals("Bo", search.getSdkCustomers().get(0).getName());
        } finally {
            server.stop(0);
        }
    }
}
