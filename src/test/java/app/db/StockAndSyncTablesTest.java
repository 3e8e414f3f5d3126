/*
 * Read-back tests for several synced tables: shelf settings filtered by status, barcode data
 * formats, brand number rules by type and status, product sell adjustments, and stock-taking batch
 * results. Most rows are inserted with raw SQL and read through the DAO or table singletons, so
 * the tests check column mapping and the filters each query applies.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;
import cn.valririo.www.mo.ProductSellAdjust;
import cn.valririo.www.vo.StocktakingSchemeTaskResultOfBatch;
import cn.valririo.www.vo.StocktakingShelvesSetting;

@RunWith(RobolectricTestRunner.class)
public class StockAndSyncTablesTest {
    @Test
    public void syncedShelvesAndBarcodeFormatsReadBack() {
        // Of the two shelves, only uid 11 has status 1, so the status filter must return exactly
        // that one.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO stocktakingShelvesSetting (uid,userId,name,number,status,enable)"
                + " VALUES (11,5,'End A','E1',1,1),(12,5,'Shelf B','S2',0,1)");
        List<StocktakingShelvesSetting> shelves = ShelvesSettingDao.getInstance().searchData("status=?", new String[]{"1"});
        assertEquals(1, shelves.size());
        assertEquals(11L, shelves.get(0).getUid());
        assertEquals("E1", shelves.get(0).getNumber());

        // A single format of code type 2 is inserted. Its format string is compared verbatim
        // below.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO barcodeDataFormat (codeType,codeFormat,amountAccuracy,weightAccuracy)"
                + " VALUES (2,'FFWWWWWEEEEENNNNNC',2,3)");
        List<SyncBarcodeDataFormat> formats = BarcodeFormatTable.INSTANCE.queryAll();
        assertEquals(1, formats.size());
        assertEquals("FFWWWWWEEEEENNNNNC", formats.get(0).getCodeFormat());
        // Weight accuracy is read back as a Short, so the comparison boxes a short 3.
        assertEquals(Short.valueOf((short) 3), formats.get(0).getWeightAccuracy());
        // The only stored format has code type 2, so the secondary code type must equal 2.
        assertEquals(BarcodeFormatTable.INSTANCE.getSecondaryCodeType(), formats.get(0).getCodeType());
        // No format of type "1" exists, and findByType gives null for it.
        assertNull(BarcodeFormatTable.findByType("1"));
    }

    @Test
    public void activeBrandRulesByTypeAndAdjustsWithMissingQtyAsZero() {
        // Rule 21 is type 1 but status 0, rule 22 is type 1 and active, and rule 23 is type 2 and
        // active. The default rule must be 22 (prefix B) and the store rule 23 (start 500).
        DatabaseHelper.getDatabase().execSQL("INSERT INTO userBrandNoRule (uid,ruleType,prefix,startBrandNo,status)"
                + " VALUES (21,1,'A','001',0),(22,1,'B','100',1),(23,2,'S','500',1)");
        assertEquals("B", UserBrandNoRuleDao.getInstance().getDefaultRule().getPrefix());
        assertEquals("500", UserBrandNoRuleDao.getInstance().getStoreRule().getStartBrandNo());

        // subQty is left out of the insert.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productSellAdjust (productUid,batchNo,adjustQty) VALUES (31,'B1','2.5')");
        ProductSellAdjust adjust = AdjustDao.instance.queryList("productUid=?", new String[]{"31"}).get(0);
        assertEquals("B1", adjust.getBatchNo());
        assertEquals(0, new BigDecimal("2.5").compareTo(adjust.getAdjustQty()));
        // Checked with equals against BigDecimal.ZERO, so the missing column must come back as
        // zero with scale 0, not null.
        assertEquals(BigDecimal.ZERO, adjust.getSubQty());
    }

    @Test
    public void savingABatchResultAgainKeepsTheLastQuantity() {
        StocktakingSchemeTaskResultOfBatch batch = new StocktakingSchemeTaskResultOfBatch();
        batch.setSchemetaskUid(41);
        batch.setProductUid(42);
        batch.setProductBatchNo("L1");
        batch.setQuantity(new BigDecimal("3"));
        // The same batch object is saved twice with the same task, product and batch number. Only
        // the quantity changes between the saves.
        StocktakingBatchResultDao.getInstance().saveBatch(batch);
        batch.setQuantity(new BigDecimal("4.5"));
        StocktakingBatchResultDao.getInstance().saveBatch(batch);

        List<StocktakingSchemeTaskResultOfBatch> found = StocktakingBatchResultDao.getInstance().query(
                "schemetaskUid=? AND productUid=? AND productBatchNo=?", new String[]{"41", "42", "L1"});
        // One row is expected, so the second save replaces the first and keeps 4.5.
        assertEquals(1, found.size());
        assertEquals(0, new BigDecimal("4.5").compareTo(found.get(0).getQuantity()));
    }
}
