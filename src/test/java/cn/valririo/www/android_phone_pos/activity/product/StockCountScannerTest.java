/*
 * Checks how StockCountScanner turns input events into counted quantities on stock-count lines.
 * Each test builds lines with `line`, hands them to `setScanData`, and feeds events to
 * `onInputEvent`. It then reads `getActualQuantity` on each line, where null means the line was
 * never counted. The two RFID tests switch on process-wide flags from SettingsLoader and
 * SessionState. They put the old values back in a `finally`, so later tests in the same run see
 * the flags as they were.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.StockFlowItemRfid;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

@RunWith(RobolectricTestRunner.class)
public class StockCountScannerTest {

    /**
     * Builds a count line for a product with the given uid and barcode. The second constructor
     * argument is the same fixed 1L for every line the tests use.
     */
    private static SdkProductCK line(long uid, String barcode) {
        SdkProduct product = new SdkProduct(uid);
        product.setBarcode(barcode);
        return new SdkProductCK(product, 1L);
    }

    /**
     * Wraps a typed or scanned code in an InputEvent the way the scanner receives it. No type is
     * set, so this is the plain-code path rather than the RFID one used further down.
     */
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
        // The second list holds the flow's RFID rows; it is empty here, so only barcodes can
        // match.
        scanner.setScanData(Arrays.asList(water, tea), new ArrayList<>(), false, null);

        // Of the three scans, the padded " 1234 " and the partial "234" each count tea once, for
        // 2. "123" is part of both "0123" and "1234", so it matches two lines and counts neither.
        scanner.onInputEvent(scan(" 1234 "));
        scanner.onInputEvent(scan("234"));
        scanner.onInputEvent(scan("123"));

        assertEquals(new BigDecimal(2), tea.getActualQuantity());
        // Null rather than zero shows that the ambiguous scan never touched water's line.
        assertNull(water.getActualQuantity());
    }

    /** A tag bound to a product counts its line, though the line's barcode is part of another line's. */
    @Test
    public void aTagCountsItsProductsLine() {
        // Saves the global flags and signed-in user so the `finally` block can restore them
        // whatever the scan does.
        boolean g6 = SettingsLoader.flagG6, rfid = SettingsLoader.rfidScanEnabled;
        SdkUser user = SessionState.sdkUser;
        SettingsLoader.flagG6 = true;
        SettingsLoader.rfidScanEnabled = true;
        SessionState.sdkUser = new SdkUser();
        SessionState.sdkUser.setId(7);
        ContentValues row = new ContentValues();
        row.put("productUid", 1L);
        row.put("rfidCardEpc", "E2000064");
        row.put("rfidCardStatus", 1);
        row.put("userId", 7L);
        // The binding row ties the tag to product 1 for user 7, the same id as the session user
        // set above.
        DatabaseHelper.getDatabase().insert("syncUhfRfidBinding", null, row);
        SdkProductCK water = line(1, "123");
        // Tea's barcode "0123" contains water's "123". A barcode match would therefore be
        // ambiguous, and the tag has to resolve the line through its product uid instead.
        SdkProductCK tea = line(2, "0123");
        StockCountScanner scanner = new StockCountScanner();
        scanner.setScanData(Arrays.asList(water, tea), new ArrayList<>(), false, null);
        InputEvent event = new InputEvent();
        // Type 9 with the EPC in the extra is the event form this test uses for a tag read.
        event.setType(9);
        event.setExtra("E2000064");
        try {
            scanner.onInputEvent(event);
        } finally {
            SettingsLoader.flagG6 = g6;
            SettingsLoader.rfidScanEnabled = rfid;
            SessionState.sdkUser = user;
            // Removes only this test's binding, by its EPC, so the shared database holds no
            // leftover row.
            DatabaseHelper.getDatabase().delete("syncUhfRfidBinding", "rfidCardEpc=?", new String[]{"E2000064"});
        }

        // Water's line gets one unit because the binding maps the tag to product 1.
        assertEquals(BigDecimal.ONE, water.getActualQuantity());
        assertNull(tea.getActualQuantity());
    }

    /** A card on the flow's RFID rows counts its product's line by the row's weight. */
    @Test
    public void aCardOnTheFlowCountsItsWeight() {
        // Only the RFID flag is switched here. A flow card matches without the other flag or a
        // signed-in user.
        boolean rfid = SettingsLoader.rfidScanEnabled;
        SettingsLoader.rfidScanEnabled = true;
        StockFlowItemRfid card = new StockFlowItemRfid();
        card.setProductUid(1);
        card.setRfidCardEpc("E2000065");
        card.setWeight(new BigDecimal("0.35"));
        SdkProductCK water = line(1, "123");
        StockCountScanner scanner = new StockCountScanner();
        // The card is in the flow's RFID rows passed to the scanner, with no binding row in the
        // database.
        scanner.setScanData(Collections.singletonList(water), Collections.singletonList(card), false, null);
        InputEvent event = new InputEvent();
        // Only the extra is set and the type is left as it is, unlike the tag test above.
        event.setExtra("E2000065");
        try {
            scanner.onInputEvent(event);
        } finally {
            SettingsLoader.rfidScanEnabled = rfid;
        }

        // The line is counted by the card's weight, 0.35, rather than by one unit.
        assertEquals(new BigDecimal("0.35"), water.getActualQuantity());
    }
}
