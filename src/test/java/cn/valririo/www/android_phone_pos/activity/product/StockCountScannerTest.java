package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class StockCountScannerTest {

    private static SdkProductCK line(long uid, String barcode) {
        SdkProduct product = new SdkProduct(uid);
        product.setBarcode(barcode);
        return new SdkProductCK(product, 1L);
    }

    private static InputEvent scan(String code) {
        InputEvent event = new InputEvent();
        event.setData(code);
        return event;
    }

    @Test
    public void scanCountsItsLineAndDropsAnAmbiguousCode() {
        SdkProductCK water = line(1, "0123");
        SdkProductCK tea = line(2, "1234");
        StockCountScanner scanner = new StockCountScanner();
        scanner.setScanData(Arrays.asList(water, tea), new ArrayList<>(), false, null);

        scanner.onInputEvent(scan(" 1234 "));
        scanner.onInputEvent(scan("234"));
        scanner.onInputEvent(scan("123"));

        assertEquals(new BigDecimal(2), tea.getActualQuantity());
        assertNull(water.getActualQuantity());
    }
}
