/*
 * Tests two pass-product screens. The first test builds three passes: one past its expiry date,
 * one with no uses left and no date, and one still valid. It expects the list opened with type 0
 * to show only the expired one, with the expired label. A row click must then open the usage
 * screen with that pass's uid. The second test serves two usage records from a JSON file through a
 * local API server and saves one cashier locally. It expects the usage screen to list only the
 * record for the requested pass, with the cashier's name looked up from that record's cashier uid.
 */
package cn.valririo.www.android_phone_pos.activity.customer.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.db.CashierDao;
import app.settings.PreferenceStore;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.vo.SdkCashier;

@RunWith(RobolectricTestRunner.class)
public class CustomerPassProductTest {

    /**
     * Wraps a pass in a CheckedPassProduct. Total times is fixed at 10, so the passes differ only
     * in uses left, expiry date and uid, which are the fields the list filters on.
     */
    private static CheckedPassProduct pass(String name, int left, String expireDate, long uid) {
        PassProduct pp = new PassProduct();
        pp.setDescription(name);
        pp.setAvailableTimes(left);
        pp.setTimes(10);
        pp.setExpireDate(expireDate);
        pp.setCustomerPassProductUid(uid);
        CheckedPassProduct cpp = new CheckedPassProduct();
        cpp.setPassProduct(pp);
        return cpp;
    }

    /**
     * Asks the adapter for the view of row 0 directly, with no convert view, so the row text is
     * read without layout or scrolling. Only the first row is ever checked.
     */
    private static String rowText(ListView lv, int id) {
        View row = lv.getAdapter().getView(0, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void expiredListShowsOnlyExpiredPassesAndOpensTheirUsage() {
        ArrayList<CheckedPassProduct> passes = new ArrayList<>();
        passes.add(pass("Old", 3, "2000-01-01", 11));
        // With 0 uses left and no expiry date, this pass is neither expired nor usable. Like
        // "Good", it must be left out for the count to be 1.
        passes.add(pass("Spent", 0, null, 12));
        passes.add(pass("Good", 3, "2999-01-01", 13));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerPassProductExpiredOrUsedActivity.class)
                .putExtra("passProducts", passes).putExtra("passProductsType", 0);
        CustomerPassProductExpiredOrUsedActivity activity = Robolectric.buildActivity(CustomerPassProductExpiredOrUsedActivity.class, intent).setup().get();
        ListView lv = activity.findViewById(R.id.pass_product_lv);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Old", rowText(lv, R.id.name_tv));
        assertEquals(activity.getString(R.string.expired_str), rowText(lv, R.id.action_tv));

        // Clicks position 0 with a null view, which the list's item click listener receives as the
        // first row.
        lv.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerPassProductUsageActivity.class.getName(), next.getComponent().getClassName());
        // Under the same key as the list extra above, the usage screen gets only the pass's
        // customerPassProductUid, boxed as a Long.
        assertEquals(11L, next.getSerializableExtra("passProducts"));
    }

    @Test
    public void usageListsThePassUsesFromTheApiWithCashierNames() throws Exception {
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(3);
        cashier.setName("Anna");
        // Cashier uid 3 matches the first usage record's cashierUid, so that row shows this
        // cashier's name.
        CashierDao.getInstance().save(cashier);
        File dir = Files.createTempDirectory("pass").toFile();
        File shop = new File(dir, "shop.json");
        // The two records belong to passes 5 and 6. The screen is asked for pass 5, so exactly one
        // row is expected.
        Files.writeString(shop.toPath(), "{\"passProduct\":[{\"customerPassProductUid\":5,\"costDate\":\"2026-01-02 10:00\",\"useTime\":2,\"cashierUid\":3},"
                + "{\"customerPassProductUid\":6,\"costDate\":\"2026-01-03 10:00\",\"useTime\":1}]}");
        // The server is given a data subdirectory and the shop file written above.
        HttpServer server = ApiServer.start(0, new File(dir, "data"), shop);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerPassProductUsageActivity.class).putExtra("passProducts", 5L);
            CustomerPassProductUsageActivity activity = Robolectric.buildActivity(CustomerPassProductUsageActivity.class, intent).setup().get();
            ListView lv = activity.findViewById(R.id.usage_lv);
            long deadline = System.currentTimeMillis() + 15000;
            // The adapter stays null until the usage response has been handled. The loop drains
            // the main looper until then, for at most 15 seconds.
            while (lv.getAdapter() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(1, lv.getAdapter().getCount());
            assertEquals("2026-01-02 10:00", rowText(lv, R.id.use_datetime_tv));
            assertEquals("Anna", rowText(lv, R.id.cashier_tv));
        } finally {
            server.stop(0);
        }
    }
}
