/*
 * Keeps a stock-check snapshot of product batches in the table "productBatchForCheck", filled from
 * the enabled rows of productBatch with stock and currentStock summed per product and batch
 * number. rebuildTable drops, recreates and refills the snapshot in that order. The query methods
 * join the snapshot with stock-taking and unit tables and return cursors that use the same column
 * aliases, with batch.uid as _id. queryBatches maps plain snapshot rows into SyncProductBatch
 * through readBatch, ordered by getSortOrder, which follows the batch sort setting.
 */
package app.db;

import android.database.Cursor;

import app.data.SettingsLoader;
import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductBatchTable extends BaseTable {
    /**
     * Created lazily under the class lock in getInstance and shared by every caller.
     */
    private static ProductBatchTable productBatchTable = null;

    /**
     * 获取单例实例
     *
     * @return 获取单例实例返回值
     */
    public static synchronized ProductBatchTable getInstance() {
        if (productBatchTable == null) {
            productBatchTable = new ProductBatchTable();
        }
        return productBatchTable;
    }

    private ProductBatchTable() {
        tbname = "productBatchForCheck";
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 读取批次
     *
     * @param c c
     * @return 查询结果
     */
    static SyncProductBatch readBatch(Cursor c) {
        // Reads by position, skipping index 0 (id), so the indexes must follow the column order in
        // createTable: uid at 1 through defectiveQuantity at 15.
        long uid = c.getLong(1);
        int userId = c.getInt(2);
        long productUid = c.getLong(3);
        int stockFlowItemId = c.getInt(4);
        long supplierUid = c.getLong(5);
        String stock = c.getString(6);
        String batchNo = c.getString(7);
        String productionDate = c.getString(8);
        String expiryDate = c.getString(9);
        String remarks = c.getString(10);
        String datetime = c.getString(11);
        String currentStock = c.getString(12);
        int addType = c.getInt(13);
        int enabled = c.getInt(14);
        String defectiveQuantity = c.getString(15);

        SyncProductBatch syncProductBatch = new SyncProductBatch();
        syncProductBatch.setUid(uid);
        syncProductBatch.setUserId(userId);
        syncProductBatch.setProductUid(productUid);
        syncProductBatch.setStockFlowItemId(stockFlowItemId);
        syncProductBatch.setSupplierUid(supplierUid);
        syncProductBatch.setStock(NumberUtil2.parseDecimal(stock));
        syncProductBatch.setBatchNo(batchNo);
        // Empty or null date text becomes a null date instead of being passed to the parser; the
        // other date fields below do the same.
        syncProductBatch.setProductionDate(StringUtil.isEmpty(productionDate) ? null : DateUtil2.parseDateTime(productionDate));
        syncProductBatch.setExpiryDate(StringUtil.isEmpty(expiryDate) ? null : DateUtil2.parseDateTime(expiryDate));
        syncProductBatch.setRemarks(remarks);
        syncProductBatch.setDatetime(StringUtil.isEmpty(datetime) ? null : DateUtil2.parseDateTime(datetime));
        syncProductBatch.setCurrentStock(NumberUtil2.parseDecimal(currentStock));
        syncProductBatch.setAddType(addType);
        syncProductBatch.setEnabled(enabled);
        syncProductBatch.setDefectiveQuantity(NumberUtil2.parseDecimal(defectiveQuantity));
        return syncProductBatch;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) makes a second row with an existing uid fail on insert; this is why
        // rebuildTable drops the table before filling it again.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tbname + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`userId` INT(10)," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`stockFlowItemId` INT(10) NULL DEFAULT '0'," +
                "`supplierUid` BIGINT(19) NULL DEFAULT NULL," +
                "`stock` DECIMAL(10,3)," +
                "`batchNo` VARCHAR(32) NOT NULL," +
                "`productionDate` CHAR(19) NULL DEFAULT NULL," +
                "`expiryDate` CHAR(19) NULL DEFAULT NULL," +
                "`remarks` TEXT NULL DEFAULT NULL," +
                "`datetime` CHAR(19) NOT NULL," +
                "`currentStock` DECIMAL(10,3) NULL DEFAULT NULL," +
                "`addType` INT(2) NOT NULL DEFAULT '1'," +
                "`enabled` INT(2) NOT NULL DEFAULT '1'," +
                "`defectiveQuantity` DECIMAL(10,3) NULL DEFAULT NULL," +// 次品数量
                "UNIQUE(uid)" +
                ");");
        return true;
    }

    /**
     * 查询盘点批次数据
     *
     * @param productUid 商品Uid
     * @param recordUid  记录Uid
     * @param checkType  盘点类型
     * @param inStock    是否显示有库存的批次
     * @return 盘点批次数据
     */
    public Cursor queryCheckBatches(long productUid, long recordUid, int checkType, boolean inStock) {
        String and;
        // With inStock set, a batch is kept if it still has stock or if a stock-taking row already
        // refers to its batch number, so batches counted down to zero stay visible; e.g. for
        // checkType 1, a batch with currentStock 0 and a matching item2 row is still returned.
        if (inStock) {
            if (checkType == 1) {
                and = "AND (batch.currentStock > 0 OR item2.productBatchNo IS NOT NULL OR item.productBatchNo IS NOT NULL)";
            } else {
                and = "AND (batch.currentStock > 0 OR item.productBatchNo IS NOT NULL)";
            }
        } else {
            and = "";
        }
        // Each branch returns the same eleven column aliases in the same order (_id, batchNo,
        // dates, takingStock, takingStockUnitUid, newStock, newStockUnitUid, currentStock,
        // baseUnitName, adjustType), so one reader can handle any check type.
        if (checkType == 1) {
            // Check type 1 joins both the taking item and the plan item and does not filter either
            // by recordUid; the base unit comes from the unit exchange row marked base and
            // enabled.
            return database.query(tbname + " batch " +
                            "LEFT JOIN StockTakingProductBatchItem item " +
                            " ON (batch.productUid=item.productUid AND batch.batchNo=item.productBatchNo) " +
                            "LEFT JOIN StockTakingPlanProductBatchStockItem item2 " +
                            " ON (batch.productUid=item2.productUid AND batch.batchNo=item2.productBatchNo) " +
                            "LEFT JOIN productUnitExchange ex ON (batch.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) " +
                            "LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid",
                    new String[]{
                            "batch.uid AS _id",
                            "batch.batchNo",
                            "productionDate",
                            "expiryDate",
                            "item.newStock AS takingStock",
                            "item.takingStockUnitUid AS takingStockUnitUid",

                            "item2.takingStock AS newStock",
                            "item2.takingStockUnitUid AS newStockUnitUid",

                            "(CASE WHEN item.newStock IS NOT NULL THEN item.newStock ELSE batch.currentStock END) AS currentStock",
                            "pu.name AS baseUnitName",
                            "adjustType"
                    }, "batch.productUid=? AND enabled=1 " + and,
                    new String[]{productUid + ""}, null, null, null);
        } else if (checkType == 3) {
            // Check type 3 reads scheme task results for the task given by recordUid and reports
            // their quantity in the base unit, so takingStockUnitUid is the base unit's uid.
            return database.query(tbname + " batch " +
                            "LEFT JOIN stocktakingschemetaskresultofbatch item " +
                            " ON (batch.productUid=item.productUid AND batch.batchNo=item.productBatchNo AND item.schemetaskUid=" + recordUid + ") " +
                            "LEFT JOIN productUnitExchange ex ON (batch.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) " +
                            "LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid",
                    new String[]{
                            "batch.uid AS _id",
                            "batch.batchNo",
                            "productionDate",
                            "expiryDate",
                            "item.quantity as takingStock",
                            "pu.uid AS takingStockUnitUid",

                            "NULL AS newStock",
                            "NULL AS newStockUnitUid",

                            "batch.currentStock",
                            "pu.name AS baseUnitName",
                            "NULL AS adjustType"
                    }, "batch.productUid=? AND enabled=1 " + and,
                    new String[]{productUid + ""}, null, null, null);
        } else {
            // Any other check type reads plan items that belong to the participant given by
            // recordUid.
            return database.query(tbname + " batch " +
                            "LEFT JOIN StockTakingPlanProductBatchStockItem item " +
                            " ON (batch.productUid=item.productUid AND batch.batchNo=item.productBatchNo AND item.participantUid=" + recordUid + ") " +
                            "LEFT JOIN productUnitExchange ex ON (batch.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) " +
                            "LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid",
                    new String[]{
                            "batch.uid AS _id",
                            "batch.batchNo",
                            "productionDate",
                            "expiryDate",
                            "takingStock",
                            "takingStockUnitUid",

                            "NULL AS newStock",
                            "NULL AS newStockUnitUid",

                            "batch.currentStock",
                            "pu.name AS baseUnitName",
                            "NULL AS adjustType"
                    }, "batch.productUid=? AND enabled=1 " + and,
                    new String[]{productUid + ""}, null, null, null);
        }
    }

    /**
     * 查询库存管控下的盘点批次数据
     *
     * @param productUid 商品Uid
     * @param recordUid  记录Uid
     * @param checkType  盘点类型
     * @param inStock    是否显示有库存的批次
     * @return 盘点批次数据
     */
    public Cursor queryStockBatches(long productUid, long recordUid, int checkType, boolean inStock) {
        // Unlike queryCheckBatches, the in-stock filter here tests batch.stock instead of
        // currentStock.
        String and = "";
        if (inStock) {
            and = " AND batch.stock > 0";
        }
        // The inner join keeps only batches that have a plan item for the participant recordUid;
        // adjustment rows supply newStock and its unit when there is a matching productSellAdjust
        // row. checkType is accepted but not used in this query.
        return database.query(tbname + " batch " +
                        "INNER JOIN StockTakingPlanProductBatchStockItem item " +
                        " ON (batch.productUid=item.productUid AND batch.batchNo=item.productBatchNo AND item.participantUid=" + recordUid + ") " +
                        "LEFT JOIN productSellAdjust adjust " +
                        "ON adjust.productUid=item.productUid AND adjust.batchNo==item.productBatchNo " +
                        "LEFT JOIN productUnitExchange ex " +
                        "ON (batch.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) " +
                        "LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid",
                new String[]{
                        "batch.uid AS _id",
                        "batch.batchNo",
                        "productionDate",
                        "expiryDate",
                        "item.takingStock AS takingStock",
                        "item.takingStockUnitUid AS takingStockUnitUid",
                        "adjust.adjustQty AS newStock",
                        "adjust.productUnitUid AS newStockUnitUid",
                        "(CASE WHEN item.newStock IS NOT NULL THEN item.newStock ELSE batch.currentStock END) AS currentStock",
                        "pu.name AS baseUnitName",
                        "NULL AS adjustType"
                }, "batch.productUid=? AND enabled=1" + and,
                new String[]{productUid + ""}, null, null, null);
    }

    /**
     * 生成商品批次快照的盘点表
     */
    public void insertBatchSnapshot() {
        // The select list is built from the snapshot table's own columns, in table order, so the
        // rows line up with INSERT INTO without a column list; each of these columns must also
        // exist in productBatch, or the SQL fails.
        String[] columns = DatabaseHelper.getColumns(tbname);
        StringBuilder buffer = new StringBuilder(512);
        buffer.append(" SELECT ");
        for (String column : columns) {
            // Summing stock and currentStock merges the rows of one product batch; e.g. two
            // enabled productBatch rows for the same productUid and batchNo with stock 3 and 2
            // become one snapshot row with stock 5.
            if (column.equals("stock")) {
                buffer.append("SUM(stock)");
                buffer.append(',');
            } else if (column.equals("currentStock")) {
                buffer.append("SUM(currentStock)");
                buffer.append(',');
            } else {
                buffer.append(column);
                buffer.append(',');
            }
        }
        // Removes the trailing comma left after the last column.
        buffer.deleteCharAt(buffer.length() - 1);
        String sql = buffer
                .append(" FROM ").append("productBatch")
                .append(" WHERE enabled=1")
                .append(" GROUP BY productUid, batchNo")
                .toString();
        database.execSQL("INSERT INTO " + tbname + sql);
    }

    /**
     * 重建盘点表
     */
    public void rebuildTable() {
        // The order is required: drop clears the old snapshot so the uids in the new rows do not
        // hit the UNIQUE(uid) constraint, the table must exist before the insert, and the insert
        // then refills it from productBatch.
        DatabaseHelper.dropTable(tbname);
        createTable();
        insertBatchSnapshot();
    }

    /**
     * 批次查询
     *
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return 批次结果集
     */
    public List<SyncProductBatch> queryBatches(String selection, String[] selectionArgs) {
        List<SyncProductBatch> batches = new ArrayList<>();
        String orderBy = getSortOrder();
        // A null selection returns every snapshot row, in the order chosen by getSortOrder.
        Cursor cursor = database.query(tbname, null, selection, selectionArgs, null, null, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    batches.add(readBatch(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return batches;
    }

    /**
     * 获取SQL排序语句
     *
     * @return 获取SQL排序语句返回值
     */
    static String getSortOrder() {
        String orderBy = null;
        // Sort type 0 keeps insertion (id) order and 1–3 sort by expiry, production or record
        // datetime; any other value leaves orderBy null, so the query has no ORDER BY and SQLite's
        // row order applies.
        switch (SettingsLoader.batchSortType) {
            case 0:
                orderBy = "id ASC";
                break;
            case 1:
                orderBy = "expiryDate ASC";
                break;
            case 2:
                orderBy = "productionDate ASC";
                break;
            case 3:
                orderBy = "datetime ASC";
                break;
            default:
        }
        return orderBy;
    }
}
