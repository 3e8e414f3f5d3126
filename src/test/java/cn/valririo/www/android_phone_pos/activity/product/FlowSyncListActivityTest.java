/*
 * Tests the stock-flow list screen against the local API server, and each case starts from a flow
 * table that start empties. The first case saves two local type-13 flows, one of which the
 * server's shop data marks confirmed. It waits until that flow is deleted locally while the other
 * stays listed. The second case runs the history sync through the popup menu and warning dialog,
 * then waits until the server's type-12 flow and its single item are stored.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.db.FlowDao;
import app.db.ProductCheckDao;
import app.navigation.ActivityNavigator;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;

/** The stock flow list: flows the server confirmed leave the list; the history sync stores the server's flows. */
@RunWith(RobolectricTestRunner.class)
public class FlowSyncListActivityTest {

    @After
    public void tearDown() {
        // Deletes the uids these tests can leave behind, whether a test passed or not.
        for (long uid : new long[]{9402001L, 9402002L, 9402011L}) {
            FlowDao.getInstance().delete(uid);
        }
    }

    @Test
    public void aFlowTheServerConfirmedLeavesTheList() throws Exception {
        // The server marks 9402001 confirmed and 9402002 not, so only the first must leave.
        HttpServer server = start("{\"stockFlows\":[{\"syncUid\":9402001,\"confirmed\":1},{\"syncUid\":9402002,\"confirmed\":0}]}");
        try {
            save(9402001L);
            save(9402002L);
            FlowSyncListActivity screen = open();
            // Waits up to 30 seconds for the confirmed flow's local record to go; the assert after
            // it fails if the wait timed out.
            await(() -> FlowDao.getInstance().query("uid=?", new String[]{"9402001"}).isEmpty());
            assertTrue(FlowDao.getInstance().query("uid=?", new String[]{"9402001"}).isEmpty());
            ListView list = screen.findViewById(R.id.order_ls);
            boolean shown = false;
            // The unconfirmed flow must still be among the list's rows, at any position.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                shown |= ((SdkSync) list.getAdapter().getItem(i)).getUid() == 9402002L;
            }
            assertTrue(shown);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theHistorySyncStoresTheServersFlows() throws Exception {
        HttpServer server = start("{\"notify\":[{\"id\":5,\"syncId\":1,\"syncUid\":9402011,\"operatorUserId\":3,\"stockflowTypeNumber\":12,"
                + "\"createdDateTime\":\"2026-12-17 08:00:00\",\"toUserId\":3,\"nextStockFlowUserId\":0,\"user\":{},\"fromStockFlowUser\":{\"id\":3},"
                + "\"stockFlowItems\":[{\"productUid\":9402012,\"barcode\":\"9402012\",\"productName\":\"Rice\",\"updateStock\":4}]}]}");
        try {
            SessionState.sdkUser = new SdkUser();
            FlowSyncListActivity screen = open();
            screen.findViewById(R.id.right_iv).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.flow_sync_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment warning = (DialogFragment) screen.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
            // The guard is reset just before the OK click, which comes straight after the popup
            // button's click with no pause between them.
            ClickUtil.resetGuard();
            warning.getDialog().findViewById(R.id.ok_btn).performClick();

            await(() -> !FlowDao.getInstance().query("uid=?", new String[]{"9402011"}).isEmpty());
            // The stored flow keeps the server's stockflowTypeNumber 12, and its one
            // stockFlowItems entry becomes one check line under syncUid 9402011.
            assertEquals(Integer.valueOf(12), FlowDao.getInstance().query("uid=?", new String[]{"9402011"}).get(0).getSyncTypeNumber());
            assertEquals(1, ProductCheckDao.getInstance().queryAllCks("syncUid=?", new String[]{"9402011"}).size());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Writes shopJson as the server's shop data in a fresh temp dir and starts the server on a
     * system-chosen port. It then clears every stored flow, points the base URL at the server,
     * reloads the config and puts a session account in place. The caller stops the returned
     * server.
     */
    private static HttpServer start(String shopJson) throws Exception {
        File dir = Files.createTempDirectory("flowsync").toFile();
        File shop = new File(dir, "shop.json");
        Files.writeString(shop.toPath(), shopJson);
        HttpServer server = ApiServer.start(0, new File(dir, "data"), shop);
        ButterKnifeClicks.enable();
        // The list shows every stored flow: it starts from this test's flows alone.
        for (SdkSync sync : FlowDao.getInstance().query(null, null)) {
            FlowDao.getInstance().delete(sync.getUid());
        }
        PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ApiConfig.reload();
        SessionState.account = new ValririoAccount("shop", "pw", true);
        return server;
    }

    private static void save(long uid) {
        SdkSync sync = new SdkSync();
        sync.setUid(uid);
        sync.setSyncTypeNumber(13);
        sync.setDatetime("2026-12-17 08:00:00");
        sync.setFromSdkUser(new SdkUser());
        sync.setToSdkUser(new SdkUser());
        FlowDao.getInstance().saveSync(sync);
    }

    /**
     * Starts the list through ActivityNavigator and builds it from that intent. It then idles the
     * main looper for about 300 ms, since the condition never holds, so the first load can begin
     * before the test reads the screen.
     */
    private static FlowSyncListActivity open() throws InterruptedException {
        Activity caller = Robolectric.setupActivity(Activity.class);
        ActivityNavigator.openFlowSyncList(caller);
        FlowSyncListActivity screen = Robolectric.buildActivity(FlowSyncListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        await(() -> false, 300);
        return screen;
    }

    /**
     * Waits up to 30 seconds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        await(done, 30000);
    }

    /**
     * Polls done between main-looper idles and 10 ms sleeps until it holds or millis pass. It
     * returns without error on timeout, so the check after it decides.
     */
    private static void await(BooleanSupplier done, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
