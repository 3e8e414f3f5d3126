package cn.valririo.www.http.faceDetect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.callback.ApiCallback;
import app.settings.PreferenceStore;
import cn.valririo.www.http.vo.ApiRespondData;

@RunWith(RobolectricTestRunner.class)
public class ValririoFaceApiTest {

    @Test
    public void identifyGoesToTheSetFaceServiceAndTakesAGoodCandidate() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> path = new AtomicReference<>();
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            byte[] bytes = "{\"status\":\"success\",\"result\":{\"candidates\":[{\"person_id\":\"42\",\"confidence\":91}]}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        AtomicReference<String> outcome = new AtomicReference<>();
        try {
            PreferenceStore.putString("faceApiUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            FaceController.group_ids = Collections.singletonList("7");
            ValririoFaceApi.faceIndentify(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null, new ApiCallback() {
                @Override
                public void success(ApiRespondData response) {
                    outcome.set("success");
                }

                @Override
                public void error(ApiRespondData response) {
                    outcome.set("error");
                }
            });
            long deadline = System.currentTimeMillis() + 15000;
            while (outcome.get() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            server.stop(0);
            FaceController.group_ids = new ArrayList<>();
        }
        assertEquals("/face/identify", path.get());
        assertEquals("success", outcome.get());
    }
}
