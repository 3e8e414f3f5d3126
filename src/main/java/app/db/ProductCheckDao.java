/*
 * Stores and queries stock-count rows in the product_check table, where each row is a snapshot of
 * a product plus the counted quantity (updateStock), the unit it was counted in and the plan and
 * participant it belongs to, or no plan for a free count. Writes go through saveCk, which deletes
 * the row with the same key and then inserts a fresh one through insertCk. readProduct and
 * readProductCk turn SELECT * rows back into objects by column position, so they depend on the
 * column order in createTable. The query methods join product_check with unit, batch, area, brand,
 * tag and sales-adjustment tables to list counted products, filtered by how their count compares
 * with stock, or to list products not yet counted. One lazily created instance holds the database
 * handle and the category lookup that the methods share.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import androidx.annotation.Nullable;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkStockTakingItem;

import app.data.CurrencySymbols;
import app.data.SessionState;
import logging.Logger;
import com.google.gson.reflect.TypeToken;
import app.ticket.calc.SellingManager;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 实时盘点相关的数据库操作封装
 */
public class ProductCheckDao extends BaseTable {

    /**
     * Columns for queryCkLatest, read from product_check alone. "id _id" exposes the row id under
     * the _id name that Android cursor adapters look for, and "stock AS oldStock" presents the
     * stock snapshot taken when the row was written.
     */
    public static final String[] columnsSimple = new String[]{"planUid", "participantUid", "uid", "barcode", "name",
            "updateStock", "remarks", "productUnitUid", "productUnitName", "id _id", "attribute1", "attribute2", "stock AS oldStock", "attribute4"};

    /**
     * Column set for a query that aliases product_check as pc and joins sst, ex and pu. realStock
     * turns the count into base units: with updateStock 3 in a unit whose exchangeQuantity is 12
     * it is 36, and with productUnitUid NULL or 0 it stays 3.
     */
    public static final String[] columnsJoinUnit = new String[]{"planUid", "participantUid", "pc.uid", "barcode", "pc.name",
            "updateStock", "remarks", "pc.productUnitUid", "pc.productUnitName", "pc.id AS _id", "attribute1", "attribute2", "sst.newStock AS oldStock",
            "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS realStock",
            "pu.name AS baseUnitName"};

    /**
     * Columns for queryBatchCursor. When a batch row (bsi) exists its takingStock and unit replace
     * the check row's updateStock and unit, and oldStock prefers the batch's currentStock.
     * realStock multiplies by the exchange quantity, or by 1 when no exchange row matched:
     * takingStock 2 with exchangeQuantity 6 gives 12, and with no exchange row gives 2.
     */
    public static final String[] columnsBatch = new String[]{
            "planUid",
            "pc.participantUid",
            "pc.uid",
            "barcode",
            "pc.name",
            "(CASE WHEN productBatchNo IS NOT NULL THEN takingStock ELSE pc.updateStock END) AS updateStock",
            "pc.remarks",
            "(CASE WHEN productBatchNo IS NOT NULL THEN takingStockUnitUid ELSE pc.productUnitUid END) AS productUnitUid",
            "(CASE WHEN productBatchNo IS NOT NULL THEN pu.name ELSE pc.productUnitName END) AS productUnitName",
            "pc.id AS _id",
            "attribute1",
            "attribute2",
            "(CASE WHEN pb.currentStock IS NOT NULL THEN pb.currentStock ELSE pc.stock END) AS oldStock",
            "((CASE WHEN productBatchNo IS NOT NULL THEN takingStock ELSE pc.updateStock END) * (CASE WHEN ex.exchangeQuantity IS NULL THEN 1 ELSE ex.exchangeQuantity END)) AS realStock",
            "pu2.name AS baseUnitName",
            "bsi.productBatchNo AS batchNo",
            "attribute5",
            "rfidCardEpcs"
    };

    /**
     * Columns for queryBatchOrdered. They follow the same batch-over-check rule as columnsBatch,
     * but oldStock prefers the batch stock-taking row's newStock, then falls back to the summary
     * row's newStock (sst is the summary table in that query).
     */
    public static final String[] columnsBatchItem = new String[]{
            "planUid",
            "pc.participantUid",
            "pc.uid",
            "barcode",
            "pc.name",
            "(CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStock ELSE pc.updateStock END) AS updateStock",
            "pc.remarks",
            "(CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStockUnitUid ELSE pc.productUnitUid END) AS productUnitUid",
            "(CASE WHEN pu.name IS NOT NULL THEN pu.name ELSE pc.productUnitName END) AS productUnitName",
            "pc.id AS _id",
            "attribute1",
            "attribute2",
            "(CASE WHEN bsi.newStock IS NOT NULL THEN bsi.newStock ELSE sst.newStock END) AS oldStock",
            "((CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStock ELSE pc.updateStock END) * (CASE WHEN ex.exchangeQuantity IS NULL THEN 1 ELSE ex.exchangeQuantity END)) AS realStock",
            "pu2.name AS baseUnitName",
            "bsi.productBatchNo AS batchNo",
            "attribute5",
            "rfidCardEpcs"
    };

    /**
     * Used by readProduct to resolve each row's categoryUid into a category object.
     */
    CategoryDao categoryDao;

    /**
     * The one shared instance, created on first use by getInstance.
     */
    private static ProductCheckDao instance;

    /**
     * Synchronized so that two threads calling at once cannot each build an instance; later calls
     * return the same object.
     */
    public static synchronized ProductCheckDao getInstance() {
        if (instance == null) {
            instance = new ProductCheckDao();
        }

        return instance;
    }

