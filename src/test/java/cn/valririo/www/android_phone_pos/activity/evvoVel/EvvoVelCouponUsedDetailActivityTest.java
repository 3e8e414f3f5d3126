/*
 * Tests releasing a coupon from a table's order against a local API server. An order is saved with
 * one coupon cost and one third-party coupon record. The order detail screen is opened through the
 * navigator, and the coupon screen is started from it, so the coupons come from what the order
 * screen loaded. Picking the first row and confirming must write a cancel request naming the order
 * to the server's data directory, delete the order and close the screen. The finally block clears
 * the coupon lists held in the static ActivityCache and stops the server.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Collections;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.navigation.ActivityNavigator;
import app.pendingorder.PendingOrderDao;
import app.pendingorder.PendingOrderThirdCouponInfoDao;
import app.pendingorder.TableStatusDao;
import app.settings.PreferenceStore;
import cache.ActivityCache;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderAdditionalInfo;
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkRestaurantTable;

/** The coupons used on a table's order, as its order screen loads them. Cancelling one releases the order's coupons at the coupon service and voids the order. */
@RunWith(RobolectricTestRunner.class)
public class EvvoVelCouponUsedDetailActivityTest {

    @Test
    public void aChosenCouponIsReleasedAtTheCouponServiceAndTheOrderVoided() throws Exception {
        File data = Files.createTempDirectory("coupon").toFile();
        // The server writes into this directory, and the cancel request is later read back from
        // couponcancel.json in it.
        HttpServer server = ApiServer.start(0, data, null);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            // The status links table 7301 to order 9301, which is how the order screen finds the
            // order for the table.
            TableStatus status = new TableStatus();
            status.setUid(8301L);
            status.setTableUid(7301L);
            status.setPendingOrderUid(9301L);
            TableStatusDao.getInstance().saveTableStatus(status);
            PendingOrder order = new PendingOrder();
            order.setUid(9301L);
            order.setTableUid(7301L);
            order.setTableStatusUid(8301L);
            order.setState(PendingOrderState.Normal);
            PendingOrderCouponCost cost = new PendingOrderCouponCost();
            cost.setPendingOrderUid(9301L);
            cost.setTableUid(7301L);
            cost.setAmount(new BigDecimal("5"));
            // The coupon is stored as a JSON string holding its name, its code and a
            // simpleCodeInfo with sourceType 0.
            cost.setPromotionCouponStr("{\"name\":\"Five off\",\"promotionCouponCode\":\"C77\",\"simpleCodeInfo\":{\"sourceType\":0}}");
            order.setAdditionalInfo(new PendingOrderAdditionalInfo());
            order.getAdditionalInfo().setCouponCosts(Collections.singletonList(cost));
            PendingOrderExtend extend = new PendingOrderExtend();
            extend.setOrder(order);
            extend.setOrderItems(Collections.emptyList());
            PendingOrderDao.getInstance().saveExtend(extend);
            PendingOrderThirdCouponInfo third = new PendingOrderThirdCouponInfo();
            third.setUid(9302L);
            third.setPendingOrderUid(9301L);
            third.setCreatedDateTime("2026-01-01 10:00:00");
            third.setUpdatedDateTime("2026-01-01 10:00:00");
            // This third-party coupon record belongs to the same order, 9301.
            PendingOrderThirdCouponInfoDao.INSTANCE.upsertItem(third);
            SdkRestaurantTable table = new SdkRestaurantTable();
            table.setUid(7301L);
            table.setTableStatus(status);

            Activity caller = Robolectric.setupActivity(Activity.class);
            // The order screen is built from the intent the navigator started, so it loads the
            // order and its coupons before the coupon screen is started from it.
            ActivityNavigator.openEvvoVelOrderDetail(caller, table, null);
            Activity orderDetail = Robolectric.buildActivity(EvvoVelOrderDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            ActivityNavigator.startCouponUsedDetail(orderDetail, table);
            Intent intent = shadowOf(orderDetail).getNextStartedActivity();
            EvvoVelCouponUsedDetailActivity screen = Robolectric.buildActivity(EvvoVelCouponUsedDetailActivity.class, intent).setup().get();
            ListView list = screen.findViewById(R.id.list_view);
            // Two rows are expected from the one coupon cost and the one third-party record saved
            // above.
            assertEquals(2, list.getAdapter().getCount());
            // Selects the first row before confirming, with the click guard reset so the OK click
            // is not dropped.
            list.performItemClick(null, 0, 0);
            ClickUtil.resetGuard();
            screen.findViewById(R.id.ok_btn).performClick();
            // Polls up to 500 times at 10 ms, about 5 seconds, while the release goes through the
            // server.
            for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The cancel request the server recorded must name order 9301.
            assertTrue(Files.readString(new File(data, "couponcancel.json").toPath()).contains("9301"));
            assertNull(PendingOrderDao.getInstance().getOrderByUid(9301L));
            assertTrue(screen.isFinishing());
        } finally {
            // The static coupon lists are cleared even when the test fails, so they do not reach
            // other tests.
            ActivityCache.setCouponCosts(null);
            ActivityCache.setThirdCouponInfos(null);
            server.stop(0);
        }
    }
}
