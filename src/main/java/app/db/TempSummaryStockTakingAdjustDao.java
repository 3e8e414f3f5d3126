/*
 * Keeps a temporary summary of stocktaking adjustments, one row per product, as UNIQUE(productUid)
 * enforces. Rows are read back only through joins with the product table on productUid.
 * saveAdjusts writes a group of adjustments inside one transaction and also hands each
 * adjustment's batch items to StockTakingBatchItemStore. countByCategory counts rows per product
 * category, and querySummaryByCategories returns an open cursor of display rows for a set of
 * categories.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncStockTakingItemAdjust;
import cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;

public class TempSummaryStockTakingAdjustDao {
    private static TempSummaryStockTakingAdjustDao instance;
    private SQLiteDatabase db;

    private TempSummaryStockTakingAdjustDao() {
        db = DatabaseHelper.getDatabase();
    }

    public synchronized static TempSummaryStockTakingAdjustDao getInstance() {
        if (instance == null) {
            instance = new TempSummaryStockTakingAdjustDao();
        }
        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // _id is the local autoincrement key, while id holds the adjustment's own id from
        // insertAdjust. A second insert for the same productUid conflicts with the unique key.
        String createSqlStr = "CREATE TABLE IF NOT EXISTS tempSummaryStockTakingAdjust (_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,userId INTEGER,stockTakingId INTEGER,productUid BIGINT(19),oldStock decimal(10,5),newStock decimal(10,5),buyPrice decimal(10,5),sellPrice decimal(10,5),losePrice decimal(10,5),takingStock decimal(10,5),takingStockUnitUid BIGINT(19),adjustType TINYINT(8),baseUnitStockSummary decimal(10,5),UNIQUE(productUid));";
        db.execSQL(createSqlStr);

        return true;
    }

    /**
     * Counts the rows of the join through cursor.getCount, so adjustments whose product has no row
     * in product are not counted. It returns 0 when the cursor is null.
     */
    public int countByCategory(long categoryUid) {
        Cursor cursor;

        // -999 counts products of every category other than 0
        if (categoryUid == -999L) {
            cursor = db.query(
                    "tempSummaryStockTakingAdjust ssta JOIN product p ON ssta.productUid=p.uid",
                    new String[]{"p.uid _id"},
                    " p.categoryUid<>? ",
                    new String[]{"0"},
                    null,
                    null,
                    null,
                    null
            );
        } else {
            // Any other value is matched exactly. For example, passing 0 counts the products whose
            // categoryUid is 0.
            cursor = db.query(
                    "tempSummaryStockTakingAdjust ssta JOIN product p ON ssta.productUid=p.uid",
                    new String[]{"p.uid _id"},
                    " p.categoryUid=? ",
                    new String[]{categoryUid + ""},
                    null,
                    null,
                    null,
                    null
            );
        }

        int result = 0;
        if (cursor != null) {
            result = cursor.getCount();
            cursor.close();
        }

        return result;
    }

    /**
     * Returns an open cursor, and the caller must close it. Each uid is quoted and joined with
     * commas; for example, [3, 7] becomes '3','7'.
     */
    public Cursor querySummaryByCategories(List<Long> categoryUidList) {
        StringBuilder categoryUids = new StringBuilder(64);
        for (long categoryUid : categoryUidList) {
            categoryUids.append("'").append(categoryUid).append("',");
        }
        // Removes the trailing comma from the last appended value.
        if (categoryUids.length() > 0) {
            categoryUids.deleteCharAt(categoryUids.length() - 1);
        }

        // The grouping on ssta.productUid collapses the several batch-item rows a product can join
        // into one row. oldStock is NULL when adjustType is 1 and baseUnitStockSummary otherwise.
        // Rows are ordered by the adjustment id.
        return db.query(
                "tempSummaryStockTakingAdjust ssta JOIN product p ON ssta.productUid=p.uid " +
                        "LEFT JOIN productUnitExchange ex ON (ssta.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) " +
                        "LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid " +
                        "LEFT JOIN StockTakingProductBatchItem pbi ON ssta.productUid=pbi.productUid ",
                new String[]{
                        "NULL AS planUid",
                        "NULL AS participantUid",
                        "p.uid uid",
                        "barcode",
                        "p.name name",
                        "ssta.newStock updateStock",
                        "NULL AS remarks",
                        "ssta.takingStockUnitUid productUnitUid",
                        "pu.name productUnitName",
                        "p.uid _id",
                        "CASE adjustType WHEN 1 THEN NULL ELSE baseUnitStockSummary END AS oldStock",
                        "attribute1",
                        "attribute2",
                        "ssta.newStock AS realStock",
                        "pu.name AS baseUnitName",
                        "productBatchNo AS batchNo",
                        "attribute1",
                        "attribute2",
                        "attribute4"
                },
                " p.categoryUid IN ( " + categoryUids + " )",
                null,
                "ssta.productUid",
                null,
                "ssta.id ASC",
                null
        );
    }

    /**
     * Stock and price values go through NumberUtil2.toDbString, but baseUnitStockSummary goes
     * through decimalToString. Both are stored into decimal columns.
     */
    public synchronized void insertAdjust(SyncStockTakingItemAdjust adjust) {
        ContentValues cv = new ContentValues();
        cv.put("id", adjust.getId());
        cv.put("userId", adjust.getUserId());
        cv.put("stockTakingId", adjust.getStockTakingId());
        cv.put("productUid", adjust.getProductUid());
        cv.put("oldStock", NumberUtil2.toDbString(adjust.getOldStock()));
        cv.put("newStock", NumberUtil2.toDbString(adjust.getNewStock()));
        cv.put("buyPrice", NumberUtil2.toDbString(adjust.getBuyPrice()));
        cv.put("sellPrice", NumberUtil2.toDbString(adjust.getSellPrice()));
        cv.put("losePrice", NumberUtil2.toDbString(adjust.getLosePrice()));
        cv.put("takingStock", NumberUtil2.toDbString(adjust.getTakingStock()));
        cv.put("takingStockUnitUid", adjust.getTakingStockUnitUid());
        cv.put("adjustType", adjust.getAdjustType());
        cv.put("baseUnitStockSummary", NumberUtil2.decimalToString(adjust.getBaseUnitStockSummary()));

        db.insert("tempSummaryStockTakingAdjust", null, cv);
    }

    /**
     * Every insert runs inside one transaction. If any step throws, setTransactionSuccessful is
     * skipped and endTransaction in the finally block rolls the whole group back.
     */
    public synchronized void saveAdjusts(SyncStockTakingItemAdjust[] adjusts) {
        db.beginTransaction();
        try {
        for (SyncStockTakingItemAdjust adjust : adjusts) {
            insertAdjust(adjust);

            List<SyncStockTakingProductBatchItem> batchItems = adjust.getProductBatchStockTakings();
            if (ListUtil.isNotEmpty(batchItems)) {
                // Batch items are stored only for adjustments that have them, passing the type
                // value -22.
                StockTakingBatchItemStore.getInstance().insertAllWithType(batchItems, -22);
            }
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
