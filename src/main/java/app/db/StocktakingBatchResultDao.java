/*
 * Keeps per-batch stocktaking quantities in stocktakingschemetaskresultofbatch, one row per scheme
 * task, product and batch number, as the UNIQUE constraint enforces. saveBatch replaces a row by
 * deleting its key and then inserting it again. readBatch is the row mapper shared by query and
 * queryBatches. sumQuantity adds up the quantity over all batches of one product within a task.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import java.util.List;

import androidx.annotation.NonNull;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.StocktakingSchemeTaskResultOfBatch;

import java.math.BigDecimal;
import java.util.ArrayList;

public class StocktakingBatchResultDao extends BaseTable {
    /**
     * Lazily created in the synchronized getInstance.
     */
    private static StocktakingBatchResultDao instance = null;

    private StocktakingBatchResultDao() {
        tableName = "stocktakingschemetaskresultofbatch";
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized StocktakingBatchResultDao getInstance() {
        if (instance == null) {
            instance = new StocktakingBatchResultDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // The triple (schemetaskUid, productUid, productBatchNo) is unique, and quantity may be
        // NULL.
        String createSqlStr = "CREATE TABLE IF NOT EXISTS " + tableName + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`schemetaskUserId` INT (10) NOT NULL,`schemetaskUid` BIGINT(19) NOT NULL,`stocktakingschemetaskresultId` BIGINT(19) NOT NULL,`productUid` BIGINT(19) NOT NULL,`productBatchNo` varchar(32) NOT NULL,`quantity` decimal(11,3) DEFAULT NULL,UNIQUE(schemetaskUid,productUid,productBatchNo));";
        db.execSQL(createSqlStr);
        return true;
    }

    /**
     * Removes every batch row of the scheme task in one statement. This method is not
     * synchronized.
     */
    public void deleteBySchemetaskUid(long schemetaskUid) {
        db.delete(tableName,
                "schemetaskUid=?",
                new String[]{String.valueOf(schemetaskUid)}
        );
    }

    /**
     * Matches all three columns of the unique key, so it deletes at most one row.
     */
    public synchronized void deleteBatch(StocktakingSchemeTaskResultOfBatch batch) {
        db.delete(tableName,
                "schemetaskUid=? AND productUid=? AND productBatchNo=?",
                new String[]{batch.getSchemetaskUid() + "", batch.getProductUid() + "", batch.getProductBatchNo()}
        );
    }

    /**
     * Expects the cursor to be on a row whose columns follow the create statement, with index 0,
     * the id, skipped. It neither moves nor closes the cursor.
     */
    @NonNull
    public StocktakingSchemeTaskResultOfBatch readBatch(Cursor cursor) {
        StocktakingSchemeTaskResultOfBatch batch = new StocktakingSchemeTaskResultOfBatch();
        batch.setSchemetaskUserId(cursor.getInt(1));
        batch.setSchemetaskUid(cursor.getLong(2));
        batch.setStocktakingschemetaskresultId(cursor.getLong(3));
        batch.setProductUid(cursor.getLong(4));
        batch.setProductBatchNo(cursor.getString(5));
        batch.setQuantity(NumberUtil2.parseDecimal(cursor.getString(6)));
        return batch;
    }

    /** The batch results of the rows matching the where clause. */
    public List<StocktakingSchemeTaskResultOfBatch> query(String where, String[] args) {
        List<StocktakingSchemeTaskResultOfBatch> batches = new ArrayList<>();
        Cursor cursor = db.query(tableName, null, where, args, null, null, null);
        // The cursor starts before the first row, so calling moveToNext until it returns false
        // visits each row once.
        while (cursor.moveToNext()) {
            batches.add(readBatch(cursor));
        }
        cursor.close();
        return batches;
    }

    /**
     * Adds up quantity over every batch of the product in the task. For example, batches of 1.5
     * and 2 give 3.5. SUM yields NULL when no row matches, so the method returns null in that
     * case.
     */
    public BigDecimal sumQuantity(long schemetaskUid, long productUid) {
        Cursor cursor = db.query(tableName,
                new String[]{"sum(quantity)"},
                "schemetaskUid=? AND productUid=?",
                new String[]{schemetaskUid + "", productUid + ""},
                null,
                null,
                null
        );
        BigDecimal quantity = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Checking isNull keeps the no-match case as null instead of passing a null string
                // to parseDecimal.
                if (!cursor.isAfterLast() && !cursor.isNull(0)) {
                    quantity = NumberUtil2.parseDecimal(cursor.getString(0));
                }
            }
            cursor.close();
        }
        return quantity;
    }

    public synchronized void insertBatch(StocktakingSchemeTaskResultOfBatch batch) {
        ContentValues cv = new ContentValues();
        cv.put("schemetaskUserId", batch.getSchemetaskUserId());
        cv.put("schemetaskUid", batch.getSchemetaskUid());
        cv.put("stocktakingschemetaskresultId", batch.getStocktakingschemetaskresultId());
        cv.put("productUid", batch.getProductUid());
        cv.put("productBatchNo", batch.getProductBatchNo());
        // Quantity is stored as text produced by NumberUtil2.decimalToString and read back with
        // parseDecimal.
        cv.put("quantity", NumberUtil2.decimalToString(batch.getQuantity()));
        db.insert(tableName, null, cv);

    }

    /**
     * The delete clears any row with the same unique key, so the insert does not collide with it.
     * Both calls synchronize on this same instance, and the lock is re-entrant.
     */
    public synchronized void saveBatch(StocktakingSchemeTaskResultOfBatch batch) {
        deleteBatch(batch);
        insertBatch(batch);
    }

    /**
     * Uses the same moveToFirst and isAfterLast loop as the other DAOs and maps rows through
     * readBatch. A null cursor gives an empty list.
     */
    public ArrayList<StocktakingSchemeTaskResultOfBatch> queryBatches(String selection, String[] selectionArgs) {
        ArrayList<StocktakingSchemeTaskResultOfBatch> result = new ArrayList<>();
        Cursor cursor = db.query(tableName,
                null,
                selection,
                selectionArgs,
                null,
                null,
                null
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(readBatch(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }
}
