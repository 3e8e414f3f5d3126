/*
 * Records product stock-check entries in the product_check_zero_log table, one row per product and
 * check. Each row is a full product snapshot plus the check's own fields: sync uid, updated stock,
 * remarks, unit, plan and participant uids, and adjust type. insert flattens an SdkProductCK into
 * ContentValues. queryPage and query read rows back through cursorToProductCk, which first
 * rebuilds the SdkProduct with cursorToProduct and then reads the check columns. Both readers
 * address columns by position, so they depend on the column order fixed in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import logging.Logger;

import app.data.CurrencySymbols;

import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 盘点0库存的详情数据
 */
public class ProductCheckZeroLogTable extends BaseTable {
    private static ProductCheckZeroLogTable instance = null;

    /**
     * cursorToProduct uses it to look up each row's category, with one query per row read.
     */
    CategoryDao categoryTable = CategoryDao.getInstance();

    private ProductCheckZeroLogTable() {
        // Set here because createTable and every query build their SQL from tableName.
        tableName = "product_check_zero_log";
        database = AppDatabase.getDatabase();
    }

    public synchronized static ProductCheckZeroLogTable getInstance() {
        if (instance == null) {
            instance = new ProductCheckZeroLogTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // This column order fixes the positions both readers use: id is 0, uid is 25, categoryUid
        // is 26, supplierUid is 27 and adjustType is 42. A new column must go at the end, or the
        // offsets shift. UNIQUE allows one row per product for each combination of sync, plan and
        // participant.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "name TEXT,"
                + "barcode TEXT,"
                + "buyPrice decimal(10,5),"
                + "sellPrice decimal(10,5),"
                + "stock decimal(10,5),"
                + "maxStock decimal(10,5),"
                + "minStock decimal(10,5),"
                + "pinyin TEXT,"
                + "sellPrice2 decimal(10,5),"
                + "customerPrice TEXT,"
                + "productionDate TEXT,"
                + "shelfLife INTEGER,"
                + "attribute1 TEXT,"
                + "attribute2 TEXT,"
                + "attribute3 TEXT,"
                + "attribute4 TEXT,"
                + "isPoint INTEGER,"
                + "isCustomerDiscount INTEGER,"
                + "enable INTEGER,"
                + "description TEXT,"
                + "createdDatetime TEXT,"
                + "updatedDatetime TEXT,"
                + "isGift INTEGER,"
                + "uid INTEGER,"
                + "categoryUid INTEGER,"
                + "supplierUid INTEGER,"

                + "syncUid INTEGER,"
                + "updateStock TEXT,"
                + "remarks TEXT,"
                + "iscaseproduct INTEGER,"
                + "productUnitUid INTEGER,"
                + "productUnitName TEXT,"
                + "planUid BIGINT(19) DEFAULT NULL,"
                + "participantUid BIGINT(19) DEFAULT NULL,"

                + "attribute5 TEXT,"
                + "attribute6 TEXT,"
                + "attribute7 TEXT,"
                + "attribute8 TEXT,"
                + "attribute9 TEXT,"
                + "attribute10 TEXT,"

                + "adjustType TINYINT DEFAULT 0,"

                + "UNIQUE(syncUid, uid, planUid, participantUid)"
                + ");";

        database = AppDatabase.getDatabase();
        database.execSQL(sql);

        // Indexes uid so conditions on a product's uid can use the index instead of scanning the
        // table.
        sql = "CREATE INDEX IF NOT EXISTS `productCheckUidIdx` ON `" + tableName + "` (`uid`);";
        database.execSQL(sql);

        return false;
    }

    /**
     * condition uses ? marks bound from args; a null condition deletes every row.
     */
    public synchronized void deleteByCondition(String condition, String[] args) {
        database.delete(tableName, condition, args);
    }

    /**
     * index advances by one per column, and the bare increments step past columns this method does
     * not use. The positions must match createTable's column order.
     */
    private SdkProduct cursorToProduct(Cursor cursor) {
        int index = 0;

        index++; //id
        index++; //userId
        String index_name = cursor.getString(index++);
        String index_barcode = cursor.getString(index++);
        BigDecimal index_buyPrice = NumberUtil2.toBigDecimal(cursor.getString(index++));
        BigDecimal index_sellPrice = NumberUtil2.toBigDecimal(cursor.getString(index++));
        BigDecimal index_stock = NumberUtil2.toBigDecimal(cursor.getString(index++));
        BigDecimal index_maxStock = NumberUtil2.toBigDecimal(cursor.getString(index++));
        BigDecimal index_minStock = NumberUtil2.toBigDecimal(cursor.getString(index++));
        String index_pinyin = cursor.getString(index++);
        BigDecimal index_sellPrice2 = NumberUtil2.toBigDecimal(cursor.getString(index++));
        BigDecimal index_customerPrice = NumberUtil2.toBigDecimal(cursor.getString(index++));
        String index_productionDate = cursor.getString(index++);
        int index_shelfLife = cursor.getInt(index++);
        String index_attribute1 = cursor.getString(index++);
        String index_attribute2 = cursor.getString(index++);
        String index_attribute3 = cursor.getString(index++);
        String index_attribute4 = cursor.getString(index++);
        // isPoint is the only column here that keeps NULL as null. The index moves on the next
        // line because both branches read the same position.
        Integer index_isPoint = cursor.isNull(index) ? null : cursor.getInt(index);
        index++;

        int index_isCustomerDiscount = cursor.getInt(index++);
        int index_enable = cursor.getInt(index++);
        String index_description = cursor.getString(index++);
        String index_createdDatetime = cursor.getString(index++);
        String index_updatedDatetime = cursor.getString(index++);
        int index_isGift = cursor.getInt(index++);
        // Column 25, uid, becomes the product's identifier.
        long index_identifier = cursor.getLong(index++);

        long index_categoryUid = cursor.getLong(index++);
        // Steps from 27 past supplierUid, syncUid, updateStock and remarks to iscaseproduct at 31.
        // cursorToProductCk reads the skipped check columns.
        index += 1; //supplierUid
        index += 2; //syncUid, updateStock
        index += 1; //remarks
        int iscaseproduct = cursor.getInt(index++);
        // Skips productUnitUid, productUnitName, planUid and participantUid, landing on attribute5
        // at column 36.
        index += 2; //ProductsUnit
        index += 2; //planUid, participantUid
        String attribute5 = cursor.getString(index++);
        String attribute6 = cursor.getString(index++);
        String attribute7 = cursor.getString(index++);
        String attribute8 = cursor.getString(index++);
        String attribute9 = cursor.getString(index++);
        String attribute10 = cursor.getString(index++);

        // Looks the category up by uid. When none is found, a placeholder from
        // CurrencySymbols.nullCategory takes the stored uid, so the categoryUid survives even if
        // its category row is gone.
        List<SdkCategory> categories = categoryTable.query("uid=?", new String[]{index_categoryUid + ""});
        SdkCategory category;
        if (categories.size() > 0) {
            category = categories.get(0);
        } else {
            category = CurrencySymbols.nullCategory();
            category.setUid(index_categoryUid);
        }

        SdkProduct product = new SdkProduct(index_identifier, category, null, null, index_name, index_barcode, index_buyPrice,
                index_sellPrice, index_stock, index_maxStock, index_minStock, index_pinyin, index_sellPrice2, index_customerPrice,
                index_productionDate, index_shelfLife, index_attribute1, index_attribute2, index_attribute3, index_attribute4,
                index_isPoint, index_isCustomerDiscount, index_isGift, index_description, index_enable, index_createdDatetime,
                index_updatedDatetime);

        product.setCategoryUid(index_categoryUid);
        product.setIsCaseProduct(iscaseproduct);

        product.setAttribute5(attribute5);
        product.setAttribute6(attribute6);
        product.setAttribute7(attribute7);
        product.setAttribute8(attribute8);
        product.setAttribute9(attribute9);
        product.setAttribute10(attribute10);

        return product;
    }

    /**
     * Builds the full check entry: the product through cursorToProduct, then the check fields read
     * from column 27 onward.
     */
    public SdkProductCK cursorToProductCk(Cursor cursor) {
        SdkProduct sdkProduct = cursorToProduct(cursor);
        // 27 is supplierUid, the first column after categoryUid; it is skipped, and syncUid is
        // read from 28.
        int index = 27;

        index++; //supplierUid
        long syncUid = cursor.getLong(index++);
        // updateStock is text that insert writes with quantityToString, parsed back into
        // BigDecimal here.
        String updateStockStr = cursor.getString(index++);
        Logger.debug("XXXXXX updateStockStr = " + updateStockStr);
        BigDecimal updateStock = NumberUtil2.toBigDecimal(updateStockStr);
        Logger.debug("XXXXXX updateStock = " + updateStock);

        String remarks = cursor.getString(index++);
        index++; //iscaseproduct
        long productUnitUid = cursor.getLong(index++);
        String productUnitName = cursor.getString(index++);
        // planUid and participantUid default to NULL in the table, but they are read into plain
        // longs, which cannot carry NULL.
        long index_planUid = cursor.getLong(index++);
        long index_participantUid = cursor.getLong(index++);

        // Skips attribute5 through attribute10, which cursorToProduct already read, to reach
        // adjustType at column 42.
        index++; //attribute5
        index++; //attribute6
        index++; //attribute7
        index++; //attribute8
        index++; //attribute9
        index++; //attribute10

        int adjustType = cursor.getInt(index++);

        SdkProductCK sdkProductCK = new SdkProductCK(sdkProduct, syncUid);
        sdkProductCK.setUpdateStock(updateStock);
        sdkProductCK.setRemarks(remarks);
        sdkProductCK.setProductUnitUid(productUnitUid);

        // The single stored unit name fills both the update unit name and the product unit name.
        sdkProductCK.setUpdateUnitName(productUnitName);
        sdkProductCK.setProductUnitName(productUnitName);

        sdkProductCK.setPlanUid(index_planUid);
        sdkProductCK.setParticipantUid(index_participantUid);

        sdkProductCK.setAdjustType(adjustType);

        return sdkProductCK;
    }

    /**
     * Synchronized on the singleton, so two inserts never run at the same time.
     */
    public synchronized void insert(SdkProductCK sdkProductCK) {
        ContentValues values = new ContentValues();

        SdkProduct sdkProduct = sdkProductCK.getSdkProduct();

        // userId is always written as 0, whatever the product holds.
        values.put("userId", 0);
        values.put("name", sdkProduct.getName());
        values.put("barcode", sdkProduct.getBarcode());
        values.put("buyPrice", NumberUtil2.priceToString(sdkProduct.getBuyPrice()));
        values.put("sellPrice", NumberUtil2.priceToString(sdkProduct.getSellPrice()));
        // stock and updateStock are formatted with quantityToString, while the other decimals,
        // maxStock and minStock included, use priceToString.
        values.put("stock", NumberUtil2.quantityToString(sdkProduct.getStock()));
        values.put("maxStock", NumberUtil2.priceToString(sdkProduct.getMaxStock()));
        values.put("minStock", NumberUtil2.priceToString(sdkProduct.getMinStock()));
        values.put("pinyin", sdkProduct.getPinyin());
        values.put("sellPrice2", NumberUtil2.priceToString(sdkProduct.getSellPrice2()));
        values.put("customerPrice", NumberUtil2.priceToString(sdkProduct.getCustomerPrice()));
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
        // updatedDatetime records the time of this insert, not the product's own value.
        values.put("updatedDatetime", DateUtil2.nowDateTimeSeconds());
        values.put("isGift", sdkProduct.getIsGift());
        values.put("uid", sdkProduct.getUid());
        // A product without a category or supplier stores 0 for that uid.
        values.put("categoryUid", sdkProduct.getSdkCategory() == null ? 0 : sdkProduct.getSdkCategory().getUid());
        values.put("supplierUid", sdkProduct.getSdkSupplier() == null ? 0 : sdkProduct.getSdkSupplier().getUid());

        values.put("syncUid", sdkProductCK.getSyncUid());
        values.put("updateStock", NumberUtil2.quantityToString(sdkProductCK.getUpdateStock()));
        values.put("remarks", sdkProductCK.getRemarks());

        values.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        values.put("productUnitUid", sdkProductCK.getProductUnitUid());
        values.put("productUnitName", sdkProductCK.getProductUnitName());
        values.put("planUid", sdkProductCK.getPlanUid());
        values.put("participantUid", sdkProductCK.getParticipantUid());

        values.put("attribute5", sdkProduct.getAttribute5());
        values.put("attribute6", sdkProduct.getAttribute6());
        values.put("attribute7", sdkProduct.getAttribute7());
        values.put("attribute8", sdkProduct.getAttribute8());
        values.put("attribute9", sdkProduct.getAttribute9());
        values.put("attribute10", sdkProduct.getAttribute10());

        values.put("adjustType", sdkProductCK.getAdjustType());

        database.insert(tableName, null, values);
    }

    /**
     * offset and limit become SQLite's "offset,count" limit text, so offset 40 with limit 20 gives
     * LIMIT 40,20, which is rows 41 to 60. No ORDER BY is passed.
     */
    public List<SdkProductCK> queryPage(String condition, String[] values, long limit, long offset) {
        List<SdkProductCK> products = new LinkedList<SdkProductCK>();

        Cursor cursor = database.query(tableName, null, condition, values, null, null, null, offset + "," + limit);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProductCK productCK = cursorToProductCk(cursor);
                    products.add(productCK);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return products;
    }

    public List<SdkProductCK> query(String condition, String[] values) {
        // Reads up to 100000 rows from the start through the paging path.
        return queryPage(condition, values, 100000, 0);
    }
}
