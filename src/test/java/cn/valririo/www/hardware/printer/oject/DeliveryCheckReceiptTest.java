/*
 * Builds a delivery-check receipt from a delivery with a show name and a delivery number, then
 * checks its exact text: a line break, the name on its own line, the number wrapped in a QR-code
 * command, and a finish marker.
 */
package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.AppState;
import app.printer.NetworkPrinter;
import cn.valririo.www.mo.sorting.StockFlowCheckDelivery;

@RunWith(RobolectricTestRunner.class)
public class DeliveryCheckReceiptTest {
    @Test
    public void testPrintsNameAndDeliveryNumberAsQrCode() {
        AppState.context = RuntimeEnvironment.getApplication();
        StockFlowCheckDelivery delivery = new StockFlowCheckDelivery();
        delivery.setShowName("North depot");
        delivery.setDeliveryNo("D0042");
        // The returned strings are joined with no separator, so the compared text is exact and any
        // change to the line breaks or to the #QRC{...} wrapper fails the test.
        String text = String.join("", new DeliveryCheckReceipt(delivery).toPrintStrings(new NetworkPrinter(1)));
        assertEquals("\nNorth depot\n#QRC{D0042}finish", text);
    }
}
