/*
 * Exercises the stock-flow detail screen against the local API server in two scenarios. The first
 * stores a type-13 flow with one check line and confirms it through the check pop-up. It then
 * waits until the stored record is marked sent, reads the body the server wrote, and reopens the
 * flow to see its row and total. The second brings a flow from the server through the list
 * screen's history sync, opens it, edits one line's count on the product pop-up and checks the
 * summary amount.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.CurrencySymbols;
import app.data.SessionState;
import app.db.FlowDao;
import app.db.ProductCheckDao;
import app.navigation.ActivityNavigator;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;

@RunWith(RobolectricTestRunner.class)
public class FlowSyncDetialActivityTest {

    @Test
    public void confirmingAFlowOutSendsItToTheServerMarksItSentAndItReopens() throws Exception {
        File dir = Files.createTempDirectory("flow").toFile();
        File shop = new File(dir, "shop.json");
        // The server's shop data knows this flow by syncUid 880801 with confirmed 0. The local
        // SdkSync and its check line use the same uid, so all three describe one flow.
        Files.writeString(shop.toPath(), "{\"stockFlows\":[{\"uid\":1,\"syncUid\":880801,\"confirmed\":0}]}");
        HttpServer server = ApiServer.start(0, new File(dir, "data"), shop);
        try {
            ButterKnifeClicks.enable();
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            SessionState.account = new ValririoAccount("shop", "pw", true);
            SessionState.account.setValririoTocken(new ValririoTocken());
            SessionState.account.getValririoTocken().setAccessToken("t");
            SessionState.cashierData = new CashierData(new SdkCashier(8808L));
            SdkProduct product = new SdkProduct(880802L);
            product.setName("Flour");
            // The line for product 880802 belongs to flow 880801 and carries 6, the count the
            // reopened screen must total.
            SdkProductCK ck = new SdkProductCK(product, 880801L);
            ck.setUpdateStock(new BigDecimal(6));
            ck.setGiftQuantity(BigDecimal.ZERO);
            ProductCheckDao.getInstance().insertCk(ck);
            SdkSync sync = new SdkSync();
            sync.setUid(880801L);
            sync.setSyncTypeNumber(13);
            sync.setDatetime("2026-12-17 08:00:00");
            sync.setFromSdkUser(new SdkUser());
            FlowDao.getInstance().saveSync(sync);

            Activity caller = Robolectric.setupActivity(Activity.class);
            // Building the screen from the intent the navigator started checks that the navigator
            // passes along the sync the screen reads.
            ActivityNavigator.openFlowSyncDetail(caller, sync);
            Intent opened = shadowOf(caller).getNextStartedActivity();
            ActivityController<FlowSyncDetialActivity> controller = Robolectric.buildActivity(FlowSyncDetialActivity.class, opened).setup();
            FlowSyncDetialActivity screen = controller.get();
            // The condition never holds, so this only runs the main looper for about 300 ms,
            // letting start-up work settle before the click.
            await(() -> false, 300);
            screen.findViewById(R.id.next_btn).performClick();
            Intent check = shadowOf(screen).getNextStartedActivity();
            assertEquals(PopFlowSyncCheckActivity.class.getName(), check.getComponent().getClassName());
            // Hands RESULT_OK from the check pop-up back to the detail screen, as if the flow were
            // confirmed there.
            shadowOf(screen).receiveResult(check, Activity.RESULT_OK, new Intent());

            File sent = new File(dir, "data/update.json");
            // Waits up to 10 seconds for the stored record's hasSent to reach 1; on timeout the
            // assertions below report the failure.
            await(() -> FlowDao.getInstance().query("uid=?", new String[]{"880801"}).get(0).getHasSent() == 1, 10000);
            SdkSync saved = FlowDao.getInstance().query("uid=?", new String[]{"880801"}).get(0);
            assertEquals(1, saved.getConfirmed());
            String body = Files.readString(sent.toPath());
            // The body written to data/update.json must carry the confirmed flag and the product
            // uid 880802, so the line went out with the flow.
            assertTrue(body, body.contains("\"confirmed\":1") && body.contains("880802"));

            // Reopened from the list, the confirmed flow shows its row and its received 6.
            ActivityNavigator.openFlowSyncDetail(caller, saved);
            FlowSyncDetialActivity reopened = Robolectric.buildActivity(FlowSyncDetialActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            ListView lines = reopened.findViewById(R.id.product_ls);
            CheckTests.until(lines::getAdapter);
            assertEquals(1, lines.getAdapter().getCount());
            // The expected text comes from the same string resource with 1 line and "6", so only
            // the values are under test.
            assertEquals(reopened.getString(R.string.flow_detail_total_cnt, 1, "6"), ((TextView) reopened.findViewById(R.id.total_cnt_tv)).getText().toString());
        } finally {
            server.stop(0);
        }
    }

    /** A line's count edited on its pop-up keeps the line's unit buy price: 5 x 0.80 and 4 x 2.50 read $14. */
    @Test
    public void anEditedCountKeepsTheLinesUnitPrice() throws Exception {
        // A flow of water (6 sent) and chips (4) that the history sync brings, for a cashier who sees buy prices.
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("flowedit").toFile(), "{\"notify\":[{\"id\":6,\"syncId\":1,"
                + "\"syncUid\":880811,\"operatorUserId\":3,\"stockflowTypeNumber\":13,\"createdDateTime\":\"2026-12-17 08:00:00\",\"toUserId\":9483,"
                + "\"nextStockFlowUserId\":0,\"user\":{},\"fromStockFlowUser\":{\"id\":3},\"stockFlowItems\":["
                + "{\"productUid\":880812,\"productName\":\"Water\",\"buyPrice\":0.8,\"updateStock\":6},"
                + "{\"productUid\":880813,\"productName\":\"Chips\",\"buyPrice\":2.5,\"updateStock\":4}]}]}", 1376879633495704861L);
        try {
            ButterKnifeClicks.enable();
            // The list shows every stored flow: it starts from this test's flow alone.
            for (SdkSync sync : FlowDao.getInstance().query(null, null)) {
                FlowDao.getInstance().delete(sync.getUid());
            }
            Activity caller = Robolectric.setupActivity(Activity.class);
            // The list is started for a result, so its intent comes from
            // getNextStartedActivityForResult.
            ActivityNavigator.openFlowSyncList(caller);
            FlowSyncListActivity list = Robolectric.buildActivity(FlowSyncListActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
            list.findViewById(R.id.right_iv).performClick();
            // The right icon opens a popup window, and its flow_sync_btn brings up the warning
            // dialog, which idle then shows so its OK can be pressed.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.flow_sync_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((DialogFragment) list.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName())).getDialog().findViewById(R.id.ok_btn).performClick();
            ListView flows = list.findViewById(R.id.order_ls);
            // Polls until the adapter holds the flow with uid 880811 and returns that row's
            // position; null means not yet, so no row order is assumed.
            int flow = CheckTests.until(() -> {
                for (int i = 0; flows.getAdapter() != null && i < flows.getAdapter().getCount(); i++) {
                    if (((SdkSync) flows.getAdapter().getItem(i)).getUid() == 880811L) {
                        return i;
                    }
                }
                return null;
            });
            flows.performItemClick(null, flow, 0);
            FlowSyncDetialActivity detail = Robolectric.buildActivity(FlowSyncDetialActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            ListView lines = detail.findViewById(R.id.product_ls);
            CheckTests.until(lines::getAdapter);
            // The lines may come in either order: row 0 is water only when its product uid is
            // 880812, otherwise water is row 1.
            int water = ((SdkProductCK) lines.getAdapter().getItem(0)).getSdkProduct().getUid() == 880812L ? 0 : 1;
            lines.getAdapter().getView(water, null, lines).performClick();
            Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
            PopProductCheckActivity pop = Robolectric.buildActivity(PopProductCheckActivity.class, edit).setup().get();
            // Clear, 5 and OK on the pop-up replace water's count of 6 with 5.
            CheckTests.press(pop, pop.getString(R.string.clear), "5", pop.getString(R.string.ok));
            // The pop-up's own result code and intent go back to the detail screen, which then
            // recomputes its summary.
            shadowOf(detail).receiveResult(edit, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
            // The expected text is built with the same string resource, currency symbol and
            // NumberUtil2 format as the screen, so only the amount 14 is under test.
            assertEquals(detail.getString(R.string.flow_detail_total_amount, CurrencySymbols.symbol + NumberUtil2.format(new BigDecimal("14"))),
                    ((TextView) detail.findViewById(R.id.summary_tv)).getText().toString());
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    /**
     * Polls done, idling the main looper and sleeping 10 ms between checks, until it holds or
     * millis pass. It returns quietly on timeout, so the caller's own assertion decides. idle runs
     * only tasks already due and does not move the looper clock.
     */
    private static void await(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
