package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.db.FlowDao;
import app.db.ProductCheckDao;
import app.navigation.ActivityNavigator;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;

@RunWith(RobolectricTestRunner.class)
public class FlowSyncDetialActivityTest {

    @Test
    public void confirmingAFlowOutSendsItToTheServerAndMarksItSent() throws Exception {
        File dir = Files.createTempDirectory("flow").toFile();
        File shop = new File(dir, "shop.json");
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
            ActivityNavigator.openFlowSyncDetail(caller, sync);
            Intent opened = shadowOf(caller).getNextStartedActivity();
            ActivityController<FlowSyncDetialActivity> controller = Robolectric.buildActivity(FlowSyncDetialActivity.class, opened).setup();
            FlowSyncDetialActivity screen = controller.get();
            await(() -> false, 300);
            screen.findViewById(R.id.next_btn).performClick();
            Intent check = shadowOf(screen).getNextStartedActivity();
            assertEquals(PopFlowSyncCheckActivity.class.getName(), check.getComponent().getClassName());
            shadowOf(screen).receiveResult(check, Activity.RESULT_OK, new Intent());

            File sent = new File(dir, "data/update.json");
            await(() -> FlowDao.getInstance().query("uid=?", new String[]{"880801"}).get(0).getHasSent() == 1, 10000);
            SdkSync saved = FlowDao.getInstance().query("uid=?", new String[]{"880801"}).get(0);
            assertEquals(1, saved.getConfirmed());
            String body = Files.readString(sent.toPath());
            assertTrue(body, body.contains("\"confirmed\":1") && body.contains("880802"));
        } finally {
            server.stop(0);
        }
    }

    private static void await(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
