/*
 * Stores stock-taking counts per product batch in StockTakingProductBatchItem, using the tableName
 * and db fields of BaseTable. At most one row is kept per product, batch and operateType. Writers
 * insert rows one at a time. Readers either map raw rows by position or join productUnitExchange,
 * productUnit and productBatch to summarise newStock per product and batch.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem;
import cn.valririo.www.util.NumberUtil2;

import java.util.ArrayList;
import java.util.List;

public class StockTakingBatchItemStore extends BaseTable {
    private static StockTakingBatchItemStore instance;

    private StockTakingBatchItemStore() {
        // tableName must be set here because createTable, clear and every query build their SQL
        // from it.
        tableName = "StockTakingProductBatchItem";
        db = AppDatabase.getDatabase();
    }

    /**
     * Lazily creates the one shared store under the class lock.
     */
    public static synchronized StockTakingBatchItemStore getInstance() {
        if (instance == null) {
            instance = new StockTakingBatchItemStore();
        }

        return instance;
    }

    @Override
    public boolean createTable() {

        // UNIQUE(productUid, productBatchNo, operateType) makes SQLite reject a second row with
        // the same product, batch and type. Because SQLite treats NULLs in a unique key as
        // distinct, rows with a null operateType can repeat. Column order: 0 id, 1 userId, 2
        // stockTakingId, 3 stockTakingItemId, 4 productUid, 5 productBatchNo, 6 oldStock, 7
        // newStock, 8 takingStock, 9 takingStockUnitUid, 10 operateType.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT," + "`userId` INTEGER," + "`stockTakingId` BIGINT(19) NOT NULL," + "`stockTakingItemId` BIGINT(19) NOT NULL," + "`productUid` BIGINT(19) NOT NULL," + "`productBatchNo` varchar(32) NOT NULL," + "`oldStock` decimal(11,3) NOT NULL," + "`newStock` decimal(11,3) NOT NULL," + "`takingStock` decimal(11,3) DEFAULT NULL," + "`takingStockUnitUid` BIGINT(19) DEFAULT NULL," + "`operateType` int(5) DEFAULT NULL," + "UNIQUE(productUid, productBatchNo, operateType)" + ");";

        // Refreshes db before executing, so the table is created in the current database.
        db = AppDatabase.getDatabase();

        db.execSQL(sql);
        return true;
    }

    @Override
    public synchronized void clear() {
        // Either way the table exists and is empty afterwards: rows are deleted if it exists,
        // otherwise it is created.
        if (AppDatabase.tableExists(tableName)) {
            db.delete(tableName, null, null);
        } else
            createTable();
    }

    /**
     * Returns an open cursor that the caller must close. productUid is aliased as _id, the column
     * name Android cursor adapters require. The joins add the name of the product's enabled base
     * unit, or null when there is none.
     */
    public Cursor queryBatchSummary(long productUid, boolean canQuery) {
        if (canQuery) {
            // canQuery true gives one row per product and batch, showing a row's own newStock, in
            // insertion order by pbi.id.
            return db.query(tableName + " pbi " +
                            " LEFT JOIN productUnitExchange ex ON (pbi.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1)" +
                            " LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid",
                    new String[]{"productBatchNo", "newStock AS takingStock", "pu.name AS productUnitName", "pbi.productUid AS _id", "operateType"},
                    "pbi.productUid=?", new String[]{productUid + ""}, "pbi.productUid, productBatchNo", null, "pbi.id");
        } else {
            // canQuery false sums newStock across operate types. For example, a batch with
            // newStock 5 for one type and 3 for another shows takingStock 8.
            return db.query(tableName + " pbi " +
                            " LEFT JOIN productUnitExchange ex ON (pbi.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1)" +
                            " LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid",
                    new String[]{"productBatchNo", "SUM(newStock) AS takingStock", "pu.name AS productUnitName", "pbi.productUid AS _id", "operateType"},
                    "pbi.productUid=?", new String[]{productUid + ""}, "pbi.productUid, productBatchNo", null, null);
        }
    }

    public synchronized void insertItem(SyncStockTakingProductBatchItem item) {
        ContentValues values = new ContentValues();
        values.put("stockTakingId", item.getStockTakingId());
        values.put("stockTakingItemId", item.getStockTakingItemId());
        values.put("productUid", item.getProductUid());
        values.put("productBatchNo", item.getProductBatchNo());
        // Decimals are stored as formatted text. A null takingStock stays SQL NULL instead of
        // going through the formatter.
        values.put("oldStock", NumberUtil2.formatDecimal(item.getOldStock()));
        values.put("newStock", NumberUtil2.formatDecimal(item.getNewStock()));
        values.put("takingStock", item.getTakingStock() != null ? NumberUtil2.formatDecimal(item.getTakingStock()) : null);
        // id is left for SQLite to assign, and userId is not set here.
        values.put("takingStockUnitUid", item.getTakingStockUnitUid());
        values.put("operateType", item.getOperateType());

        db.insert(tableName, null, values);
    }

    public synchronized void insertAll(List<SyncStockTakingProductBatchItem> list) {
        // Inserts one row per item. Calling the synchronized insertItem from this synchronized
        // method is fine because Java monitors are re-entrant.
        for (SyncStockTakingProductBatchItem item : list) {
            insertItem(item);
        }
    }

    public synchronized void insertAllWithType(List<SyncStockTakingProductBatchItem> list, int operateType) {
        for (SyncStockTakingProductBatchItem item : list) {
            // Overwrites operateType on the caller's objects before inserting, so the items passed
            // in are changed.
            item.setOperateType(operateType);
            insertItem(item);
        }
    }

    public ArrayList<SyncStockTakingProductBatchItem> queryItems(String sql, String[] selectionArgs) {
        ArrayList<SyncStockTakingProductBatchItem> result = new ArrayList<SyncStockTakingProductBatchItem>();
        // The selection is passed through as-is, and null reads every row. The result is never
        // null.
        Cursor cursor = db.query(tableName, null, sql, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncStockTakingProductBatchItem item = new SyncStockTakingProductBatchItem();
                    // Reading starts at column 2, so id and userId are not copied. Columns 8 to 10
                    // are nullable and checked with isNull so they stay null instead of becoming
                    // 0.
                    item.setStockTakingId(cursor.getLong(2));
                    item.setStockTakingItemId(cursor.getLong(3));
                    item.setProductUid(cursor.getLong(4));
                    item.setProductBatchNo(cursor.getString(5));
                    item.setOldStock(NumberUtil2.parseDecimal(cursor.getString(6)));
                    item.setNewStock(NumberUtil2.parseDecimal(cursor.getString(7)));
                    item.setTakingStock(cursor.isNull(8) ? null : NumberUtil2.parseDecimal(cursor.getString(8)));
                    item.setTakingStockUnitUid(cursor.isNull(9) ? null : cursor.getLong(9));
                    item.setOperateType(cursor.isNull(10) ? null : cursor.getInt(10));

                    result.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    public ArrayList<SyncStockTakingPlanProductBatchStockItem> queryStockItems(String selection, String[] selectionArgs) {
        ArrayList<SyncStockTakingPlanProductBatchStockItem> result = new ArrayList<SyncStockTakingPlanProductBatchStockItem>();
        // Groups by product and batch and sums newStock. For example, rows for one batch with
        // newStock 2 and 4 give totalNewStock 6. productBatch supplies currentStock for the
        // matching batch number.
        Cursor cursor = db.query(tableName + " pbi " +
                        "LEFT JOIN productBatch pb ON (pbi.productUid=pb.productUid AND pbi.productBatchNo=pb.batchNo)" +
                        " LEFT JOIN productUnitExchange ex ON (pbi.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1)" +
                        " LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid",
                new String[]{"pbi.*", "SUM(newStock) AS totalNewStock", "pu.uid AS productUnitUid", "currentStock"}, selection, selectionArgs,
                "pbi.productUid, productBatchNo", null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncStockTakingPlanProductBatchStockItem item = new SyncStockTakingPlanProductBatchStockItem();
                    // Positions follow the pbi.* column order: stockTakingId fills the plan uid
                    // and stockTakingItemId fills the id.
                    item.setStockTakingPlanUid(cursor.getLong(2));
                    item.setId(cursor.getLong(3));
                    item.setProductUid(cursor.getLong(4));
                    item.setProductBatchNo(cursor.getString(5));
                    // oldStock comes from the batch's currentStock, not from the row's stored
                    // oldStock. Computed columns are found by name because they follow pbi.*.
                    item.setOldStock(NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("currentStock"))));
                    item.setNewStock(NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("totalNewStock"))));
                    item.setTakingStock(NumberUtil2.parseDecimal(cursor.getString(7)));
                    // Base unit uid from productUnit. When the product has no enabled base unit,
                    // the NULL is read as 0.
                    item.setTakingStockUnitUid(cursor.getLong(cursor.getColumnIndex("productUnitUid")));

                    result.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }
}