    /**
     * Private so instances come only from getInstance; it sets the inherited tableName and
     * database, which every query here reads.
     */
    private ProductCheckDao() {
        tableName = "product_check";
        categoryDao = CategoryDao.getInstance();
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Fetches the database handle again before creating, so the table is made on the handle
     * DatabaseHelper currently returns.
     */
    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // readProduct, readProductCk and queryCkProducts read columns by position in exactly this
        // order (for example 29 is updateStock and 42 is adjustType), so a new column must go at
        // the end. CREATE TABLE IF NOT EXISTS leaves an existing table as it is and adds no new
        // columns to it. In SQLite each NULL counts as distinct under UNIQUE, so rows with NULL
        // planUid or participantUid never clash on this key.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "name TEXT," +
                "barcode TEXT," +
                "buyPrice decimal(10,5)," +
                "sellPrice decimal(10,5)," +
                "stock decimal(10,5)," +
                "maxStock decimal(10,5)," +
                "minStock decimal(10,5)," +
                "pinyin TEXT," +
                "sellPrice2 decimal(10,5)," +
                "customerPrice TEXT," +
                "productionDate TEXT," +
                "shelfLife INTEGER," +
                "attribute1 TEXT," +
                "attribute2 TEXT," +
                "attribute3 TEXT," +
                "attribute4 TEXT," +
                "isPoint INTEGER," +
                "isCustomerDiscount INTEGER," +
                "enable INTEGER," +
                "description TEXT," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "isGift INTEGER," +
                "uid INTEGER," +
                "categoryUid INTEGER," +
                "supplierUid INTEGER," +
                "syncUid INTEGER," +
                "updateStock TEXT," +
                "remarks TEXT," +
                "iscaseproduct INTEGER," +
                "productUnitUid INTEGER," +
                "productUnitName TEXT," +
                "planUid BIGINT(19) DEFAULT NULL," +
                "participantUid BIGINT(19) DEFAULT NULL," +
                "attribute5 TEXT," +
                "attribute6 TEXT," +
                "attribute7 TEXT," +
                "attribute8 TEXT," +
                "attribute9 TEXT," +
                "attribute10 TEXT," +
                "adjustType TINYINT DEFAULT 0," +
                "stockReset TINYINT DEFAULT 0," +
                "rfidCardEpcs TEXT DEFAULT NULL," +
                "actualQuantity TEXT DEFAULT NULL," +
                "UNIQUE(syncUid, uid, planUid, participantUid)" +
                ");";
        database.execSQL(sql);
        // Indexes on the columns that the lookups, joins and keyword filters in this class test.
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCheckUidIdx` ON `" + tableName + "` (`uid`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCheckBarcodeIdx` ON `" + tableName + "` (`barcode`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCheckNameIdx` ON `" + tableName + "` (`name`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCheckPinyinIdx` ON `" + tableName + "` (`pinyin`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCheckAttribute4Idx` ON `" + tableName + "` (`attribute4`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCheckUpdateStockIdx` ON `" + tableName + "` (`updateStock`);");

        // Returns false in every case, even after the table has been created.
        return false;
    }

    // 列序号与 product_check 表的建表列顺序一致
    private SdkProduct readProduct(Cursor cursor) {
        // Columns 0 (id) and 1 (userId) are read and discarded. The cursor must come from a SELECT
        // * on product_check so that each index lands on the column it expects.
        cursor.getLong(0);
        cursor.getLong(1);
        String name = cursor.getString(2);
        String barcode = cursor.getString(3);
        // Prices and stock quantities are kept as text or decimal and are parsed into BigDecimal
        // through NumberUtil.parseDecimal.
        BigDecimal buyPrice = NumberUtil.parseDecimal(cursor.getString(4));
        BigDecimal sellPrice = NumberUtil.parseDecimal(cursor.getString(5));
        BigDecimal stock = NumberUtil.parseDecimal(cursor.getString(6));
        BigDecimal maxStock = NumberUtil.parseDecimal(cursor.getString(7));
        BigDecimal minStock = NumberUtil.parseDecimal(cursor.getString(8));
        String pinyin = cursor.getString(9);
        BigDecimal sellPrice2 = NumberUtil.parseDecimal(cursor.getString(10));
        BigDecimal customerPrice = NumberUtil.parseDecimal(cursor.getString(11));
        String productionDate = cursor.getString(12);
        int shelfLife = cursor.getInt(13);
        String attribute1 = cursor.getString(14);
        String attribute2 = cursor.getString(15);
        String attribute3 = cursor.getString(16);
        String attribute4 = cursor.getString(17);
        // Only isPoint is tested for NULL first, so a missing value comes back as null rather than
        // through getInt.
        Integer isPoint = null;
        if (!cursor.isNull(18)) {
            isPoint = cursor.getInt(18);
        }
        int isCustomerDiscount = cursor.getInt(19);
        int enable = cursor.getInt(20);
        String description = cursor.getString(21);
        String createdDatetime = cursor.getString(22);
        String updatedDatetime = cursor.getString(23);
        int isGift = cursor.getInt(24);
        long uid = cursor.getLong(25);
        long cateUid = cursor.getLong(26);
        // Indexes 27 to 30 and 32 to 35 (supplier, sync, count, remarks, unit and plan fields) are
        // skipped here; readProductCk and queryCkProducts read them after this method returns.
        int isCaseProduct = cursor.getInt(31);
        String attribute5 = cursor.getString(36);
        String attribute6 = cursor.getString(37);
        String attribute7 = cursor.getString(38);
        String attribute8 = cursor.getString(39);
        String attribute9 = cursor.getString(40);
        String attribute10 = cursor.getString(41);

        SdkCategory sdkCategory;
        // Runs one category query for each row read, so reading many rows runs as many category
        // lookups.
        List<SdkCategory> sdkCategories = categoryDao.query("uid=?", new String[]{"" + cateUid});
        if (sdkCategories.size() > 0) {
            sdkCategory = sdkCategories.get(0);
        } else {
            // With no matching category a placeholder category is used and given the stored uid,
            // so the product still carries its categoryUid.
            sdkCategory = CurrencySymbols.nullCategory();
            sdkCategory.setUid(cateUid);
        }

        SdkProduct sdkProduct = new SdkProduct(uid, sdkCategory, null, null, name, barcode, buyPrice, sellPrice, stock, maxStock, minStock, pinyin, sellPrice2, customerPrice,
                productionDate, shelfLife, attribute1, attribute2, attribute3, attribute4, isPoint, isCustomerDiscount, isGift,
                description, enable, createdDatetime, updatedDatetime);
        // The category uid is also set on the product itself, so it is available even when the
        // placeholder category stands in.
        sdkProduct.setCategoryUid(cateUid);
        sdkProduct.setIsCaseProduct(isCaseProduct);
        sdkProduct.setAttribute5(attribute5);
        sdkProduct.setAttribute6(attribute6);
        sdkProduct.setAttribute7(attribute7);
        sdkProduct.setAttribute8(attribute8);
        sdkProduct.setAttribute9(attribute9);
        sdkProduct.setAttribute10(attribute10);
        // The finished product is handed to ProductDao2.readUnits before it is returned.
        ProductDao2.readUnits(sdkProduct);

        return sdkProduct;
    }

    /**
     * 实时盘点更新表
     */
    public synchronized void insertCk(SdkProductCK productCk) {
        // Builds one product_check row from the count record and its product snapshot. saveCk
        // calls this only after deleting any row with the same key, since a second row with the
        // same syncUid, uid, planUid and participantUid would clash with the UNIQUE constraint.
        ContentValues values = new ContentValues();

        SdkProduct sdkProduct = productCk.getSdkProduct();

        // userId is always written as 0.
        values.put("userId", 0);

        values.put("name", sdkProduct.getName());
        values.put("barcode", sdkProduct.getBarcode());
        values.put("buyPrice", NumberUtil.toDecimalString(sdkProduct.getBuyPrice()));
        values.put("sellPrice", NumberUtil.toDecimalString(sdkProduct.getSellPrice()));
        // Stock and counted quantities go through toStockString and prices through
        // toDecimalString, and both are stored as text that readProduct parses back.
        values.put("stock", NumberUtil.toStockString(sdkProduct.getStock()));
        values.put("maxStock", NumberUtil.toDecimalString(sdkProduct.getMaxStock()));
        values.put("minStock", NumberUtil.toDecimalString(sdkProduct.getMinStock()));
        values.put("pinyin", sdkProduct.getPinyin());
        values.put("sellPrice2", NumberUtil.toDecimalString(sdkProduct.getSellPrice2()));
        values.put("customerPrice", NumberUtil.toDecimalString(sdkProduct.getCustomerPrice()));
        values.put("productionDate", sdkProduct.getProductionDate());
        values.put("shelfLife", sdkProduct.getShelfLife());
        values.put("attribute1", sdkProduct.getAttribute1());
        values.put("attribute2", sdkProduct.getAttribute2());
        values.put("attribute3", sdkProduct.getAttribute3());
        values.put("attribute4", sdkProduct.getAttribute4());
        values.put("isPoint", sdkProduct.getIsPoint());
        values.put("isCustomerDiscount", sdkProduct.getIsCustomerDiscount());
        values.put("enable", sdkProduct.getEnable());
        values.put("description", sdkProduct.getDescription());
        values.put("createdDatetime", sdkProduct.getCreatedDatetime());
        // updatedDatetime is set to the current time at the moment of saving, not copied from the
        // product.
        values.put("updatedDatetime", DateUtil.nowDateTimeSeconds());
        values.put("isGift", sdkProduct.getIsGift());

        values.put("uid", sdkProduct.getUid());
        // A missing category or supplier is stored as uid 0 rather than NULL.
        values.put("categoryUid", sdkProduct.getSdkCategory() == null ? 0L : sdkProduct.getSdkCategory().getUid());
        values.put("supplierUid", sdkProduct.getSdkSupplier() != null ? sdkProduct.getSdkSupplier().getUid() : 0L);
        values.put("syncUid", productCk.getSyncUid());

        // With no counted quantity the updateStock column is left out, so it stays NULL; the
        // comparison queries then get a NULL realStock for that row.
        if (productCk.getUpdateStock() != null) {
            values.put("updateStock", NumberUtil.toStockString(productCk.getUpdateStock()));
        }
        values.put("remarks", productCk.getRemarks());
        values.put("iscaseproduct", sdkProduct.getIsCaseProduct());

        values.put("productUnitUid", productCk.getProductUnitUid());
        values.put("productUnitName", productCk.getProductUnitName());

        values.put("planUid", productCk.getPlanUid());
        values.put("participantUid", productCk.getParticipantUid());

        values.put("attribute5", sdkProduct.getAttribute5());
        values.put("attribute6", sdkProduct.getAttribute6());
        values.put("attribute7", sdkProduct.getAttribute7());
        values.put("attribute8", sdkProduct.getAttribute8());
        values.put("attribute9", sdkProduct.getAttribute9());
        values.put("attribute10", sdkProduct.getAttribute10());

        values.put("adjustType", productCk.getAdjustType());
        values.put("stockReset", productCk.getStockReset());
        // The EPC list is stored as a JSON array, and only when it has entries; an empty or absent
        // list leaves the column NULL, which readProductCk reads back as an empty list.
        if (ListUtil.isNotEmpty(productCk.getRfidCardEpcs())) {
            values.put("rfidCardEpcs", GsonUtil.getGson().toJson(productCk.getRfidCardEpcs()));
        }
        // A confirmed flow's received quantity, kept so that the flow reopens with it.
        values.put("actualQuantity", NumberUtil.toStockString(productCk.getActualQuantity()));

        database.insert(tableName, null, values);
    }

    /**
     * Joins the per-batch stock-taking rows of the same product, plan and participant; a product
     * counted in several batches yields one result row per batch.
     */
    private String batchJoin = " LEFT JOIN StockTakingPlanProductBatchStockItem bsi ON (pc.uid=bsi.productUid AND pc.planUid=bsi.stockTakingPlanUid AND pc.participantUid=bsi.participantUid) ";
    /**
     * Uses the bsi alias, so it must follow batchJoin in the FROM clause; pb supplies the batch's
     * current stock.
     */
    private String batchPriceJoin = " LEFT JOIN productBatchForCheck pb ON (pc.uid=pb.productUid AND bsi.productBatchNo=pb.batchNo) ";
    /**
     * Join chain for queryCheckedProducts on the tpc alias: ex and pu give the enabled base unit
     * and its name, ex2 gives the exchange quantity of the unit the product was counted in, pbi
     * joins batch items, and tpsc is productStocksCheck for the same plan, whose stock the
     * comparison and oldStock use.
     */
    private String unitJoin = " LEFT JOIN productUnitExchange ex ON (tpc.uid=ex.productUid AND ex.isBase=1 AND ex.enable=1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid LEFT JOIN productUnitExchange ex2 ON (tpc.uid=ex2.productUid AND tpc.productUnitUid=ex2.productUnitUid) LEFT JOIN StockTakingProductBatchItem pbi ON tpc.uid=pbi.productUid  LEFT JOIN productStocksCheck tpsc ON (tpc.planUid=tpsc.planUid AND tpc.uid=tpsc.productUid) ";
    /**
     * The replace yields " AND (tp.noStock IS NULL OR tp.noStock == 0) ", which drops products
     * flagged noStock and counts NULL as not flagged; it is used only in queries that alias
     * product as tp.
     */
    private final String noStockClause = " AND (product.noStock IS NULL OR product.noStock == 0) ".replace("product.", "tp.");

    /**
     * 将商品转换为实时盘点记录并保存
     */
    public synchronized void saveFromProduct(Product product, Long planUid, Long participantUid) {
        // The product is converted into a count record for the given plan and participant, then
        // written through saveCk under the same lock.
        SdkProductCK productCk = product.productConvert2Ck(planUid, participantUid);

        saveCk(productCk);
    }

    /**
     * Replaces a count by delete-then-insert under this instance's lock, then notifies with the
     * product uid so listeners see the new row.
     */
    public synchronized void saveCk(SdkProductCK productCk) {
        Long planUid = productCk.getPlanUid();
        Long participantUid = productCk.getParticipantUid();

        // A plan uid of null, 0 or -1 marks a free count. The delete then matches the product's
        // rows whose planUid equals the given value or is NULL, across every syncUid. For a null
        // plan the argument becomes the text "null", so only the isnull branch matches.
        if (planUid == null || planUid == 0 || planUid == -1) {
            deleteCk("(planUid=? OR planUid isnull) AND uid=? ", new String[]{productCk.getPlanUid() + "", productCk.getSdkProduct().getUid() + ""});
            insertCk(productCk);
        } else {
            // A planned count removes only the row with this exact key (sync, plan, participant,
            // product), so counts for other participants of the same plan stay.
            deleteCk("syncUid=? AND planUid=? AND participantUid=? AND uid=?", new String[]{productCk.getSyncUid() + "", planUid + "", participantUid + "", productCk.getSdkProduct().getUid() + ""});
            insertCk(productCk);
        }

        ProductSyncNotifier.INSTANCE.notifyProductChanged(productCk.getSdkProduct().getUid());
    }

    /**
     * 判断指定盘点计划和参与者是否已经存在盘点记录
     */
    public boolean hasRecords(long planUid, long participantUid) {
        boolean hasRecords = false;
        // Both uids are longs joined in as digits. Only the number of rows matters here, so a
        // single column is selected.
        String sql = "SELECT updateStock FROM " + tableName + " WHERE planUid=" + planUid + " AND participantUid=" + participantUid;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            hasRecords = true;
        }
        cursor.close();

        return hasRecords;
    }

    /**
     * Passing a null selection removes every row, which deleteAll relies on.
     */
    public synchronized void deleteCk(String selection, String[] selectionArgs) {
        database.delete(tableName, selection, selectionArgs);
    }

    /**
     * 档口盘点任务中尚未盘点的商品
     */
    public com.tencent.wcdb.Cursor queryNotInPlan(long planUid, boolean withStock, boolean onlyUid) {
        // Lists enabled, stock-holding products named in StallCheckTaskProduct that have no count
        // row in this plan yet. With withStock only products with stock above 0 are kept. With
        // onlyUid the cursor has just tp.uid at index 0, as listItems reads it; otherwise it holds
        // every product column plus _id.
        String stockClause = "";
        if (withStock) {
            stockClause = "AND tp.stock > 0";
        }
        String[] columns = new String[]{onlyUid ? "tp.uid" : "tp.*, tp.uid _id"};
        String selection = "tp.enable=1 "
                + noStockClause
                + stockClause
                + "   AND tp.uid IN (SELECT productUid FROM StallCheckTaskProduct) AND tp.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc WHERE tpc.planUid=" + planUid + ")";
        return database.query("product tp ", columns, selection, null, null, null, null, null);
    }

    /**
     * 盘点计划中符合条件的盘点商品数
     */
    public long countByPlan(long planUid, int type) {
        // Counts by walking the whole cursor from queryPlanCursor with the default order; type has
        // the meanings given on queryCheckedProducts.
        com.tencent.wcdb.Cursor cursor = queryPlanCursor(planUid, type, 0);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int countSummaryRecords(long planUid, long participantUid) {
        // An inner join, so only count rows that have a summary row are counted, and a product
        // with two summary rows is counted twice.
        Cursor cursor = database.query("product_check pc JOIN tempSummaryStockTaking sst ON pc.uid=sst.productUid",
                new String[]{"pc.uid"}, "planUid=? AND participantUid=?", new String[]{"" + planUid, "" + participantUid},
                null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns 0 when no cursor comes back; the type codes are those of buildCheckQuery.
     */
    public int countCk(long syncUid, Long planUid, Long participantUid, int type) {
        Cursor cursor = queryCheckCursor(syncUid, planUid, participantUid, type);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Same count as countCk, but getCount is called without checking the cursor for null first.
     */
    public int getCkCount(long syncUid, Long planUid, Long participantUid, int type) {
        Cursor cursor = queryCheckCursor(syncUid, planUid, participantUid, type);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Here syncUid acts as a category uid: -999 selects products of every category except 0, and
     * any other value selects products of that one category. Products that already have a
     * free-count row are left out. The LEFT JOIN yields one row per matching count row, so a
     * product counted in several plans is listed once per such row.
     */
    public List<SdkStockTakingItem> listUnsynced(long syncUid, long limit, long anchor) {
        List<SdkStockTakingItem> items = new LinkedList<>();
        Cursor catCursor;
        if (syncUid == -999) {    // -999 表示全部分类
            // "anchor,limit" becomes SQLite's LIMIT offset,count: anchor 200 and limit 100 return
            // the 201st to the 300th rows.
            catCursor = database.query("product LEFT JOIN " + tableName + " tpc ON product.uid = tpc.uid", new String[]{"product.uid"},
                    "product.categoryUid<>? AND product.enable=1   AND product.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc WHERE tpc.syncUid<>0 AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) )",
                    new String[]{"0"}, null, null, null, anchor + "," + limit);
        } else {
            catCursor = database.query("product LEFT JOIN " + tableName + " tpc ON product.uid = tpc.uid", new String[]{"product.uid"},
                    "product.categoryUid=? AND product.enable=1   AND product.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc WHERE tpc.syncUid=" + syncUid + " AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) )",
                    new String[]{syncUid + ""}, null, null, null, anchor + "," + limit);
        }
        if (catCursor != null) {
            if (catCursor.moveToFirst()) {
                while (!catCursor.isAfterLast()) {
                    // Each product not yet counted becomes a zero-count item, with new and counted
                    // stock 0 and isZeroCheck set to 1.
                    SdkStockTakingItem sdkStockTakingItem = new SdkStockTakingItem();

                    sdkStockTakingItem.setProductUid(catCursor.getLong(0));
                    sdkStockTakingItem.setNewStock(BigDecimal.ZERO);
                    sdkStockTakingItem.setRemark(null);
                    sdkStockTakingItem.setTakingStockUnitUid(null);
                    sdkStockTakingItem.setProductUnitName(null);
                    sdkStockTakingItem.setTakingStock(BigDecimal.ZERO);
                    sdkStockTakingItem.setIsZeroCheck(1);

                    items.add(sdkStockTakingItem);
                    catCursor.moveToNext();
                }
            }

            catCursor.close();
        }

        return items;
    }

    /**
     * With null columns the query returns product_check's columns in table order, which
     * readProductCk reads by position; anchor and limit page the result as offset and count.
     */
    public List<SdkProductCK> queryCks(String selection, String[] selectionArgs, long limit, long anchor) {
        List<SdkProductCK> productCks = new LinkedList<>();
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null, anchor + "," + limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProductCK productCk = readProductCk(cursor);
                    productCks.add(productCk);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return productCks;
    }

    public List<SdkProductCK> queryAllCks(String selection, String[] selectionArgs) {
        // Reads at most 100000 rows, starting from the first.
        return queryCks(selection, selectionArgs, 100000L, 0L);
    }

    /** The rows of one stock flow whose barcode, name or pinyin holds the keyword. */
    public List<SdkProductCK> searchProducts(long syncUid, String keyword) {
        // The keyword is a bound argument, so quotes in it are harmless, but % and _ typed in it
        // still act as LIKE wildcards.
        String like = "%" + keyword + "%";
        return queryAllCks("syncUid=? AND (barcode LIKE ? OR name LIKE ? OR pinyin LIKE ?)",
                new String[]{syncUid + "", like, like, like});
    }

    /**
     * A planned record (planUid neither null nor 0) matches on the full key. Otherwise syncUid and
     * product uid are matched among free-count rows with plan and participant NULL or 0. A planUid
     * of -1 therefore takes the planned branch here, though saveCk treats -1 as a free count.
     * Returns null when nothing matches.
     */
    public synchronized SdkProductCK findCk(SdkProductCK productCk) {
        Long planUid = productCk.getPlanUid();
        Long participantUid = productCk.getParticipantUid();
        if (planUid != null && planUid != 0) {
            List<SdkProductCK> productCks = queryCks("syncUid=? AND planUid=? AND participantUid=? AND uid=?",
                    new String[]{productCk.getSyncUid() + "", planUid + "", participantUid + "", productCk.getSdkProduct().getUid() + ""}, 1L, 0L);
            if (ListUtil.isNotEmpty(productCks)) {
                return productCks.get(0);
            }
        } else {
            List<SdkProductCK> productCks = queryCks("syncUid=? AND uid=?  AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ",
                    new String[]{productCk.getSyncUid() + "", productCk.getSdkProduct().getUid() + ""}, 1L, 0L);
            if (ListUtil.isNotEmpty(productCks)) {
                return productCks.get(0);
            }
        }
        return null;
    }

    /**
     * Reads count rows as Product objects for display, using the same fixed column positions as
     * readProductCk; columns 27 and 28 are read and discarded.
     */
    public List<Product> queryCkProducts(String selection, String[] selectionArgs, long limit, long anchor) {
        List<Product> products = new LinkedList<>();
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null, anchor + "," + limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProduct sdkProduct = readProduct(cursor);
                    cursor.getLong(27);
                    cursor.getLong(28);
                    String updateStockStr = cursor.getString(29);
                    Logger.debug("XXXXXX updateStockStr = " + updateStockStr);

                    // Parses the stored text count; the row's updateStock column is NULL when it
                    // was saved without a count.
                    BigDecimal updateStock = NumberUtil.parseDecimal(updateStockStr);
                    Logger.debug("XXXXXX updateStock = " + updateStock);

                    String remarks = cursor.getString(30);
                    long productUnitUid = cursor.getLong(32);
                    String productUnitName = cursor.getString(33);
                    int adjustType = cursor.getInt(42);
                    int stockReset = cursor.getInt(43);

                    Product product = new Product(sdkProduct, updateStock);
                    product.setRemarks(remarks);
                    product.setProductUnitUid(productUnitUid);
                    product.setProductUnitName(productUnitName);
                    // adjustType 1 clears oldStock, so such rows carry no stock to compare with;
                    // every other value shows the stock snapshot stored with the row.
                    if (adjustType == 1) {
                        product.setOldStock(null);
                    } else {
                        product.setOldStock(sdkProduct.getStock());
                    }
                    // The row's stockReset value is passed on as the product's flag.
                    product.setFlag(stockReset);
                    products.add(product);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return products;
    }

    public List<SdkStockTakingItem> queryStockTakingItems(String selection, String[] selectionArgs, long limit, long anchor) {
        List<SdkStockTakingItem> items = new LinkedList<>();
        // Turns count rows into upload items. newStock takes realStock (index 5, in base units)
        // and takingStock takes the raw count (index 1): counting 2 in a unit with
        // exchangeQuantity 10 gives takingStock 2 and newStock 20. With a unit set but no matching
        // exchange row, realStock is NULL.
        Cursor cursor = database.query("product_check pc LEFT JOIN productUnitExchange ex ON (pc.uid=ex.productUid AND pc.productUnitUid=ex.productUnitUid)",
                new String[]{"pc.uid", "updateStock", "remarks", "pc.productUnitUid AS productUnitUid",
                        "pc.productUnitName AS productUnitName",
                        "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS realStock"},
                selection, selectionArgs, null, null, null, anchor + "," + limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkStockTakingItem sdkStockTakingItem = new SdkStockTakingItem();

                    sdkStockTakingItem.setProductUid(cursor.getLong(0));
                    sdkStockTakingItem.setNewStock(NumberUtil.parseDecimal(cursor.getString(5)));
                    sdkStockTakingItem.setRemark(cursor.getString(2));
                    // The unit the count was entered in is sent as the taking unit; the unit name
                    // is left null.
                    sdkStockTakingItem.setTakingStockUnitUid(cursor.getLong(3));
                    sdkStockTakingItem.setProductUnitName(null);
                    sdkStockTakingItem.setTakingStock(NumberUtil.parseDecimal(cursor.getString(1)));

                    items.add(sdkStockTakingItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return items;
    }

    public List<SdkStockTakingItem> queryResetStockTakingItems(String selection, String[] selectionArgs, long limit, long anchor) {
        List<SdkStockTakingItem> items = new LinkedList<>();
        // Like queryStockTakingItems, but the taking unit is the product's enabled base unit (ex2)
        // and takingStock is left null. The last column string holds two result columns, so
        // realStock is index 5 and stockReset is index 6.
        Cursor cursor = database.query("product_check pc LEFT JOIN productUnitExchange ex ON (pc.uid=ex.productUid AND pc.productUnitUid=ex.productUnitUid) LEFT JOIN productUnitExchange ex2 ON (pc.uid=ex2.productUid AND ex2.isBase=1 AND ex2.enable=1)",
                new String[]{"pc.uid", "updateStock", "remarks", "ex2.productUnitUid AS productUnitUid",
                        "pc.productUnitName AS productUnitName",
                        "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS realStock,pc.stockReset"},
                selection, selectionArgs, null, null, null, anchor + "," + limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkStockTakingItem sdkStockTakingItem = new SdkStockTakingItem();

                    sdkStockTakingItem.setProductUid(cursor.getLong(0));
                    sdkStockTakingItem.setNewStock(NumberUtil.parseDecimal(cursor.getString(5)));
                    sdkStockTakingItem.setRemark(cursor.getString(2));
                    sdkStockTakingItem.setTakingStockUnitUid(cursor.getLong(3));
                    sdkStockTakingItem.setProductUnitName(null);
                    sdkStockTakingItem.setTakingStock(null);
                    // Carries the row's stockReset value into the item.
                    sdkStockTakingItem.setStockRest(cursor.getInt(6));

                    items.add(sdkStockTakingItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return items;
    }

    /**
     * 从实时盘点表中读取一个盘点商品信息的对象
     */
    public SdkProductCK readProductCk(Cursor cursor) {
        // Needs a cursor with product_check's full column order, because readProduct and the reads
        // below go by position.
        SdkProduct sdkProduct = readProduct(cursor);

        cursor.getLong(27);
        // Index 27 (supplierUid) is skipped; index 28 is the row's syncUid.
        long syncUid = cursor.getLong(28);
        String updateStockStr = cursor.getString(29);
        Logger.debug("XXXXXX updateStockStr = " + updateStockStr);

        BigDecimal updateStock = NumberUtil.parseDecimal(updateStockStr);
        Logger.debug("XXXXXX updateStock = " + updateStock);

        String remarks = cursor.getString(30);
        long productUnitUid = cursor.getLong(32);
        String productUnitName = cursor.getString(33);
        long planUid = cursor.getLong(34);
        long participantUid = cursor.getLong(35);

        int adjustType = cursor.getInt(42);
        int stockReset = cursor.getInt(43);
        List<String> epcs = new ArrayList<>();
        // EPCs are found by column name, and an absent or NULL column leaves the list empty;
        // otherwise the stored JSON array is parsed back into a list of strings with Gson.
        int erpcInt = cursor.getColumnIndex("rfidCardEpcs");
        if (erpcInt != -1) {
            boolean n = cursor.isNull(erpcInt);
            if (!n) {
                String epcStr = cursor.getString(erpcInt);
                Type type = new TypeToken<List<String>>() {
                }.getType();
                epcs = GsonUtil.getGson().fromJson(epcStr, type);
            }
        }
        SdkProductCK sdkProductCk = new SdkProductCK(sdkProduct, syncUid);
        sdkProductCk.setUpdateStock(updateStock);
        sdkProductCk.setRemarks(remarks);
        sdkProductCk.setProductUnitUid(productUnitUid);
        // The one stored unit name fills both the update unit name and the product unit name.
        sdkProductCk.setUpdateUnitName(productUnitName);
        sdkProductCk.setProductUnitName(productUnitName);
        sdkProductCk.setPlanUid(planUid);
        sdkProductCk.setParticipantUid(participantUid);
        sdkProductCk.setAdjustType(adjustType);
        sdkProductCk.setStockReset(stockReset);
        sdkProductCk.setRfidCardEpcs(epcs);
        // The received quantity is read by column name and becomes null when it has no value.
        sdkProductCk.setActualQuantity(NumberUtil2.toDecimalOrDefault(cursor.getString(cursor.getColumnIndex("actualQuantity")), null));

        return sdkProductCk;
    }

    public Cursor queryCkLatest(String selection, String[] selectionArgs) {
        // Newest rows first, since ids from AUTOINCREMENT only grow.
        return database.query(tableName, columnsSimple, selection, selectionArgs, null, null, "id DESC");
    }


    public Cursor queryBatchCursor(String selection, String[] args) {
        // ex is matched on the effective unit (the batch's taking unit when a batch row exists,
        // else the check row's unit), so realStock converts the right quantity. pu is joined only
        // for batch rows, and ex2 with pu2 supply the base unit name.
        String table = "product_check pc" + batchJoin + batchPriceJoin
                + " LEFT JOIN productUnitExchange ex ON (pc.uid=ex.productUid " +
                " AND (CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStockUnitUid ELSE pc.productUnitUid END)=ex.productUnitUid" +
                ") LEFT JOIN productUnit pu ON (pu.uid=(CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStockUnitUid ELSE NULL END))" +
                " LEFT JOIN productUnitExchange ex2 ON (pc.uid=ex2.productUid AND ex2.isBase=1 AND ex2.enable=1) " +
                "LEFT JOIN productUnit pu2 ON (pu2.uid=ex2.productUnitUid)";
        return database.query(table, columnsBatch, selection, args, null, null, "pc.id DESC");
    }

    public Cursor queryBatchOrdered(String selection, String[] args) {
        // sst is joined first because columnsBatchItem falls back to sst.newStock for oldStock
        // when there is no batch row; item links each batch row to its batch item.
        String table = "product_check pc LEFT JOIN tempSummaryStockTaking sst ON pc.uid=sst.productUid" + batchJoin + batchPriceJoin
                + " LEFT JOIN StockTakingProductBatchItem item " +
                " ON (bsi.productUid=item.productUid AND bsi.productBatchNo=item.productBatchNo)" +
                " LEFT JOIN productUnitExchange ex ON (pc.uid=ex.productUid " +
                " AND (CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStockUnitUid ELSE pc.productUnitUid END)=ex.productUnitUid" +
                ") LEFT JOIN productUnit pu ON (pu.uid=(CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStockUnitUid ELSE NULL END))" +
                " LEFT JOIN productUnitExchange ex2 ON (pc.uid=ex2.productUid AND ex2.isBase=1 AND ex2.enable=1) " +
                "LEFT JOIN productUnit pu2 ON (pu2.uid=ex2.productUnitUid)";
        return database.query(table, columnsBatchItem, selection, args, null, null, "pc.id DESC");
    }

    /**
     * 获取实时盘点临时数据表中全部盘点记录列表，盘点结果符合 指定条件的
     *
     * @param type 盘点结果的类型
     */
    public Cursor queryCheckCursor(long syncUid, Long planUid, Long participantUid, int type) {
        // Runs the query that buildCheckQuery assembles; see sumStock for the type codes.
        Callbacks querySets = buildCheckQuery(syncUid, planUid, participantUid, type, null);
        return querySets.query(database);
    }

    /**
     * 计算实时盘点临时数据表中全部盘点记录列表，盘点结果符合 指定条件的
     *
     * @param type 0：原库存等于盘点数量; 1：原库存不等于盘点数量; 2：不比较库存; 3：原库存小于盘点数量; 4：原库存大于盘点数量
     * @return 0：项数；1：总量
     */
    public BigDecimal[] sumStockArray(long syncUid, Long planUid, Long participantUid, int type) {
        // The same totals as sumStock, without a keyword filter.
        return sumStock(syncUid, planUid, participantUid, type, null);
    }

    /**
     * 计算实时盘点临时数据表中全部盘点记录列表，盘点结果符合 指定条件的
     *
     * @param type    0：原库存等于盘点数量; 1：原库存不等于盘点数量; 2：不比较库存; 3：原库存小于盘点数量; 4：原库存大于盘点数量
     * @param keyword 关键字
     * @return BigDecimal[0]: 项数
     * BigDecimal[1]：库存数量
     */
    public BigDecimal[] sumStock(long syncUid, Long planUid, Long participantUid, int type, @Nullable String keyword) {
        // Both stay 0 when the database returns no cursor.
        BigDecimal countPage = BigDecimal.ZERO;
        BigDecimal sumStock = BigDecimal.ZERO;

        // The same table and selection are run twice. The first pass counts rows, and the second
        // swaps the columns to SUM(updateStock), keeping realStock where the selection compares it.
        Callbacks querySets = buildCheckQuery(syncUid, planUid, participantUid, type, keyword);
        // The row count is taken from a full cursor over the filtered rows.
        Cursor countCursor = querySets.query(database);
        if (countCursor != null) {
            countPage = new BigDecimal(countCursor.getCount());
            countCursor.close();
        }

        // allStock adds up the raw counts in the units they were entered in, not base units: 2
        // boxes of 12 plus 3 pieces sum to 5. With no matching rows SQLite's SUM yields NULL.
        querySets.setColumns(type == 2 ? new String[]{"SUM(updateStock) AS allStock"}
                : new String[]{"SUM(updateStock) AS allStock", "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS realStock"});
        Cursor sumCursor = querySets.query(database);
        if (sumCursor != null) {
            if (sumCursor.moveToFirst()) {
                // Reading by name makes the column's position in the result not matter.
                int c = sumCursor.getColumnIndex("allStock");
                if (c > -1) {
                    sumStock = NumberUtil.parseDecimal(sumCursor.getString(c));
                }
            }
            sumCursor.close();
        }

        return new BigDecimal[]{countPage, sumStock};
    }

    /**
     * Builds the table, columns, selection and arguments for the count queries. A plan uid of null
     * or 0 selects free-count rows; otherwise plan and participant must match. syncUid -999 means
     * all and flips the test to syncUid<>'-1': with planUid 5 and participant 7 the arguments are
     * {-1, 5, 7}.
     */
    public Callbacks buildCheckQuery(long syncUid, Long planUid, Long participantUid, int type, @Nullable String keyword) {
        String planFilter;
        String selectionArgs[];
        if (planUid == null || planUid == 0) {
            planFilter = " AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ";
            if (syncUid == -999L) {
                selectionArgs = new String[]{"-1"};
            } else {
                selectionArgs = new String[]{"" + syncUid};
            }
        } else {
            planFilter = " AND planUid=? AND participantUid=? ";
            if (syncUid == -999L) {
                selectionArgs = new String[]{"-1", "" + planUid, "" + participantUid};
            } else {
                selectionArgs = new String[]{"" + syncUid, "" + planUid, "" + participantUid};
            }
        }
        String keywordFilter = buildKeywordFilter("pc", keyword);
        Callbacks querySets = new Callbacks();
        // Type 2 does not compare stock, so it needs no unit join; realStock is still provided, as
        // NULL, so the result has the same column names.
        if (type == 2) {
            querySets.setTable(tableName + " pc");
            querySets.setColumns(new String[]{"pc.*, pc.uid _id, NULL AS realStock"});
            if (syncUid != -999L) {
                querySets.setSelection("syncUid=? " + planFilter + keywordFilter);
            } else {
                querySets.setSelection("syncUid<>? " + planFilter + keywordFilter);
            }
            querySets.setSelectionArgs(selectionArgs);
        } else {
            // Any type other than 1, 3, 4 or 2 falls back to "=", the same as type 0.
            String symbol = "=";
            if (type == 1) {
                symbol = "<>";
            } else if (type == 3) {
                symbol = "<";
            } else if (type == 4) {
                symbol = ">";
            }
            querySets.setTable(tableName + " pc" + " LEFT JOIN productUnitExchange ex ON (pc.uid=ex.productUid AND pc.productUnitUid=ex.productUnitUid)");
            querySets.setColumns(new String[]{"pc.*, pc.uid _id", "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS realStock"});
            if (syncUid != -999L) {
                // The WHERE clause refers to the realStock result alias, which SQLite resolves;
                // pc.stock is the stock snapshot stored with the row. For example type 3 keeps
                // rows whose stock is below the count in base units.
                querySets.setSelection("syncUid=? " + planFilter + " AND pc.stock " + symbol + " realStock" + keywordFilter);
            } else {
                querySets.setSelection("syncUid<>? " + planFilter + " AND pc.stock " + symbol + " realStock" + keywordFilter);
            }
            querySets.setSelectionArgs(selectionArgs);
        }

        return querySets;
    }

    public Cursor queryRemainStock(long participantUid, ArrayList<Long> productUids) {
        // remainStock is the recorded stock minus the sales adjustment when there is one,
        // otherwise minus the counted quantity: stock 50, no adjustment and a count of 8 give 42.
        StringBuilder sqlSb = new StringBuilder("SELECT tpc.*, (tpsc.stock-(CASE WHEN tadj.adjustQty IS NOT NULL THEN tadj.adjustQty ELSE tpc.updateStock END)) AS remainStock, tpc.uid AS _id  FROM " + tableName + " tpc  LEFT JOIN productStocksCheck tpsc ON tpc.uid=tpsc.productUid  LEFT JOIN productSellAdjust tadj ON tpc.uid=tadj.productUid  WHERE participantUid =? AND tpc.uid in (");
        String selectionArgs[] = new String[productUids.size() + 1];
        selectionArgs[0] = participantUid + "";
        // One placeholder is added per uid, and the trailing comma is dropped after the loop, so
        // the list needs at least one uid.
        for (int i = 0; i < productUids.size(); i++) {
            sqlSb.append("?,");
            selectionArgs[i + 1] = productUids.get(i) + "";
        }
        sqlSb.deleteCharAt(sqlSb.length() - 1);
        sqlSb.append(')');

        return database.rawQuery(sqlSb.toString(), selectionArgs);
    }

    /**
     * Returns "" for a null or empty keyword. Otherwise the escaped keyword is inlined as a quoted
     * literal: tbl "pc" and keyword "tea" give " AND (pc.barcode LIKE '%tea%' OR pc.name LIKE
     * '%tea%' OR pc.pinyin LIKE '%tea%' OR pc.attribute4 LIKE '%tea%') ".
     */
    private static String buildKeywordFilter(String tbl, String keyword) {
        if (keyword != null && keyword.length() > 0) {
            String likeArg = "'%" + TextUtil.escapeSql(keyword) + "%'";
            return new StringBuilder()
                    .append(" AND (")
                    .append(tbl).append(".barcode LIKE ").append(likeArg).append(" OR ")
                    .append(tbl).append(".name LIKE ").append(likeArg).append(" OR ")
                    .append(tbl).append(".pinyin LIKE ").append(likeArg).append(" OR ")
                    .append(tbl).append(".attribute4").append(" LIKE ").append(likeArg)
                    .append(") ")
                    .toString();
        }
        return "";
    }

    /**
     * Inlines the numbers into an IN list: col "tp.categoryUid" with {3, 8} gives " tp.categoryUid
     * IN(3,8) ". An empty array yields an empty builder, which callers test by length before
     * adding " AND ".
     */
    private StringBuilder buildTagInClause(String col, long[] tags) {
        StringBuilder tagSql = new StringBuilder(256);
        if (tags.length > 0) {
            tagSql.append(" ").append(col).append(" IN(");
            for (long tag : tags) {
                tagSql.append(tag).append(",");
            }
            tagSql.deleteCharAt(tagSql.length() - 1);
            tagSql.append(") ");
        }
        return tagSql;
    }

    public com.tencent.wcdb.Cursor queryPlanCursor(long planUid, int type, int order) {
        // An empty builder, so the plan query adds no category, brand or tag filter.
        StringBuilder tags = new StringBuilder(0);
        // Here tpsc is StallCheckTaskProduct, so oldStock and the HAVING comparison in
        // queryCheckedProducts use that table's stock.
        String tb = tableName + " tpc " +
                " LEFT JOIN StallCheckTaskProduct tpsc ON tpsc.productUid=tpc.uid" +
                " LEFT JOIN productUnitExchange ex ON (tpc.uid=ex.productUid AND ex.isBase=1 AND ex.enable=1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid LEFT JOIN productUnitExchange ex2 ON (tpc.uid=ex2.productUid AND tpc.productUnitUid=ex2.productUnitUid) LEFT JOIN StockTakingProductBatchItem pbi ON tpc.uid=pbi.productUid ";
        return queryCheckedProducts(planUid, type, tags, tb, order);
    }

    /**
     * @param type  0：等于；1：不等于；3：小于；4：大于；其他：不比较库存
     * @param order 1：按盘点差额金额降序；2：按盘点差额金额升序；其他：按记录顺序
     */
    private com.tencent.wcdb.Cursor queryCheckedProducts(long planUid, int type, StringBuilder tagSql, String table, int order) {
        // The count net of sales adjustments plus the ticket item quantity term: a count of 10
        // with two adjustment rows of 2 and 1 gives 10 - 3 plus that term.
        String afterQty = " (tpc.updateStock - SUM(IFNULL(tpa.subQty, 0))) + IFNULL((" + SqlHelper.INSTANCE.buildQuantitySql("tsp.quantity") + "),0)";
        String[] columns = new String[]{"tpc.*, tpc.uid _id", "tpc.updateStock AS realStock", "tpc.updateStock AS updateStock",
                "NULL AS remarks", "tpc.productUnitUid AS productUnitUid", "tpc.productUnitName AS productUnitName", "pu.name AS baseUnitName",
                "(CASE WHEN tpsc.stock IS NOT NULL THEN tpsc.stock ELSE tpc.stock END) AS oldStock",
                "productBatchNo AS batchNo", "attribute1", "attribute2", "attribute4", "ex2.exchangeQuantity AS exchangeQuantity", afterQty + " AS afterQty"};

        // A null symbol, for type 2 or any unlisted type, skips the stock comparison.
        String symbol = null;
        if (type == 0) {
            symbol = "=";
        } else if (type == 1) {
            symbol = "<>";
        } else if (type == 3) {
            symbol = "<";
        } else if (type == 4) {
            symbol = ">";
        }

        String orderStr = "tpc.id ASC";
        switch (order) {
            case 2:
                // The difference amount is the count in base units minus the stock snapshot, times
                // sellPrice: a count of 2 with exchangeQuantity 12, stock 20 and price 3 gives |24
                // - 20| * 3 = 12.
                orderStr = "ABS(((CASE WHEN ex2.exchangeQuantity IS NULL THEN tpc.updateStock ELSE tpc.updateStock * ex2.exchangeQuantity END) - tpc.stock) * tpc.sellPrice) ASC";
                break;
            case 1:
                orderStr = "ABS(((CASE WHEN ex2.exchangeQuantity IS NULL THEN tpc.updateStock ELSE tpc.updateStock * ex2.exchangeQuantity END) - tpc.stock) * tpc.sellPrice) DESC";
                break;
        }

        // These joins can give several rows per product, so the query groups by tpc.uid to return
        // one row per product and lets SUM add up its adjustment rows.
        table += " LEFT JOIN productSellAdjust tpa ON tpa.productUid=tpc.uid ";
        table += " LEFT JOIN TicketItemSimpleInfoForStockTaking tsp ON tsp.productUid=tpc.uid ";
        table += " LEFT JOIN TicketSimpleInfoForStockTaking tst ON tsp.ticketUid=tst.uid ";

        String having;
        if (symbol != null) {
            // Applied after grouping, since it needs the aggregated afterQty: type 3 keeps
            // products whose tpsc stock is below afterQty.
            having = " tpsc.stock " + symbol + "afterQty";
        } else {
            having = "  afterQty IS NOT NULL";
        }

        // The plan uid and the tag filter are inlined; the filter must be a bare condition, as "
        // AND " is added in front of it.
        return database.query(table, columns, "tpc.planUid=" + planUid + (tagSql.length() == 0 ? "" : " AND " + tagSql)
                , null, "tpc.uid", having, orderStr, null);
    }

    public com.tencent.wcdb.Cursor queryByCategory(long planUid, int type, int order, long... categoryUids) {
        // The same as queryByCategoryFilter with no keyword.
        return queryByCategoryFilter(planUid, type, order, null, categoryUids);
    }

    public com.tencent.wcdb.Cursor queryByCategoryFilter(long planUid, int type, int order, String keyword, long... categoryUids) {
        // The category IN list comes first, and the keyword filter is appended to it.
        StringBuilder tagSql = buildTagInClause("tpc.categoryUid", categoryUids);
        tagSql.append(buildKeywordFilter("tpc", keyword));
        String tb = tableName + " tpc " + unitJoin;
        return queryCheckedProducts(planUid, type, tagSql, tb, order);
    }

    /**
     * The same as queryCategoryProducts with no keyword.
     */
    public com.tencent.wcdb.Cursor queryAllProducts(long planUid, boolean withStock, boolean onlyUid, long... categoryUids) {
        return queryCategoryProducts(planUid, withStock, onlyUid, null, categoryUids);
    }

    /**
     * Lists enabled products not yet counted in this plan and without a sales adjustment, filtered
     * by category, keyword and noStock, and optionally by stock above 0. oldStock prefers
     * productStocksCheck's stock, and GROUP BY tp.uid keeps one row per product when that join
     * matches several rows.
     */
    public com.tencent.wcdb.Cursor queryCategoryProducts(long planUid, boolean withStock, boolean onlyUid, String keyword, long... categoryUids) {
        StringBuilder tagSql = buildTagInClause("tp.categoryUid", categoryUids);
        String stockClause = "";
        if (withStock) {
            stockClause = "AND tp.stock > 0";
        }
        String[] columns = new String[]{onlyUid ? "tp.uid"
                : "tp.*, " + "(CASE WHEN tpsc.stock IS NOT NULL THEN tpsc.stock ELSE tp.stock END) AS oldStock, tp.uid _id"};
        String commonClause = buildKeywordFilter("tp", keyword);
        String common = commonClause + noStockClause;
        // When the POS feature of the current selling mode is enabled, case products are left out
        // as well.
        if (SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode)) {
            common += " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) ".replace("product.", "tp.");
        }
        // A product counted in this plan, or one that has any sales adjustment row, is excluded.
        String excludeProductUids = "(SELECT tpc.uid FROM " + tableName + " tpc WHERE tpc.planUid=" + planUid +
                " UNION SELECT productUid FROM productSellAdjust)";
        StringBuilder selSb = new StringBuilder();
        selSb.append("tp.enable=1 ")
                .append(stockClause)
                .append("  ")
                .append(tagSql.length() > 0 ? " AND " + tagSql : "")
                .append("AND tp.uid NOT IN ")
                .append(excludeProductUids)
                .append(common);
        return database.query("product tp  LEFT JOIN productStocksCheck tpsc ON tp.uid=tpsc.productUid ",
                columns, selSb.toString(), null, "tp.uid", null, null, null);
    }

    public com.tencent.wcdb.Cursor queryByBrands(long planUid, int type, int order, long... brandUids) {
        // Brand filter on the product's common attribute row, with unitJoin supplying the units
        // and stock for queryCheckedProducts.
        StringBuilder tagSql = buildTagInClause("pca.brandUid", brandUids);
        String tb = tableName + " tpc " +
                " LEFT JOIN productcommonattribute pca ON pca.productUid=tpc.uid" + unitJoin;
        return queryCheckedProducts(planUid, type, tagSql, tb, order);
    }

    /**
     * Brand counterpart of queryCategoryProducts, without the keyword, case-product and adjustment
     * exclusions and without grouping.
     */
    public com.tencent.wcdb.Cursor queryBrandProducts(long planUid, boolean withStock, boolean onlyUid, long... brandUids) {
        StringBuilder tagSql = buildTagInClause("pca.brandUid", brandUids);
        String stockClause = "";
        if (withStock) {
            stockClause = "AND tp.stock > 0";
        }
        String[] columns = new String[]{onlyUid ? "tp.uid" : "tp.*, tp.uid _id"};
        String selStr = "tp.enable=1 "
                + noStockClause
                + stockClause
                + "  " + (tagSql.length() > 0 ? " AND " + tagSql : "")
                + "AND tp.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc WHERE tpc.planUid=" + planUid + ")";
        return database.query("product tp  LEFT JOIN productcommonattribute pca ON pca.productUid=tp.uid",
                columns, selStr, null, null, null, null, null);
    }

    public com.tencent.wcdb.Cursor queryByArea(long planUid, boolean withStock, boolean onlyUid, long areaUid) {
        // Always holds a condition, so the area filter is always applied.
        StringBuilder tagSql = new StringBuilder(64);
        tagSql.append("pas.areaUid=").append(areaUid).append(' ');
        String stockClause = "";
        if (withStock) {
            stockClause = "AND tp.stock > 0";
        }
        String[] columns = new String[]{onlyUid ? "tp.uid" : "tp.*, tp.uid _id"};
        String selection = "tp.enable=1 "
                + noStockClause
                + stockClause
                + "  " + (tagSql.length() > 0 ? " AND " + tagSql : "")
                + "AND tp.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc WHERE tpc.planUid=" + planUid + ")";
        // Area membership comes from ProductAreaStock, so products without a row for this area are
        // left out.
        return database.query("product tp  LEFT JOIN ProductAreaStock pas ON pas.productUid=tp.uid",
                columns, selection, null, null, null, null, null);
    }

    public com.tencent.wcdb.Cursor queryTagProducts(long planUid, boolean withStock, boolean onlyUid, long... tags) {
        // Tag filter through producttagmapping; a product with several matching tags appears once
        // per tag, since there is no grouping.
        StringBuilder tagSql = buildTagInClause("ptm.productTagUid", tags);
        String stockClause = "";
        if (withStock) {
            stockClause = "AND tp.stock > 0";
        }
        String[] columns = new String[]{onlyUid ? "tp.uid" : "tp.*, tp.uid _id"};
        String selection = "tp.enable=1 "
                + noStockClause
                + stockClause
                + "  " + (tagSql.length() > 0 ? " AND " + tagSql : "")
                + "AND tp.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc WHERE tpc.planUid=" + planUid + ")";
        return database.query("product tp  LEFT JOIN producttagmapping ptm ON ptm.productUid=tp.uid",
                columns, selection, null, null, null, null, null);
    }

    /**
     * The uids are inlined into the IN list and the query takes no bound arguments. An empty list
     * throws on deleteCharAt.
     */
    public Cursor queryByIds(ArrayList<Long> productUids) {
        StringBuilder stringBuilder = new StringBuilder();
        String selectionArgs[] = new String[productUids.size()];
        for (int i = 0; i < productUids.size(); i++) {
            stringBuilder.append(productUids.get(i)).append(",");
            selectionArgs[i] = productUids.get(i) + "";
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        // remainStock is the recorded stock minus any sales adjustment, treating a missing
        // adjustment as 0.
        String stockSql = "(tpsc.stock-" +
                "(CASE WHEN tadj.adjustQty IS NOT NULL THEN tadj.adjustQty ELSE 0 END)" +
                ") AS remainStock";
        return database.query("product tp  " +
                        "LEFT JOIN productStocksCheck tpsc ON tp.uid=tpsc.productUid  " +
                        "LEFT JOIN productSellAdjust tadj ON tp.uid=tadj.productUid "
                , new String[]{"tp.*, " + stockSql + ", tp.uid AS _id"},
                " tp.uid in (" + stringBuilder.toString() + ")", null, null, null, null, null);
    }

    public long countByCategory(long planUid, int type, long... categoryUids) {
        com.tencent.wcdb.Cursor cursor = queryByCategory(planUid, type, 0, categoryUids);
        // Writes every row to standard output before counting.
        DatabaseUtils.dumpCursor(cursor);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    public long countByTags(long planUid, int type, long... tags) {
        // Counts with the default order, the same way countByCategory does.
        com.tencent.wcdb.Cursor tagCursor = queryByTags(planUid, type, 0, tags);
        int count = tagCursor.getCount();
        tagCursor.close();

        return count;
    }

    public long countByArea(long planUid, int type, long areaUid) {
        // Counts with the default order against the area's stock.
        com.tencent.wcdb.Cursor tagCursor = queryAreaCursor(planUid, type, 0, areaUid);
        int count = tagCursor.getCount();
        tagCursor.close();

        return count;
    }

    /**
     * Here tpsc is ProductAreaStock for the given area, so oldStock and the HAVING comparison in
     * queryCheckedProducts use that area's stock.
     */
    public com.tencent.wcdb.Cursor queryAreaCursor(long planUid, int type, int order, long areaUid) {
        StringBuilder tagSql = new StringBuilder(64);
        tagSql.append("pas.areaUid=").append(areaUid);
        String tb = tableName + " tpc " +
                " LEFT JOIN ProductAreaStock pas ON pas.productUid=tpc.uid" +
                " LEFT JOIN productUnitExchange ex ON (tpc.uid=ex.productUid AND ex.isBase=1 AND ex.enable=1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid LEFT JOIN productUnitExchange ex2 ON (tpc.uid=ex2.productUid AND tpc.productUnitUid=ex2.productUnitUid) LEFT JOIN StockTakingProductBatchItem pbi ON tpc.uid=pbi.productUid " +
                " LEFT JOIN ProductAreaStock tpsc ON (tpsc.areaUid=" + areaUid + " AND tpc.uid=tpsc.productUid) ";

        return queryCheckedProducts(planUid, type, tagSql, tb, order);
    }

    public com.tencent.wcdb.Cursor queryByTags(long planUid, int type, int order, long... tags) {
        // Tag filter with unitJoin, so tpsc here is productStocksCheck.
        StringBuilder tagSql = buildTagInClause("ptm.productTagUid", tags);
        String tb = tableName + " tpc " +
                " LEFT JOIN producttagmapping ptm ON ptm.productUid=tpc.uid" + unitJoin;
        return queryCheckedProducts(planUid, type, tagSql, tb, order);
    }

    public long countByBrands(long planUid, int type, long... brandUids) {
        com.tencent.wcdb.Cursor cursor = queryByBrands(planUid, type, 0, brandUids);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Builds zero-count items for the products not yet counted under the given plan. The type code
     * picks the source: -9999, -9994 and -9993 use categories, -9998 brands, -9997 and -9991 the
     * area in categoryUids[0] (so at least one uid is needed), and -9989 the stall task list. Any
     * other code returns an empty list.
     */
    public List<SdkStockTakingItem> listItems(long uid, int type, long... categoryUids) {
        List<SdkStockTakingItem> items = new LinkedList<>();
        Cursor catCursor = null;
        switch (type) {
            case -9999:
            case -9994:
            case -9993:
                // withStock false and onlyUid true, so column 0 is the product uid and products
                // without stock are included.
                catCursor = queryAllProducts(uid, false, true, categoryUids);
                break;
            case -9998:
                catCursor = queryBrandProducts(uid, false, true, categoryUids);
                break;
            case -9997:
            case -9991:
                catCursor = queryByArea(uid, false, true, categoryUids[0]);
                break;
            case -9989:
                catCursor = queryNotInPlan(uid, false, true);
                break;
        }
        if (catCursor != null) {
            if (catCursor.moveToFirst()) {
                while (!catCursor.isAfterLast()) {
                    SdkStockTakingItem sdkStockTakingItem = new SdkStockTakingItem();

                    sdkStockTakingItem.setProductUid(catCursor.getLong(0));
                    sdkStockTakingItem.setNewStock(BigDecimal.ZERO);
                    sdkStockTakingItem.setRemark(null);
                    sdkStockTakingItem.setTakingStockUnitUid(null);
                    sdkStockTakingItem.setProductUnitName(null);
                    sdkStockTakingItem.setTakingStock(BigDecimal.ZERO);
                    sdkStockTakingItem.setIsZeroCheck(1);

                    items.add(sdkStockTakingItem);
                    catCursor.moveToNext();
                }
            }

            catCursor.close();
        }

        return items;
    }

    /**
     * Like listItems but returns only the uids: -9999 and -9993 use the category query, and every
     * other code uses the brand query.
     */
    public List<Long> listProductUids(long uid, int type, long... categoryUids) {
        List<Long> products = new ArrayList<>(512);
        Cursor catCursor;
        switch (type) {
            case -9999:
            case -9993:
                catCursor = queryAllProducts(uid, false, true, categoryUids);
                break;
            default:
                catCursor = queryBrandProducts(uid, false, true, categoryUids);
                break;
        }
        if (catCursor != null) {
            if (catCursor.moveToFirst()) {
                while (!catCursor.isAfterLast()) {
                    products.add(catCursor.getLong(0));
                    catCursor.moveToNext();
                }
            }

            catCursor.close();
        }

        return products;
    }

    public Cursor queryCkForProducts(List<Long> categoryUids, Long planUid, Long participantUid) {
        // Category uids are quoted as text literals, so 3 becomes '3' in the IN list.
        StringBuilder uidSb = new StringBuilder(256);
        for (long categoryUid : categoryUids) {
            uidSb.append("'").append(categoryUid).append("'").append(',');
        }

        if (uidSb.length() > 0) {
            uidSb.deleteCharAt(uidSb.length() - 1);
        }

        // With both plan and participant set, the result carries plan, participant, uid, barcode,
        // name and null count fields in the leading order of columnsSimple, so unchecked products
        // line up with count rows. Otherwise full product rows come back.
        if (planUid != null && participantUid != null) {
            // A first element of -999 means every category except 0, and the list must not be
            // empty because get(0) is read.
            if (categoryUids.get(0) == -999L) {
                return database.query("product", new String[]{planUid + " AS planUid", participantUid + " AS participantUid",
                                "product.uid", "product.barcode", "product.name", "NULL AS updateStock",
                                "NULL AS remarks", "NULL AS productUnitUid", "NULL AS productUnitName", "product.uid _id",
                                "attribute1", "attribute2", "attribute4"},
                        "product.categoryUid<>? AND product.enable=1  AND (product.noStock IS NULL OR product.noStock == 0) "
                                + "  AND product.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc WHERE tpc.syncUid<>0 AND planUid=? AND participantUid=? )",
                        new String[]{"0", planUid + "", participantUid + ""}, null, null, null, null);
            } else {
                return database.query("product", new String[]{planUid + " AS planUid", participantUid + " AS participantUid",
                                "product.uid", "product.barcode", "product.name", "NULL AS updateStock",
                                "NULL AS remarks", "NULL AS productUnitUid", "NULL AS productUnitName", "product.uid _id",
                                "attribute1", "attribute2", "attribute4"},
                        "product.categoryUid IN (" + uidSb + ") AND product.enable=1  AND (product.noStock IS NULL OR product.noStock == 0) "
                                + "  AND product.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc WHERE tpc.syncUid IN (" + uidSb + ") AND planUid=? AND participantUid=? )",
                        new String[]{planUid + "", participantUid + ""}, null, null, null, null);
            }
        } else {
            if (categoryUids.get(0) == -999L) {
                return database.query("product", new String[]{"product.*, 0 AS quickTick, product.uid _id"},
                        "product.categoryUid<>? AND product.enable=1  AND (product.noStock IS NULL OR product.noStock == 0) "
                                + "  AND product.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc WHERE tpc.syncUid<>0 AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) )",
                        new String[]{"0"}, null, null, null, null);
            } else {
                // The extra constant 0 column has no alias here, unlike the quickTick column in
                // the -999 branch.
                return database.query("product", new String[]{"product.*, 0" + ", product.uid _id"},
                        "product.categoryUid IN (" + uidSb + ") AND product.enable=1  AND (product.noStock IS NULL OR product.noStock == 0) "
                                + "  AND product.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc WHERE tpc.syncUid IN (" + uidSb + ") AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) )",
                        null, null, null, null, null);
            }
        }
    }

    /** Starts the counts afresh: the table stands again, empty. */
    public synchronized void deleteAll() {
        // The table is created first if missing, so the delete finds it; the null selection then
        // removes every row while the indexes stay. SQLite's AUTOINCREMENT keeps counting from the
        // highest id used, so new ids do not restart at 1.
        createTable();
        deleteCk(null, null);
    }
}
