/*
 * Keeps a temporary per-product stock-taking table in the local database and answers the queries
 * that compare counted stock with recorded stock. Callers empty it with resetTable, which also
 * clears the batch item store. They fill it through saveItems or saveItem, and replaceAdjusts
 * later overwrites the rows of chosen products. Rows are read back either as plain
 * SyncStockTakingItem objects through loadItems, or as cursors joined with product, base-unit and
 * batch tables for lists, counts and totals. queryUntakenProducts gives the complement: enabled
 * products that have no row in the table yet. Every method works through one lazily created
 * singleton and the database handle it holds.
 */
package app.db;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncStockTakingItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingItemAdjust;
import cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StockTakingCache {

    /**
     * Shared instance, built on the first getInstance call and reused afterwards.
     */
    private static StockTakingCache instance;

    /**
     * Handle read from DatabaseHelper when the singleton is built; createTable reassigns it, and
     * every other method uses whatever handle is stored here at the time.
     */
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private StockTakingCache() {

    }

    /**
     * Synchronized so that two threads calling at once cannot each build a separate instance.
     */
    public static synchronized StockTakingCache getInstance() {
        if (instance == null) {
            instance = new StockTakingCache();
        }

        return instance;
    }

    /**
     * Column order matters: _id is column 0 and id through takingStockUnitUid are columns 1 to 11,
     * which loadItems reads by position. UNIQUE(productUid) allows at most one row per product, so
     * inserting a product that already has a row is rejected instead of duplicated. Returns true
     * whenever execSQL does not throw.
     */
    public boolean createTable() {
        // Refreshes the shared handle before the table is created, so later queries use the same
        // handle this method used.
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS tempSummaryStockTaking ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id INTEGER,"
                + "userId INTEGER,"
                + "stockTakingId INTEGER,"
                + "productUid BIGINT(19),"
                + "oldStock decimal(10,5),"
                + "newStock decimal(10,5),"
                + "buyPrice decimal(10,5),"
                + "sellPrice decimal(10,5),"
                + "losePrice decimal(10,5),"
                + "takingStock decimal(10,5)," + "takingStockUnitUid BIGINT(19),"
                + "UNIQUE(productUid)" + ");";
        db.execSQL(sql);

        return true;
    }

    /**
     * Afterwards the table exists and has no rows, whichever branch ran.
     */
    public synchronized void resetTable() {
        if (DatabaseHelper.tableExists("tempSummaryStockTaking")) {
            // 表存在覆盖全部
            db.delete("tempSummaryStockTaking", null, null);
        } else {
            // 创建表
            createTable();
        }

        // Batch rows are cleared together with the summary rows, so no batch rows remain from an
        // earlier stock-take.
        StockTakingBatchItemStore.getInstance().clear();
    }

    // 统计一个库存表中盘点的总库存，和所有产品的总库存
    public BigDecimal[] sumStock(String sql, Long... categoryUids) {
        // Builds the WHERE clause, while the sql argument names the table that is LEFT JOINed to
        // product. No uids, or a first uid of -999, means no category filter. Example: uids 3 and
        // 8 give " product.categoryUid IN ('3','8')".
        StringBuilder selection = new StringBuilder(256);
        if (categoryUids != null && categoryUids.length > 0 && categoryUids[0] != -999) {
            selection.append(" product.categoryUid IN (");
            for (long categoryUid : categoryUids) {
                selection.append("'").append(categoryUid).append("',");
            }
            // Removes the trailing comma left by the loop, turning "'3','8'," into "'3','8'".
            selection.deleteCharAt(selection.length() - 1);
            selection.append(")");
        }

        // 默认加上产品可用
        if (TextUtils.isEmpty(selection.toString())) {
            // Only enabled products are summed, with or without a category filter.
            selection.append(" product.enable = 1");
        } else {
            selection.append(" and product.enable = 1");
        }

        String tb;
        // The adjust table keeps its counted quantity in newStock; any other table is summed on
        // its baseUnitStock column.
        if (sql.equals("tempSummaryStockTakingAdjust")) {
            tb = "newStock";
        } else {
            tb = "baseUnitStock";
        }


        // The LEFT JOIN keeps every matching product in SUM(product.stock), while the SUM over the
        // joined table only adds values from rows that matched a product.
        Cursor cs = db.query(
                "product product LEFT JOIN " + sql + " sst ON sst.productUid=product.uid",
                new String[]{
                        "SUM(sst." + tb + ") as sumRealStock",
                        "SUM(product.stock) AS sumAllStock"
                },
                selection.toString(), null, null, null, null, null
        );

        // Both totals start at zero and keep that value when their column is not found in the
        // cursor.
        BigDecimal allStock = BigDecimal.ZERO;
        BigDecimal realStock = BigDecimal.ZERO;
        if (cs != null) {

            // An aggregate query without GROUP BY returns exactly one row, so moveToFirst lands on
            // it.
            cs.moveToFirst();
            int allIndex = cs.getColumnIndex("sumAllStock");
            if (allIndex > -1) {
                allStock = NumberUtil2.parseDecimal(cs.getString(allIndex));
            }
            int index = cs.getColumnIndex("sumRealStock");
            if (index != -1) {
                realStock = NumberUtil2.parseDecimal(cs.getString(index));
            }
            cs.close();
        }
        // Index 0 is the counted total and index 1 the recorded total of all matching products.
        return new BigDecimal[]{realStock, allStock};
    }

    /**
     * 查询本地盘点的产品数量
     *
     * @return 已盘产品数
     */
    public long countStockTakingProducts(int stockTakingType, long... categoryUids) {
        // Counts the rows of the queryStockTaking cursor with entry order. That query groups by
        // productUid, so a product with several batch rows is still counted once.
        long count = 0;
        Cursor cursor = queryStockTaking(stockTakingType, 0, categoryUids);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }


    /**
     * 查询本地所有盘点的数据
     *
     * @param stockTakingType 盘点查询类型 0:库存一致 1:库存不一致 2:全部 3:盘盈 4:盘亏
     * @param sortType        盘点排序类型 0:盘点顺序 1:差额金额降序 2:差额金额升序
     * @param categoryUids    产品分类uid
     */
    public Cursor queryStockTaking(int stockTakingType, int sortType, long... categoryUids) {
        // Same category filter as sumStock: a first uid of -999 turns it off.
        StringBuilder selection = new StringBuilder(256);
        if (categoryUids != null && categoryUids.length > 0 && categoryUids[0] != -999) {
            selection.append(" product.categoryUid IN (");
            for (long categoryUid : categoryUids) {
                selection.append("'").append(categoryUid).append("',");
            }
            selection.deleteCharAt(selection.length() - 1);
            selection.append(")");
        }

        Cursor cs = null;
        // Type 2 skips the stock comparison and lists every counted product that tracks stock, in
        // entry order.
        if (stockTakingType == 2) {
            // The brackets keep the OR inside the noStock test when the category filter is put in
            // front with AND.
            String oldStockSelection = " product.noStock IS NULL OR product.noStock == 0 ";
            if (selection.length() != 0) {
                oldStockSelection = selection.toString() + " AND (product.noStock IS NULL OR product.noStock == 0) ";
            }
            // GROUP BY sst.productUid folds the extra rows made by the batch-item LEFT JOIN into
            // one row per product. product.uid is renamed _id, the row id column that Android
            // cursor adapters read.
            cs = db.query(
                    "tempSummaryStockTaking sst JOIN product product ON sst.productUid=product.uid " +
                            "LEFT JOIN productUnitExchange ex ON (sst.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) " +
                            "LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid " +
                            "LEFT JOIN StockTakingProductBatchItem pbi ON sst.productUid=pbi.productUid ",
                    new String[]{
                            "product.*, product.uid _id", "sst.newStock AS realStock",
                            "sst.newStock updateStock", "NULL AS remarks", "pu.uid"
                            + " productUnitUid", "pu.name productUnitName", "sst.oldStock",
                            "productBatchNo AS batchNo", "attribute1", "attribute2",
                            "attribute4"
                    },
                    oldStockSelection,
                    null, "sst.productUid", null, "sst.id ASC", null);
        } else {
            // 原库存与实盘库存的比较方式
            String op = "=";
            // The WHERE clause below compares oldStock with realStock, the alias of sst.newStock.
            // Type 1 keeps mismatches, 3 keeps rows where the counted stock is higher, and 4 rows
            // where it is lower. Type 0 and any other value keep "=". Example: oldStock 10 and
            // counted 12 passes type 3 and fails type 4.
            if (stockTakingType == 1) {
                op = "<>";
            } else if (stockTakingType == 3) {
                op = "<";
            } else if (stockTakingType == 4) {
                op = ">";
            }

            String orderBy = "sst.id ASC";
            // Sorts 1 and 2 order by the size of the difference valued at sell price. Example: old
            // 10, counted 7 and sellPrice 2.5 give ABS(-3 * 2.5) = 7.5. Any other sortType keeps
            // entry order.
            switch (sortType) {
                case 1:
                    orderBy = "ABS((realStock - sst.oldStock) * product.sellPrice) DESC";
                    break;
                case 2:
                    orderBy = "ABS((realStock - sst.oldStock) * product.sellPrice) ASC";
                    break;
            }
            // Same joins and columns as the type 2 query. The WHERE clause adds, in order, the
            // stock comparison, the optional category filter and the noStock filter.
            cs = db.query(
                    "tempSummaryStockTaking sst JOIN product "
                            + "ON sst.productUid=product.uid " +
                            "LEFT JOIN productUnitExchange ex ON (sst.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) " +
                            "LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid " +
                            "LEFT JOIN StockTakingProductBatchItem pbi ON sst.productUid=pbi.productUid ",
                    new String[]{
                            "product.*, product.uid AS _id", "sst.newStock AS realStock",
                            "sst.newStock updateStock", "NULL AS remarks",

                            "pu.uid productUnitUid", "pu.name productUnitName", "sst.oldStock",
                            "productBatchNo AS batchNo", "product.attribute1", "product.attribute2",
                            "product.attribute4"
                    },
                    " sst.oldStock " + op + " realStock" + (selection.length() == 0 ? "" : " AND " + selection)
                            + " AND (product.noStock IS NULL OR product.noStock == 0) ",
                    null, "sst.productUid", null, orderBy, null);
        }

        // The caller owns the returned cursor and has to close it.
        return cs;
    }

    /**
     * Returns one page of counted products converted to SdkProductCK. The quantity comes from the
     * counted newStock and the unit from the product's enabled base unit.
     */
    public List<SdkProductCK> loadPagedProducts(long limit, long offset) {
        List<SdkProductCK> products = new LinkedList<>();

        // The limit string uses SQLite's "offset,count" form. Example: offset 40 and limit 20 give
        // "40,20", which returns rows 41 to 60.
        Cursor cursor = db.query(
                "tempSummaryStockTaking sst JOIN "
                        + "product product "
                        + "ON sst.productUid=product.uid "
                        + "LEFT JOIN productUnitExchange ex ON (sst.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) "
                        + "LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid",
                new String[]{
                        "product.*, product.uid _id", "sst.newStock updateStock",
                        "NULL AS remarks", "pu.uid"
                                + " productUnitUid", "pu.name productUnitName"
                },
                null, null, null, null, null, offset + "," + limit);

        // moveToFirst is false on an empty result, so an empty page returns an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Product product = ProductDao2.getInstance().toProductFromCursor(cursor);
                product.setQty(NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("updateStock"))));
                product.setProductUnitName(cursor.getString(cursor.getColumnIndex("productUnitName")));
                product.setProductUnitUid(cursor.getLong(cursor.getColumnIndex("productUnitUid")));
                product.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
                products.add(product.productConvert2Ck(null, null));
                cursor.moveToNext();
            }
        }
        // The cursor is closed whether or not any rows were read.
        if (cursor != null) {
            cursor.close();
        }
        return products;
    }

    /**
     * 加载还未盘点的产品
     *
     * @return Cursor
     */
    public Cursor queryUntakenProducts(List<Long> categoryUids, boolean onlyInStock) {

        // categoryUids must not be null. An empty list means no category filter. Example: [3, 8]
        // gives " AND product.categoryUid IN(3,8) ".
        StringBuilder categoryUidWhere = new StringBuilder(256);
        if (categoryUids.size() > 0) {
            categoryUidWhere.append(" AND product.categoryUid IN(");
            for (Long categoryUid : categoryUids) {
                categoryUidWhere.append(categoryUid.longValue()).append(",");
            }
            categoryUidWhere.deleteCharAt(categoryUidWhere.length() - 1);
            categoryUidWhere.append(") ");
        }
        // With onlyInStock, products whose recorded stock is zero or below are left out.
        String stockFilter = onlyInStock ? "AND product.stock > 0" : "";
        // The NOT IN subquery drops every product that already has a row in the temporary table.
        // The product_check join supplies realStock where a row exists, and product.stock is
        // exposed as oldStock.
        Cursor cursor = db.query("product "
                        + "LEFT JOIN product_check pc ON pc.uid=product.uid",
                new String[]{
                        "product.*, product.uid _id, product.stock AS oldStock, "
                                + "pc.updateStock AS realStock, productUnitName"
                },
                "product.enable=1 " + stockFilter + " AND (product.noStock IS NULL OR product.noStock == 0) "
                        + "  "
                        + (categoryUidWhere.length() > 0 ? categoryUidWhere.toString() : "")
                        + "AND product.uid NOT IN (SELECT productUid FROM "
                        + "tempSummaryStockTaking" + ")", null, null, null, null, null
        );

        // The caller owns the returned cursor and has to close it.
        return cursor;
    }

    /**
     * Inserts one row with no transaction of its own, writing decimals as formatted strings. A
     * product that already has a row is rejected by the UNIQUE(productUid) constraint.
     */
    public synchronized void saveItem(SyncStockTakingItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("userId", item.getUserId());
        values.put("stockTakingId", item.getStockTakingId());
        values.put("productUid", item.getProductUid());
        values.put("oldStock", NumberUtil2.formatDecimal(item.getOldStock()));
        values.put("newStock", NumberUtil2.formatDecimal(item.getNewStock()));
        values.put("buyPrice", NumberUtil2.formatDecimal(item.getBuyPrice()));
        values.put("sellPrice", NumberUtil2.formatDecimal(item.getSellPrice()));
        values.put("losePrice", NumberUtil2.formatDecimal(item.getLosePrice()));
        values.put("takingStock", NumberUtil2.formatDecimal(item.getTakingStock()));
        values.put("takingStockUnitUid", item.getTakingStockUnitUid());

        db.insert("tempSummaryStockTaking", null, values);
    }

    public synchronized void saveItems(SyncStockTakingItem[] items) {
        // One transaction covers every summary row and its batch items. If anything throws,
        // endTransaction runs without the success mark and the transaction is rolled back.
        db.beginTransaction();
        try {

        for (SyncStockTakingItem item : items) {
            saveItem(item);
            // Batch items are stored after their own summary row, still inside the transaction.
            List<SyncStockTakingProductBatchItem> stockTakingProductBatchItems = item.getProductBatchStockTakings();
            if (ListUtil.isNotEmpty(stockTakingProductBatchItems)) {
                StockTakingBatchItemStore.getInstance().insertAll(stockTakingProductBatchItems);
            }
        }

        // Reached only when every insert call returned without throwing.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void replaceAdjusts(SyncStockTakingItemAdjust[] items) {
        // A null or empty array changes nothing.
        if (items == null || items.length == 0) {
            return;
        }

        // Builds the IN list from the items' product uids. Example: uids 5 and 9 give "(5,9)".
        StringBuilder productUidsString = new StringBuilder(10001); // IN 后面的表达式
        productUidsString.append("(");
        for (SyncStockTakingItemAdjust item : items) {
            productUidsString.append(item.getProductUid()).append(",");
        }
        productUidsString.deleteCharAt(productUidsString.length() - 1);
        productUidsString.append(")");

        String whereClause = "productUid IN " + productUidsString;
        db.beginTransaction();
        try {
        // Deleting first lets the inserts below replace each listed product's row instead of being
        // rejected by UNIQUE(productUid).
        db.delete("tempSummaryStockTaking", whereClause, null);

        for (SyncStockTakingItem item : items) {
            ContentValues values = new ContentValues();
            // id and userId are not written, so the new rows keep NULL in those columns. Prices
            // are formatted with formatDecimalPlain, unlike the other numbers.
            values.put("stockTakingId", item.getStockTakingId());
            values.put("productUid", item.getProductUid());
            values.put("oldStock", NumberUtil2.formatDecimal(item.getOldStock()));
            values.put("newStock", NumberUtil2.formatDecimal(item.getNewStock()));
            values.put("buyPrice", NumberUtil2.formatDecimalPlain(item.getBuyPrice()));
            values.put("sellPrice", NumberUtil2.formatDecimalPlain(item.getSellPrice()));
            values.put("losePrice", NumberUtil2.formatDecimalPlain(item.getLosePrice()));
            values.put("takingStock", NumberUtil2.formatDecimal(item.getTakingStock()));
            values.put("takingStockUnitUid", item.getTakingStockUnitUid());

            // Returning here skips setTransactionSuccessful, so the endTransaction in finally
            // rolls back the delete and every insert already made in this call.
            if (db.insert("tempSummaryStockTaking", null, values) == -1) {
                return;
            }
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * @param selection     查询的条件
     * @param selectionArgs ?对应的传参
     */
    public ArrayList<SyncStockTakingItem> loadItems(String selection, String[] selectionArgs) {
        // A null selection loads every row of the temporary table.
        ArrayList<SyncStockTakingItem> stockTakingItems = new ArrayList<SyncStockTakingItem>();
        Cursor cursor = db.query("tempSummaryStockTaking", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncStockTakingItem item = new SyncStockTakingItem();
                    // Indices 1 to 11 follow the column order of createTable, after _id at 0.
                    // Adding a column anywhere but the end would shift these reads.
                    item.setId(cursor.getInt(1));
                    item.setUserId(cursor.getInt(2));
                    item.setStockTakingId(cursor.getInt(3));
                    item.setProductUid(cursor.getLong(4));
                    item.setOldStock(NumberUtil2.parseDecimal(cursor.getString(5)));
                    item.setNewStock(NumberUtil2.parseDecimal(cursor.getString(6)));
                    item.setBuyPrice(NumberUtil2.parseDecimal(cursor.getString(7)));
                    item.setSellPrice(NumberUtil2.parseDecimal(cursor.getString(8)));
                    item.setLosePrice(NumberUtil2.parseDecimal(cursor.getString(9)));
                    item.setTakingStock(NumberUtil2.parseDecimal(cursor.getString(10)));
                    item.setTakingStockUnitUid(cursor.getLong(11));
                    stockTakingItems.add(item);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return stockTakingItems;
    }

    public long countStockTaking(int stockTakingType) {
        // Passing null for the category uids means no category filter, so every counted product
        // that matches the type is counted.
        return countStockTakingProducts(stockTakingType, null);
    }
}
