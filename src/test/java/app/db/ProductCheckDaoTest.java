/*
 * Covers the stock-count DAO. Saving the same product's count twice keeps only the latest count,
 * and the sum, item-list and count queries all reflect that single row. queryBatchOrdered shows
 * the newStock of the summary table as a line's old stock.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkStockTakingItem;

@RunWith(RobolectricTestRunner.class)
public class ProductCheckDaoTest {
    @Test
    public void aFreeCheckKeepsTheLastCountOfAProduct() {
        SdkProduct product = new SdkProduct();
        product.setUid(9301);
        product.setName("salt");
        product.setStock(new BigDecimal("10"));
        // 93 is the same key passed later to sumStock and countCk, so all three calls refer to
        // this count.
        SdkProductCK ck = new SdkProductCK(product, 93);
        ck.setUpdateStock(new BigDecimal("11"));
        ProductCheckDao dao = ProductCheckDao.getInstance();
        dao.saveCk(ck);
        ck.setUpdateStock(new BigDecimal("12"));
        // Saving the same line again must overwrite 11 with 12, not add a second row.
        dao.saveCk(ck);

        // With a single row, the first slot holds 1 and the second holds 12. So the earlier count
        // of 11 was neither kept nor added into the sum.
        BigDecimal[] sums = dao.sumStock(93, null, null, 2, null);
        assertEquals(0, BigDecimal.ONE.compareTo(sums[0]));
        assertEquals(0, new BigDecimal("12").compareTo(sums[1]));
        List<SdkStockTakingItem> items = dao.queryStockTakingItems("pc.uid=?", new String[]{"9301"}, 10, 0);
        // The item list reports the latest count, 12, as the new stock.
        assertEquals(0, new BigDecimal("12").compareTo(items.get(0).getNewStock()));
        assertEquals(1, dao.countCk(93, null, null, 1));
    }

    /** Scanning a plan without batches shows, as the old stock, the stock that the summary of the plan holds. */
    @Test
    public void aPlanCountWithoutBatchesShowsTheSummaryStockAsOldStock() {
        // The line's own updateStock is 3 and the summary's newStock is 7. Because they differ,
        // the assertion shows which one feeds oldStock.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product_check (uid, name, planUid, participantUid, updateStock) VALUES (9401, 'rice', 94, 5, '3')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO tempSummaryStockTaking (productUid, newStock) VALUES (9401, '7')");

        Cursor cursor = ProductCheckDao.getInstance().queryBatchOrdered("pc.planUid=? AND pc.participantUid=?", new String[]{"94", "5"});
        cursor.moveToFirst();
        // The stock is read as a string and parsed, so a text value such as '7' compares
        // numerically.
        String oldStock = cursor.getString(cursor.getColumnIndex("oldStock"));
        cursor.close();

        assertEquals(0, new BigDecimal("7").compareTo(new BigDecimal(oldStock)));
    }
}
