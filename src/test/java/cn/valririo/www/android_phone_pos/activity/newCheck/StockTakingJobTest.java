package cn.valririo.www.android_phone_pos.activity.newCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.db.ProductCheckDao;
import app.db.ProductDao2;
import app.pay.CheckSyncer;
import app.settings.PreferenceStore;
import cache.CategoryCountCache;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.CheckingModeActivity;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.vo.SdkProduct;

/** Plan → a scanned product's count → the count committed to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class StockTakingJobTest {
    /**
     * Set by onHttpRespond from the bus and null until the commit's answer arrives; the wait loop
     * below checks exactly this.
     */
    private ApiRespondData<?> answer;

    @Subscribe
    public void onHttpRespond(ApiRespondData<?> data) {
        // Only answers tagged "tproduct-check" are kept, so answers to other requests posted on
        // the same bus don't end the wait.
        if ("tproduct-check".equals(data.getTag())) {
            answer = data;
        }
    }

    @Test
    public void aScannedCountIsKeptUnderThePlanAndCommitted() throws Exception {
        File data = Files.createTempDirectory("check").toFile();
        HttpServer server = ApiServer.start(0, data, null);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            SdkProduct salt = new SdkProduct();
            salt.setUid(9490501);
            salt.setName("salt");
            salt.setBarcode("9490501");
            salt.setStock(new BigDecimal("10"));
            salt.setEnable(1);
            ProductDao2.getInstance().insertAll(new SdkProduct[]{salt}, 0, false);
            SyncStockTakingPlan plan = new SyncStockTakingPlan();
            plan.setUid(9490577);
            plan.setPlanType(-9998);
            // The plan must be saved before the screen opens, since the kept counts are queried
            // below by its uid 9490577.
            CategoryCountCache.savePlan(plan);

            Intent open = new Intent(RuntimeEnvironment.getApplication(), CheckingModeActivity.class).putExtra("plan", plan);
            CheckingModeActivity activity = Robolectric.buildActivity(CheckingModeActivity.class, open).setup().get();
            InputEvent scan = new InputEvent();
            scan.setType(0);
            scan.setData("9490501");
            BusProvider.getInstance().post(scan);
            // Read without waiting, so the scan must have started the count screen by the time
            // post returns.
            Intent countScreen = shadowOf(activity).getNextStartedActivity();
            assertEquals(PopMultiCheckActivity.class.getName(), countScreen.getComponent().getClassName());

            Product counted = (Product) countScreen.getSerializableExtra("product");
            counted.setQty(new BigDecimal("8"));
            // Hands back a count of 8 as the count screen would. The kept row's updateStock must
            // then equal 8, checked with compareTo so that scale does not matter.
            shadowOf(activity).receiveResult(countScreen, Activity.RESULT_OK, new Intent().putExtra("product", counted));
            List<SdkProductCK> kept = ProductCheckDao.getInstance().queryAllCks("planUid=?", new String[]{"9490577"});
            assertEquals(1, kept.size());
            assertEquals(0, new BigDecimal("8").compareTo(kept.get(0).getUpdateStock()));

            // Registered before the commit so that its answer cannot pass unseen.
            BusProvider.getInstance().register(this);
            CheckSyncer.commitCheck("t", null, false, plan, CategoryCountCache.getParticipantUid(), null);
            // Idles the main looper for up to fifteen seconds, with ten milliseconds between
            // checks.
            long deadline = System.currentTimeMillis() + 15000;
            while (answer == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(answer.isSuccess());
            String kept2 = new String(Files.readAllBytes(new File(data, "stocktaking.json").toPath()), "UTF-8");
            assertTrue(kept2.contains("\"stockTakingPlanUid\":9490577"));
        } finally {
            server.stop(0);
        }
    }
}
