/*
 * Four Robolectric tests for small stock screens, built around one Tea product with sell price 12
 * and stock 5. The adjust-price pop-up must start from the sell price and return it as the
 * product's quantity. The stock position screen must show the shelf and goods number. The batch
 * picker must work out the expiry from a shelf life in days. The EPC pop-up must show its serial
 * number and progress and post an InputEvent on the Otto bus as it closes.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.activity.looking.LookingEPCInfoPopActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.PopProductStockPosition;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class Stock2ScreensTest {

    /**
     * Builds a fresh product per call, so one test's changes do not reach another; its unit list
     * is empty rather than missing.
     */
    private static SdkProduct product() {
        SdkProduct sdkProduct = new SdkProduct(1L);
        sdkProduct.setName("Tea");
        sdkProduct.setBarcode("690001");
        sdkProduct.setSellPrice(new BigDecimal("12"));
        sdkProduct.setStock(new BigDecimal("5"));
        sdkProduct.setSdkProductUnits(new ArrayList<>());
        return sdkProduct;
    }

    @Test
    public void adjustPriceStartsFromSellPriceAndReturnsIt() {
        // The product starts with quantity 0, so a quantity of 12 after OK can only come from the
        // screen.
        Intent intent = new Intent().putExtra("product", new Product(product(), BigDecimal.ZERO));
        PopProductAdjustPriceActivity activity = Robolectric.buildActivity(PopProductAdjustPriceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The field shows the sell price 12 before anything is typed.
        assertEquals("12", ((TextView) activity.findViewById(R.id.adjust_price_tv)).getText().toString());
        CheckTests.press(activity, activity.getString(R.string.ok));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Product result = (Product) shadowOf(activity).getResultIntent().getSerializableExtra("product");
        // The pop-up returns the price in the product's quantity field, so 12 comes back as qty.
        assertEquals(0, new BigDecimal(12).compareTo(result.getQty()));
    }

    @Test
    public void stockPositionShowsGoodsNumberAndPosition() {
        // The showStockPosition flag is turned on before the screen is built.
        DeviceUtil.setFlag("showStockPosition", true);
        SdkProduct sdkProduct = product();
        // attribute4 holds the goods number G-7, which the screen shows through the
        // goods_number_ph format.
        sdkProduct.setAttribute4("G-7");
        SyncProductCommonAttribute attribute = new SyncProductCommonAttribute();
        attribute.setStockPosition("Shelf 3");
        sdkProduct.setProductCommonAttribute(attribute);
        Intent intent = new Intent().putExtra("sdkProduct", sdkProduct);
        PopProductStockPosition activity = Robolectric.buildActivity(PopProductStockPosition.class, intent).setup().get();
        assertEquals("Shelf 3", ((TextView) activity.findViewById(R.id.stock_position_tv)).getText().toString());
        assertEquals(activity.getString(R.string.goods_number_ph, "G-7"),
                ((TextView) activity.findViewById(R.id.goods_number_tv)).getText().toString());
    }

    @Test
    public void batchPickerSetsExpiryFromShelfLifeAndReturnsBatch() {
        PopProductBatchAddDatetimePicker activity = Robolectric.setupActivity(PopProductBatchAddDatetimePicker.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The 7 typed first lands in the batch number, as batchNo below shows. The shelf life
        // field is then clicked, cleared and given 10.
        CheckTests.press(activity, "7");
        activity.findViewById(R.id.shelf_life_day_tv).performClick();
        ((TextView) activity.findViewById(R.id.shelf_life_day_tv)).setText("");
        CheckTests.press(activity, "1", "0");
        String today = DateUtil.todayDate();
        // The expiry is today plus 10 days: 10 × 86,400,000 ms = 864,000,000 ms added to today's
        // parsed millis, formatted yyyy-MM-dd.
        String expiry = DateUtil.format(DateUtil.parseDateToMillis(today) + 10 * 86400000L, "yyyy-MM-dd");
        assertEquals(expiry, ((TextView) activity.findViewById(R.id.exp_date_tv)).getText().toString());
        activity.findViewById(R.id.ok_btn).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("7", result.getStringExtra("batchNo"));
        // The manufacture date defaults to today; the expiry comes back under the epxDate key.
        assertEquals(today, result.getStringExtra("mfgDate"));
        assertEquals(expiry, result.getStringExtra("epxDate"));
    }

    public static class Events {
        final List<InputEvent> events = new ArrayList<>();

        @Subscribe
        public void onInput(InputEvent event) {
            events.add(event);
        }
    }

    @Test
    public void lookingEpcPopHandsBackEpcAndProgress() {
        // The data extra is JSON with an EPC and a progress. Position 3 shows zero-padded as 03
        // after the serial number label.
        Intent intent = new Intent().putExtra("data", "{\"EPC\":\"E2801160\",\"progress\":40}").putExtra("position", 3);
        org.robolectric.android.controller.ActivityController<LookingEPCInfoPopActivity> controller =
                Robolectric.buildActivity(LookingEPCInfoPopActivity.class, intent).setup();
        LookingEPCInfoPopActivity activity = controller.get();
        assertEquals(activity.getString(R.string.serial_number) + " 03",
                ((TextView) activity.findViewById(R.id.serial_number_tv)).getText().toString());
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());
        Events events = new Events();
        // Registering only now keeps out any event posted during setup, so the single event
        // counted comes from closing the screen.
        BusProvider.getInstance().register(events);
        // Driving the lifecycle through to destroy is what makes the pop-up post its event.
        controller.pause().stop().destroy();
        BusProvider.getInstance().unregister(events);
        assertEquals(1, events.events.size());
        assertEquals("E2801160", events.events.get(0).getData());
        // Progress 40 comes back as the string 40 in the event's extra, and the EPC in its data.
        assertEquals("40", events.events.get(0).getExtra());
    }
}
