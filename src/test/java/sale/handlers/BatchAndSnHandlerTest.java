/*
 * Runs the batch and serial-number sale handlers on their own over product rows inserted directly
 * into the database, with sell overridden to record what would be sold. The batch test turns on
 * batch management and stocks two batches. The serial test turns on serial numbers and changes the
 * state of the single serial row between two sales.
 */
package sale.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import app.ticket.calc.SellingManager;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatchAndSnHandlerTest {
    /**
     * Both tests use this list, but JUnit creates a new instance for each test method, so it
     * starts empty each time.
     */
    private final List<String> sold = new ArrayList<>();

    @Test
    public void saleTakesTheBatchesInTurnAndStopsWhenTheyRunShort() {
        SessionState.sellingManager = new SellingManager();
        SettingsLoader.enableBatchManagement = true;
        DeviceUtil.setFlag("isBatchFirstEnabled", true);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productcommonattribute (userId, productUid, enableBatch) VALUES (1, 9490307, 1)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productBatch (uid, productUid, batchNo, datetime, currentStock, enabled) VALUES (9490301, 9490307, 'A', '2026-01-01 00:00:00', 3, 1)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productBatch (uid, productUid, batchNo, datetime, currentStock, enabled) VALUES (9490302, 9490307, 'B', '2026-01-02 00:00:00', 4, 1)");
        SaleHandler batches = new BatchAllocationHandler() {
            @Override
            public void sell(Product product) {
                // Reads index 1, so a sale that was given only one batch would throw here instead
                // of recording.
                sold.add(product.getProductBatches().size() + " batches, last " + product.getProductBatches().get(1).getQty().stripTrailingZeros().toPlainString());
            }
        };
        SdkProduct milk = new SdkProduct();
        milk.setUid(9490307);
        // 5 units are drawn from batch A with stock 3 and batch B with stock 4: A gives 3 and B
        // the remaining 2, which matches the expected "2 batches, last 2".
        batches.handle(new Product(milk, new BigDecimal("5")));
        Product tooMuch = new Product(milk, new BigDecimal("8"));
        // 8 units exceed the 7 held in both batches together, so sell is not called and no batches
        // are assigned.
        batches.handle(tooMuch);

        assertEquals(1, sold.size());
        assertEquals("2 batches, last 2", sold.get(0));
        assertNull(tooMuch.getProductBatches());
    }

    @Test
    public void serialProductSellsOnlyWhileASerialIsInStock() {
        SessionState.sellingManager = new SellingManager();
        DeviceUtil.setFlag("isSnEnabled", true);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productcommonattribute (userId, productUid, enableSN) VALUES (1, 8, 1)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productSn (productUid, sn, state) VALUES (8, 'SN1', 2)");
        SaleHandler serial = new SerialNumberHandler() {
            @Override
            public void sell(Product product) {
                sold.add(product.getSdkProduct().getName());
            }
        };
        SdkProduct phone = new SdkProduct();
        phone.setUid(8);
        phone.setName("phone");
        serial.handle(new Product(phone, BigDecimal.ONE));
        DatabaseHelper.getDatabase().execSQL("UPDATE productSn SET state=1");
        // With the serial row's state changed from 2 to 1, this second sale records nothing, which
        // leaves one sold entry.
        serial.handle(new Product(phone, BigDecimal.ONE));

        assertEquals(1, sold.size());
    }
}
