/*
 * Inserts three enabled products in one category, sets up a cashier session, and then searches. A
 * barcode search with 1 as the second argument returns the exact product. A name search with 0
 * returns every product whose name contains the text.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.data.SessionState;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {
    @Test
    public void productsAreFoundByBarcodeAndByName() {
        // The category row exists before the products that point to it are inserted.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO category (uid,parentUid,name) VALUES (9490607,0,'Drinks')");
        ProductDao2 dao = ProductDao2.getInstance();
        String[][] rows = {{"1", "Green tea", "6901"}, {"2", "Black tea", "6902"}, {"3", "Cola", "6903"}};
        for (String[] row : rows) {
            SdkProduct product = new SdkProduct(Long.parseLong(row[0]));
            product.setName(row[1]);
            product.setBarcode(row[2]);
            product.setCategoryUid(9490607L);
            product.setSellPrice(BigDecimal.ONE);
            product.setEnable(1);
            dao.insertDefault(product, 0);
        }
        // The cashier session is set before any search, and the selling mode is read from the
        // session and passed to each search.
        SessionState.cashierData = new CashierData(new SdkCashier(1L));
        int mode = SessionState.sellingManager.mode;

        // readAndClose reads the first matching row and then closes the cursor.
        SdkProduct byBarcode = dao.readAndClose(dao.searchCursorDefault("6902", 1, mode), false);
        assertEquals("Black tea", byBarcode.getName());

        Cursor byName = dao.searchCursorDefault("tea", 0, mode);
        // "Green tea" and "Black tea" contain "tea" but "Cola" does not, so the count is 2.
        assertEquals(2, dao.readList(byName, false).size());
    }
}
