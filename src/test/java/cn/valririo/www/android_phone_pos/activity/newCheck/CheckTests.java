package cn.valririo.www.android_phone_pos.activity.newCheck;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Supplier;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.settings.PreferenceStore;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkCashier;

/** What the screen tests share: the API stand-in on a shop's data, and waiting on background work. */
public final class CheckTests {
    private static ValririoAccount account;
    private static CashierData cashier;

    private CheckTests() {
    }

    /** A signed-in shop and cashier (uid 9483), as the screens find them after login; signOut puts back what was there. */
    public static void signIn() {
        account = SessionState.account;
        cashier = SessionState.cashierData;
        SessionState.account = new ValririoAccount("shop", "pw", false);
        SessionState.account.setIndustry("retail");
        SessionState.cashierData = new CashierData(new SdkCashier(9483));
    }

    public static void signOut() {
        SessionState.account = account;
        SessionState.cashierData = cashier;
    }

    /** The stand-in started on the shop's JSON, its data kept in dir/data; the app pointed at it. */
    public static HttpServer server(File dir, String shopJson) throws Exception {
        File shop = new File(dir, "shop.json");
        Files.writeString(shop.toPath(), shopJson);
        HttpServer server = ApiServer.start(0, new File(dir, "data"), shop);
        PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ApiConfig.reload();
        return server;
    }

    /** Runs the main looper until the value is there (ten seconds at most). */
    public static <T> T until(Supplier<T> value) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        T found = value.get();
        while (found == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            found = value.get();
        }
        return found;
    }
}
