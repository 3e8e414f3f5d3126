/*
 * Checks ApiServer, which answers POS API paths over HTTP from a data directory and a shop file.
 * Each test gets a new server on a free port with a fresh temporary directory, and post sends a
 * body and parses the reply as a JSON object. The ticket test restarts the server on the same
 * directory with no shop file, which shows that an uploaded ticket is still there after a restart.
 */
package apiserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cn.valririo.www.util.CryptoUtil;

public class ApiServerTest {
    private HttpServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        data = Files.createTempDirectory("api-data").toFile();
        // Port 0 lets the system pick a free port, and post reads that port from getAddress.
        server = ApiServer.start(0, data, new File("stubs/apiserver/shop.json"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/" + path).openConnection();
        c.setConnectTimeout(3000);
        c.setReadTimeout(3000);
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection.getInputStream throws for an HTTP error status, so the wrong-password
        // reply must also arrive with a success status for its errorCode to be read.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void keepsAnUploadedTicketAndAnswersItBack() throws Exception {
        post("pos/v1/ticket/add", "{\"tickets\":[{\"uid\":7,\"sn\":\"T7\",\"totalAmount\":4.5}]}");
        // The field is set to the new server, so tearDown stops the second server and not the
        // stopped first one.
        server.stop(0);
        server = ApiServer.start(0, data, null);
        JsonObject found = post("pos/v1/ticket/queryTicketDetails", "{\"ticketUid\":7}");
        assertEquals("T7", found.getAsJsonObject("result").get("sn").getAsString());
    }

    @Test
    public void signInChecksThePassword() throws Exception {
        String json = "{\"account\":\"demo\",\"terminalType\":200}";
        // The sign-in body is the JSON encrypted with a password, and the same JSON encrypted with
        // "wrong" must return errorCode 1032.
        assertEquals("success", post("auth/user/signin/?account=demo", CryptoUtil.encrypt(json, "demo123")).get("status").getAsString());
        assertEquals(1032, post("auth/user/signin/?account=demo", CryptoUtil.encrypt(json, "wrong")).get("errorCode").getAsInt());
    }
}
