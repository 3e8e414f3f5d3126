/*
 * Stores stock-taking counts per batch, one row per plan, participant, product and batch number.
 * Writes go through replaceItem (deleteItem then insertItem) or deleteWhere. Reads go through
 * cursorToItem, which decodes rows by column position, either from this table alone (queryItems,
 * query) or from queryItemsByProduct, which joins the batch item and unit exchange tables and
 * computes the counted quantity in SQL. getBaseUnitStockSum and getTotalStock sum baseUnitStock,
 * and getTotalStock also adds newStock of batches found only in StockTakingProductBatchItem. The
 * write methods are synchronized on the shared singleton.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class StockTakingBatchStockDao extends BaseTable {
    private static StockTakingBatchStockDao instance;

    public synchronized static StockTakingBatchStockDao getInstance() {
        if (instance == null) {
            instance = new StockTakingBatchStockDao();
        }

        return instance;
    }

    private StockTakingBatchStockDao() {
        tableName = "StockTakingPlanProductBatchStockItem";
        database = DatabaseHelper.getDatabase();
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // The unique key is the same four columns that deleteItem matches on, so the table holds
        // only one row per plan, participant, product and batch.
        String sql = "CREATE TABLE IF NOT EXISTS "+tableName+" (`id` INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",`userId` INTEGER"
                + ",`stockTakingPlanUid` BIGINT(19) NOT NULL"
                + ",`participantUid` BIGINT(19) NOT NULL"
                + ",`productUid` BIGINT(19) NOT NULL"
                + ",`productBatchNo` varchar(32) NOT NULL"
                + ",`baseUnitStock` decimal(11,3) NOT NULL"
                + ",`takingStock` decimal(11,3) DEFAULT NULL"
                + ",`takingStockUnitUid` BIGINT(19) DEFAULT NULL"
                + ",`submitTime` DATETIME DEFAULT NULL"
                + ",`adjustType` INT(10) DEFAULT NULL"
                + ",`oldStock` decimal(11,3) DEFAULT NULL"
                + ",`newStock` decimal(11,3) DEFAULT NULL"
                + ",`preNewStock` decimal(11,3) DEFAULT NULL"
                + ",`updatedDatetime` CHAR(19) DEFAULT NULL"

                + ",UNIQUE(stockTakingPlanUid, participantUid, productUid, productBatchNo)" +

                ");";

        database.execSQL(sql);


        return true;
    }

    public synchronized void deleteItem(SyncStockTakingPlanProductBatchStockItem item) {
        String whereClause = "stockTakingPlanUid=? AND participantUid=? AND productUid=? AND productBatchNo=?";
        // Numeric keys are bound as decimal strings, e.g. plan 15 becomes "15", covering the whole
        // four-column unique key.
        String[] whereArgs = new String[]{
                item.getStockTakingPlanUid() + "",
                item.getParticipantUid() + "",
                item.getProductUid() + "",
                item.getProductBatchNo()
        };
        database.delete(tableName, whereClause, whereArgs);
    }

    public synchronized void deleteWhere(String whereStr, String[] whereArgs) {
        database.delete(tableName, whereStr, whereArgs);
    }

    @NonNull
    public SyncStockTakingPlanProductBatchStockItem cursorToItem(Cursor cursor) {
        SyncStockTakingPlanProductBatchStockItem item = new SyncStockTakingPlanProductBatchStockItem();
        item.setStockTakingPlanUid(cursor.getLong(2));
        item.setParticipantUid(cursor.getLong(3));
        item.setProductUid(cursor.getLong(4));
        item.setProductBatchNo(cursor.getString(5));
        item.setBaseUnitStock(NumberUtil.parseDecimal(cursor.getString(6)));
        item.setTakingStock(cursor.isNull(7) ? null : NumberUtil.parseDecimal(cursor.getString(7)));
        item.setTakingStockUnitUid(cursor.isNull(8) ? null : cursor.getLong(8));
        item.setSubmitTime(cursor.isNull(9) ? null : DateUtil2.parseDateTime(cursor.getString(9)));
        item.setAdjustType(cursor.isNull(10) ? null : cursor.getInt(10));
        item.setOldStock(cursor.isNull(11) ? null : NumberUtil.parseDecimal(cursor.getString(11)));
        // A missing newStock falls back to baseUnitStock, so a row with baseUnitStock 5 and no
        // newStock reports newStock 5.
        item.setNewStock(cursor.isNull(12) ? item.getBaseUnitStock() : NumberUtil.parseDecimal(cursor.getString(12)));
        item.setPreNewStock(cursor.isNull(13) ? null : NumberUtil.parseDecimal(cursor.getString(13)));
        return item;
    }

    /**
     * 盘点批次商品数量
     */
    public BigDecimal getTotalStock(long planUid, long participantUid, long productUid) {
        // Stays null when no row matches, since SQL SUM over zero rows gives NULL; the second
        // query runs only when the first found rows.
        BigDecimal result = null;

        String table = tableName + " bsi ";
        String[] columns = {"SUM(bsi.baseUnitStock)"};
        String where = "bsi.stockTakingPlanUid=? AND bsi.participantUid=? AND bsi.productUid=?";
        String[] whereArgs = new String[]{"" + planUid, "" + participantUid, "" + productUid};

        Cursor cursor = database.query(table, columns, where, whereArgs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast() && !cursor.isNull(0)) {
                    result = NumberUtil.parseDecimal(cursor.getString(0));
                }
            }

            cursor.close();
        }

        if (result != null) {
            String itemTable = "StockTakingProductBatchItem pbi ";
            String[] itemColumns = {"SUM(pbi.newStock)"};
            // Adds newStock from StockTakingProductBatchItem rows of the product whose batch
            // number has no row in this table for that product, in any plan or participant. For
            // example, batch rows A=3 and B=2 give 5; batch items A with newStock 4 and C with
            // newStock 7 add only C, giving 12.
            String itemWhere = "pbi.productUid = ? AND productBatchNo NOT IN (SELECT productBatchNo FROM " + tableName + " bsi WHERE bsi.productUid=?)";
            String[] itemWhereArgs = new String[]{"" + productUid, "" + productUid};

            Cursor itemCursor = database.query(itemTable, itemColumns, itemWhere, itemWhereArgs, null, null, null);

            if (itemCursor != null) {
                if (itemCursor.moveToFirst()) {
                    if (!itemCursor.isAfterLast() && !itemCursor.isNull(0)) {
                        result = result.add(NumberUtil.parseDecimal(itemCursor.getString(0)));
                    }
                }

                itemCursor.close();
            }
        }

        return result;
    }

    /**
     * Same sum as the first step of getTotalStock, without the batch item addition; null when no
     * rows match.
     */
    public BigDecimal getBaseUnitStockSum(long planUid, long participantUid, long productUid) {
        BigDecimal result = null;

        String table = tableName;
        String[] columns = {"sum(baseUnitStock)"};
        String where = "stockTakingPlanUid=? AND participantUid=? AND productUid=?";
        String[] whereArgs = new String[]{"" + planUid, "" + participantUid, "" + productUid};

        Cursor cursor = database.query(table, columns, where, whereArgs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast() && !cursor.isNull(0)) {
                    result = NumberUtil.parseDecimal(cursor.getString(0));
                }
            }

            cursor.close();
        }

        return result;
    }

    /**
     * updatedDatetime is stamped with the current time here rather than taken from the item; stock
     * values are stored as formatted decimal strings and absent nullable fields as NULL.
     */
    public synchronized void insertItem(SyncStockTakingPlanProductBatchStockItem item) {

        String table = tableName;
        String nullColumnHack = null;
        ContentValues values = new ContentValues();
        values.put("stockTakingPlanUid", Long.valueOf(item.getStockTakingPlanUid()));
        values.put("participantUid", Long.valueOf(item.getParticipantUid()));
        values.put("productUid", Long.valueOf(item.getProductUid()));
        values.put("productBatchNo", item.getProductBatchNo());
        values.put("baseUnitStock", NumberUtil.formatDecimal(item.getBaseUnitStock()));
        values.put("takingStock", NumberUtil.formatDecimal(item.getTakingStock()));
        values.put("takingStockUnitUid", item.getTakingStockUnitUid());
        values.put("submitTime", item.getSubmitTime() == null ? null : DateUtil2.formatDefault(item.getSubmitTime()));
        values.put("adjustType", item.getAdjustType());
        values.put("oldStock", item.getOldStock() == null ? null : NumberUtil.formatDecimal(item.getOldStock()));
        values.put("newStock", item.getNewStock() == null ? null : NumberUtil.formatDecimal(item.getNewStock()));
        values.put("preNewStock", item.getPreNewStock() == null ? null : NumberUtil.formatDecimal(item.getPreNewStock()));
        values.put("updatedDatetime", DateUtil2.nowDateTimeSeconds());

        database.insert(table, nullColumnHack, values);
    }

    public synchronized void replaceItem(SyncStockTakingPlanProductBatchStockItem item) {
        // Deleting first keeps one row per unique key, since inserting over an existing key would
        // collide with the UNIQUE constraint. Both calls are synchronized on this same instance,
        // so they re-enter the lock already held here.
        deleteItem(item);

        insertItem(item);
    }

    public ArrayList<SyncStockTakingPlanProductBatchStockItem> queryItems(String where, String[] whereArgs) {
        // A null projection returns all columns in schema order, matching the positions
        // cursorToItem reads; a null where returns every row.
        ArrayList<SyncStockTakingPlanProductBatchStockItem> result = new ArrayList<>();

        String table = tableName;
        String[] columns = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;

        Cursor cursor = database.query(table, columns, where, whereArgs, groupBy, having, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(cursorToItem(cursor));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

    // 获取商品在不同批次下的调整记录
    /** The batch stock items of the rows matching the where clause. */
    public ArrayList<SyncStockTakingPlanProductBatchStockItem> query(String where, String[] args) {
        ArrayList<SyncStockTakingPlanProductBatchStockItem> result = new ArrayList<>();
        // The cursor starts before the first row, so moveToNext visits each row once; the result
        // equals queryItems with the same arguments.
        Cursor cursor = database.query(tableName, null, where, args, null, null, null);
        while (cursor.moveToNext()) {
            result.add(cursorToItem(cursor));
        }
        cursor.close();
        return result;
    }

    public ArrayList<SyncStockTakingPlanProductBatchStockItem> queryItemsByProduct(long productUid) {
        // The left joins keep every row of this table for the product. Positions 7 and 8 are
        // replaced by computed values, so cursorToItem receives the counted quantity net of the
        // batch item's newStock, together with the unit it is expressed in.
        ArrayList<SyncStockTakingPlanProductBatchStockItem> result = new ArrayList<>();

        String bsiTable = tableName;
        String pbiTable = "StockTakingProductBatchItem";

        // With both rows in the same unit, takingStock 10 and newStock 4 give 6 in that unit.
        // Otherwise takingStock 2 with ex exchangeQuantity 12, and newStock 5 with ex2
        // exchangeQuantity 1, give 2*12 - 5*1 = 19 in the base unit from ex3. With no batch item
        // row the unit test is not true, newStock counts as 0 and ex2 as 1, leaving takingStock
        // times its exchange quantity.
        String[] columns = {
                "bsi.id",
                "bsi.userId",
                "bsi.stockTakingPlanUid",
                "bsi.participantUid",
                "bsi.productUid",
                "bsi.productBatchNo",
                "bsi.baseUnitStock",

                "CASE WHEN bsi.takingStockUnitUid=pbi.takingStockUnitUid "
                        + "THEN (bsi.takingStock - (CASE WHEN pbi.newStock IS NULL THEN 0 ELSE pbi.newStock END)) "
                        + "ELSE "
                        + "(bsi.takingStock * (CASE WHEN ex.exchangeQuantity ISNULL THEN 1 ELSE ex.exchangeQuantity END) - (CASE WHEN pbi.newStock IS NULL THEN 0 ELSE pbi.newStock END) * (CASE WHEN ex2.exchangeQuantity ISNULL THEN 1 ELSE ex2.exchangeQuantity END))"
                        + " END",

                "CASE WHEN (bsi.takingStockUnitUid IS NOT NULL AND bsi.takingStockUnitUid=pbi.takingStockUnitUid) "
                        + "THEN bsi.takingStockUnitUid "
                        + "ELSE ex3.productUnitUid "
                        + "END",

                "bsi.submitTime",
                "bsi.adjustType",
                "bsi.oldStock",
                "bsi.newStock",
                "bsi.preNewStock"
        };

        // ex and ex2 supply the exchange quantities of the two counting units, and ex3 supplies
        // the enabled base unit; each LEFT JOIN keeps rows without a match, with that side's
        // columns NULL.
        String table = bsiTable
                + " bsi LEFT JOIN " + pbiTable
                + " pbi ON bsi.productUid = pbi.productUid AND bsi.productBatchNo = pbi.productBatchNo"

                + " LEFT JOIN productUnitExchange ex ON (bsi.productUid=ex.productUid AND bsi.takingStockUnitUid=ex.productUnitUid)"
                + " LEFT JOIN productUnitExchange ex2 ON (pbi.productUid=ex2.productUid AND pbi.takingStockUnitUid=ex2.productUnitUid)"
                + " LEFT JOIN productUnitExchange ex3 ON (bsi.productUid=ex3.productUid AND ex3.isBase=1 AND ex3.enable=1)";

        String where = "bsi.productUid=?";
        String[] whereArgs = new String[]{productUid + ""};

        Cursor cursor = database.query(table, columns, where, whereArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(cursorToItem(cursor));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }
}
