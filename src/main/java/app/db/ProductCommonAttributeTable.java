/*
 * Keeps per-product common attributes in a local SQLite table, with at most one row per
 * productUid, behind a lazily created singleton. createTable builds the table and a pluCode index,
 * and it is the only place in this class that assigns the database handle the other methods use.
 * saveAttribute writes sync entities by checking for an existing row and then updating or
 * inserting it, with decimal values turned into strings through NumberUtil2. Reads either fetch
 * one flag for one product or rebuild whole entities from rows by column position, deriving a
 * minimum amount for timed products from the product's sell price.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.CursorUtils;
import cn.valririo.www.vo.SdkProduct;

import logging.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 商品通用属性表
 */

public class ProductCommonAttributeTable extends BaseTable {

    /**
     * Single shared instance, created on the first call to getInstance and held for the life of
     * the process.
     */
    private static ProductCommonAttributeTable instance;

    /**
     * The method is synchronized, so two threads calling it at once still get the same object and
     * construct it only once.
     */
    public static synchronized ProductCommonAttributeTable getInstance() {
        if (instance == null) {
            instance = new ProductCommonAttributeTable();
        }

        return instance;
    }

    /**
     * The constructor is private, so getInstance is the only way to get an instance; it only fixes
     * the table name that every query here uses.
     */
    private ProductCommonAttributeTable() {
        tableName = "productcommonattribute";
    }

    @Override
    public boolean createTable() {
        // Takes the shared handle from AppDatabase; the delete, query, insert and update calls
        // below use this field, so this method has to run before them.
        database = AppDatabase.getDatabase();
        // queryAttributes reads rows by index, and those indexes follow the column order written
        // here: id is 0, userId 1, productUid 2, and so on up to allowStockFlowOutReturn at 34.
        // Inserting a column in the middle shifts every later index. UNIQUE(productUid) makes a
        // second plain insert for the same product fail.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10) NOT NULL,"
                + "productUid BIGINT(19) NOT NULL,"
                + "commissionType INT(2) NULL DEFAULT NULL,"
                + "commissionValue DECIMAL(10,2) NULL DEFAULT NULL,"
                + "rewardPoint DECIMAL(10,2) NULL DEFAULT NULL,"
                + "canAppointed INT(2) NULL DEFAULT NULL,"
                + "isTiming INT(2) NULL DEFAULT NULL,"
                + "minutesForSalePrice INT(10) NULL DEFAULT NULL,"
                + "atLeastMinutes INT(10) NULL DEFAULT NULL,"
                + "enableBatch INT(2) NULL DEFAULT NULL,"
                + "stockDeductionType INT(2) NULL DEFAULT NULL,"
                + "rewardPointType DECIMAL(10,2) NULL DEFAULT NULL,"
                + "brandUid BIGINT(19) NULL DEFAULT NULL,"
                + "pluCode VARCHAR(16) DEFAULT NULL,"
                + "enableSN SMALLINT(2) DEFAULT NULL,"
                + "isBarcodeScale SMALLINT(2) DEFAULT NULL,"
                + "stockPosition VARCHAR(64) DEFAULT NULL,"
                + "atLeastAmount DECIMAL(10,2) DEFAULT NULL,"
                + "minutesForFree INT(10) DEFAULT NULL,"
                + "discardPriceType INT(4) DEFAULT 0,"
                + "weight DECIMAL(10,5) DEFAULT NULL,"
                + "weightUnit SMALLINT(2) DEFAULT NULL,"
                + "isNewly SMALLINT(4) NULL DEFAULT NULL,"
                + "enableTraceabilityCode SMALLINT(2) DEFAULT NULL,"
                + "isPacking SMALLINT(4) DEFAULT NULL,"
                + "ifNeedMake SMALLINT(4) DEFAULT NULL,"
                + "isWeighRefund SMALLINT(4) DEFAULT NULL,"
                + "specProductOrder INT(10) NULL DEFAULT NULL,"
                + "referGrossRate DECIMAL(5,2) NULL DEFAULT NULL,"
                + "stepSellQuantity DECIMAL(11,3) NULL DEFAULT NULL,"
                + "maxSellQuantity DECIMAL(11,3) NULL DEFAULT NULL,"
                + "rShopDisplayName VARCHAR(255) NULL DEFAULT NULL,"
                + "stockPositionObj VARCHAR(64) DEFAULT NULL,"
                + "allowStockFlowOutReturn SMALLINT(4) DEFAULT NULL,"
                + "UNIQUE(productUid));";
        database.execSQL(sql);

        // Indexes pluCode so that lookups filtering on that column do not scan the whole table; IF
        // NOT EXISTS makes repeated calls harmless.
        database.execSQL("CREATE INDEX IF NOT EXISTS `productcommonattributePluCodeIds` ON `productcommonattribute` (`pluCode`);");

        return true;
    }

    /**
     * Removes the row for this product, if any; the uid is bound as its decimal string, and a uid
     * with no row deletes nothing.
     */
    public synchronized void deleteByProductUid(long productUid) {
        database.delete(tableName, "productUid=?", new String[]{productUid + ""});
    }


    /**
     * Overwrites the existing row matched by productUid. A product with no row matches nothing, so
     * nothing is written; saveAttribute avoids that by checking first.
     */
    public synchronized void updateAttribute(SyncProductCommonAttribute attribute) {
        ContentValues cv = new ContentValues();
        cv.put("userId", attribute.getUserId());
        cv.put("productUid", attribute.getProductUid());
        cv.put("commissionType", attribute.getCommissionType());
        cv.put("commissionValue", NumberUtil2.toDbString(attribute.getCommissionValue()));
        // rewardPoint is only put when it is non-null, so a null in the entity leaves the stored
        // value unchanged instead of clearing it.
        if (attribute.getRewardPoint() != null) {
            cv.put("rewardPoint", NumberUtil2.toDbString(attribute.getRewardPoint()));
        }
        cv.put("canAppointed", attribute.getCanAppointed());
        cv.put("isTiming", attribute.getIsTiming());
        cv.put("minutesForSalePrice", attribute.getMinutesForSalePrice());
        cv.put("atLeastMinutes", attribute.getAtLeastMinutes());
        cv.put("enableBatch", attribute.getEnableBatch());
        cv.put("stockDeductionType", attribute.getStockDeductionType());
        cv.put("rewardPointType", NumberUtil2.toDbString(attribute.getRewardPointType()));
        cv.put("brandUid", attribute.getBrandUid());
        cv.put("pluCode", attribute.getPluCode());
        cv.put("enableSN", attribute.getEnableSN());
        cv.put("isBarcodeScale", attribute.getIsBarcodeScale());
        cv.put("stockPosition", attribute.getStockPosition());
        cv.put("atLeastAmount", NumberUtil2.toDbString(attribute.getAtLeastAmount()));
        cv.put("minutesForFree", attribute.getMinutesForFree());
        cv.put("discardPriceType", attribute.getDiscardPriceType());
        // weight follows the same rule: a null weight keeps whatever weight is already stored.
        if (attribute.getWeight() != null) {
            cv.put("weight", NumberUtil2.toDbString(attribute.getWeight()));
        }
        cv.put("weightUnit", attribute.getWeightUnit());
        cv.put("isNewly", attribute.getIsNewly());
        cv.put("enableTraceabilityCode", attribute.getEnableTraceabilityCode());
        cv.put("isPacking", attribute.getIsPacking());
        cv.put("ifNeedMake", attribute.getIfNeedMake());
        cv.put("isWeighRefund", attribute.getIsWeighRefund());
        cv.put("specProductOrder", attribute.getSpecProductOrder());
        cv.put("referGrossRate", NumberUtil2.toDbString(attribute.getReferGrossRate()));
        cv.put("stepSellQuantity", NumberUtil2.toDbString(attribute.getStepSellQuantity()));
        cv.put("maxSellQuantity", NumberUtil2.toDbString(attribute.getMaxSellQuantity()));
        cv.put("rShopDisplayName", attribute.getRShopDisplayName());
        cv.put("allowStockFlowOutReturn", attribute.getAllowStockFlowOutReturn());
        // The WHERE clause matches on productUid, and the UNIQUE constraint means at most one row
        // is changed.
        database.update(tableName, cv, "productUid=?", new String[]{attribute.getProductUid() + ""});
    }

    /**
     * Writes a new row. Because of UNIQUE(productUid), this is meant for products with no row yet;
     * saveAttribute decides which case applies.
     */
    public synchronized void insertAttribute(SyncProductCommonAttribute attribute) {
        ContentValues cv = new ContentValues();
        cv.put("userId", attribute.getUserId());
        cv.put("productUid", attribute.getProductUid());
        cv.put("commissionType", attribute.getCommissionType());
        cv.put("commissionValue", NumberUtil2.toDbString(attribute.getCommissionValue()));
        // Unlike the update path, rewardPoint here is converted even when null.
        cv.put("rewardPoint", NumberUtil2.toDbString(attribute.getRewardPoint()));
        cv.put("canAppointed", attribute.getCanAppointed());
        cv.put("isTiming", attribute.getIsTiming());
        cv.put("minutesForSalePrice", attribute.getMinutesForSalePrice());
        cv.put("atLeastMinutes", attribute.getAtLeastMinutes());
        cv.put("enableBatch", attribute.getEnableBatch());
        cv.put("stockDeductionType", attribute.getStockDeductionType());
        cv.put("rewardPointType", NumberUtil2.toDbString(attribute.getRewardPointType()));
        cv.put("brandUid", attribute.getBrandUid());
        cv.put("pluCode", attribute.getPluCode());
        cv.put("enableSN", attribute.getEnableSN());
        cv.put("isBarcodeScale", attribute.getIsBarcodeScale());
        cv.put("stockPosition", attribute.getStockPosition());
        cv.put("atLeastAmount", NumberUtil2.toDbString(attribute.getAtLeastAmount()));
        cv.put("minutesForFree", attribute.getMinutesForFree());
        cv.put("discardPriceType", attribute.getDiscardPriceType());
        // A null weight is left out, so the column takes its default of NULL.
        if (attribute.getWeight() != null) {
            cv.put("weight", NumberUtil2.toDbString(attribute.getWeight()));
        }
        cv.put("weightUnit", attribute.getWeightUnit());
        cv.put("isNewly", attribute.getIsNewly());
        cv.put("enableTraceabilityCode", attribute.getEnableTraceabilityCode());
        cv.put("isPacking", attribute.getIsPacking());
        cv.put("ifNeedMake", attribute.getIfNeedMake());
        cv.put("isWeighRefund", attribute.getIsWeighRefund());
        cv.put("specProductOrder", attribute.getSpecProductOrder());
        cv.put("referGrossRate", NumberUtil2.toDbString(attribute.getReferGrossRate()));
        cv.put("stepSellQuantity", NumberUtil2.toDbString(attribute.getStepSellQuantity()));
        cv.put("maxSellQuantity", NumberUtil2.toDbString(attribute.getMaxSellQuantity()));
        cv.put("rShopDisplayName", attribute.getRShopDisplayName());
        cv.put("allowStockFlowOutReturn", attribute.getAllowStockFlowOutReturn());
        // Android's insert reports a failure, such as a duplicate productUid, through its return
        // value, which is not checked here.
        database.insert(tableName, null, cv);
    }

    /**
     * Upsert by productUid. It asks exists whether a row is already there, then updates that row
     * or inserts a new one, so the unique constraint is not hit for products already stored.
     */
    public void saveAttribute(SyncProductCommonAttribute attribute) {
        boolean result = exists("productUid=?", new String[]{attribute.getProductUid() + ""});
        if (result) {
            updateAttribute(attribute);
        } else {
            insertAttribute(attribute);
        }
    }

    /**
     * Returns true only when a row exists and its enableBatch is exactly 1. A missing row, a NULL
     * value, 0 or any other number gives false.
     */
    public boolean isEnableBatch(long productUid) {
        Cursor cursor = database.query(tableName, new String[]{"enableBatch"}, "productUid=?", new String[]{productUid + ""}, null, null, null, "1");
        Integer ret = null;
        // Limit "1" reads at most one row, and the cursor is closed on both paths once the value
        // has been read.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                    ret = cursor.getInt(0);
                }
            }
            cursor.close();
        }

        return ret != null && ret == 1;
    }

    /**
     * Same lookup as isEnableBatch but on enableTraceabilityCode: true only for a stored 1, false
     * for no row, NULL or any other value.
     */
    public boolean isEnableTraceabilityCode(long productUid) {
        Cursor cursor = database.query(tableName, new String[]{"enableTraceabilityCode"}, "productUid=?", new String[]{productUid + ""}, null, null, null, "1");
        Integer ret = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                    ret = cursor.getInt(0);
                }
            }
            cursor.close();
        }

        return ret != null && ret == 1;
    }


    /**
     * searchKeywords is a SQL WHERE clause with ? placeholders, and values supplies their bound
     * arguments. A null clause returns every row, and no match gives an empty list, never null.
     */
    public ArrayList<SyncProductCommonAttribute> queryAttributes(String searchKeywords, String[] values) {
        ArrayList<SyncProductCommonAttribute> attributes = new ArrayList<>();
        // values is an array, so this log line prints its object reference, not its elements.
        Logger.debug("GGG database = " + database + ", tbname = " + tableName + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // Passing null for the columns selects all columns in table order, which is what the fixed
        // indexes below depend on.
        Cursor cursor = database.query(tableName, null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    BigDecimal rewardPoint = null;
                    if (!cursor.isNull(5)) rewardPoint = NumberUtil2.toBigDecimal(cursor.getString(5));
                    // These columns are read with getInt without a null check, so a NULL isTiming,
                    // minutesForSalePrice or atLeastMinutes comes back as 0.
                    int isTiming = cursor.getInt(7);
                    int minutesForSalePrice = cursor.getInt(8);
                    int atLeastMinutes = cursor.getInt(9);

                    Integer enableBatch = null;
                    if (!cursor.isNull(10)) {
                        enableBatch = cursor.getInt(10);
                    }

                    BigDecimal rewardPointType = null;
                    if (!cursor.isNull(12)) {
                        rewardPointType = NumberUtil2.toBigDecimal(cursor.getString(12));
                    }

                    // brandUid is read as a primitive long, so a NULL brand becomes 0 here.
                    long brandUid = cursor.getLong(13);
                    String pluCode = cursor.getString(14);

                    Integer enableSN = null;
                    if (!cursor.isNull(15)) {
                        enableSN = cursor.getInt(15);
                    }

                    Integer isBarcodeScale = null;
                    if (!cursor.isNull(16)) {
                        isBarcodeScale = cursor.getInt(16);
                    }

                    String stockPosition = null;
                    if (!cursor.isNull(17)) {
                        stockPosition = cursor.getString(17);
                    }

                    // A stored amount equal to BigDecimal.ZERO by equals counts as not set, which
                    // lets the timed-product rule below fill it in.
                    BigDecimal atLeastAmount = null;
                    if (!cursor.isNull(18)) {
                        BigDecimal d = NumberUtil2.toBigDecimal(cursor.getString(18));
                        if (!d.equals(BigDecimal.ZERO)) atLeastAmount = d;
                    }

                    // timed product without a stored minimum amount: derive it from the sell price per minute
                    if (atLeastAmount == null && isTiming == 1) {
                        // Looks up the product so its sell price can be used. A missing product or
                        // a zero minutesForSalePrice leaves atLeastAmount null, and the zero check
                        // also prevents division by zero.
                        SdkProduct product = ProductDao2.getInstance().findByUid(productUid);
                        if (product != null && minutesForSalePrice != 0) {
                            // Price per minute is rounded to 9 places, half-even, and then scaled
                            // by the minimum minutes. For example, a sell price of 30 for 60
                            // minutes gives 0.500000000 per minute, and 15 minimum minutes gives
                            // 7.500000000.
                            atLeastAmount = new BigDecimal(atLeastMinutes).multiply(product.getSellPrice().divide(new BigDecimal(minutesForSalePrice), 9, BigDecimal.ROUND_HALF_EVEN));
                        }
                    }

                    // minutesForFree and discardPriceType default to 0 when the column is NULL,
                    // while weight and weightUnit stay null.
                    int minutesForFree = 0;
                    if (!cursor.isNull(19)) {
                        minutesForFree = cursor.getInt(19);
                    }

                    short discardPriceType = 0;
                    if (!cursor.isNull(20)) {
                        discardPriceType = cursor.getShort(20);
                    }

                    BigDecimal weight = null;
                    if (!cursor.isNull(21)) {
                        weight = NumberUtil2.toBigDecimal(cursor.getString(21));
                    }

                    Integer weightUnit = null;
                    if (!cursor.isNull(22)) {
                        weightUnit = cursor.getInt(22);
                    }

                    // Unlike the other reads, this one looks the column up by name instead of by
                    // position.
                    Integer allowStockFlowOutReturn = CursorUtils.getInteger(cursor, "allowStockFlowOutReturn");

                    SyncProductCommonAttribute attribute = new SyncProductCommonAttribute();
                    attribute.setUserId(userId);
                    attribute.setProductUid(productUid);
                    attribute.setRewardPoint(rewardPoint);
                    attribute.setIsTiming(isTiming);
                    attribute.setMinutesForSalePrice(minutesForSalePrice);
                    attribute.setAtLeastMinutes(atLeastMinutes);
                    attribute.setEnableBatch(enableBatch);
                    attribute.setRewardPointType(rewardPointType);
                    attribute.setBrandUid(brandUid);
                    attribute.setPluCode(pluCode);
                    attribute.setEnableSN(enableSN);
                    attribute.setStockPosition(stockPosition);
                    attribute.setAtLeastAmount(atLeastAmount);
                    attribute.setMinutesForFree(minutesForFree);
                    attribute.setDiscardPriceType(discardPriceType);
                    attribute.setIsBarcodeScale(isBarcodeScale);
                    attribute.setWeight(weight);
                    attribute.setWeightUnit(weightUnit);
                    // isNewly and enableTraceabilityCode are read without a null check, so a NULL
                    // becomes 0 in the entity.
                    attribute.setIsNewly(cursor.getInt(23));
                    attribute.setEnableTraceabilityCode(cursor.getInt(24));

                    // From here on, a setter is only called for a non-null column, so NULL columns
                    // keep whatever default the new entity holds.
                    if (!cursor.isNull(25)) attribute.setIsPacking(cursor.getInt(25));
                    if (!cursor.isNull(26)) attribute.setIfNeedMake(cursor.getInt(26));
                    if (!cursor.isNull(27)) attribute.setIsWeighRefund(cursor.getInt(27));
                    if (!cursor.isNull(28)) attribute.setSpecProductOrder(cursor.getInt(28));
                    if (!cursor.isNull(29)) attribute.setReferGrossRate(NumberUtil2.toBigDecimal(cursor.getString(29)));
                    if (!cursor.isNull(30)) attribute.setStepSellQuantity(NumberUtil2.toBigDecimal(cursor.getString(30)));
                    if (!cursor.isNull(31)) attribute.setMaxSellQuantity(NumberUtil2.toBigDecimal(cursor.getString(31)));
                    if (!cursor.isNull(32)) attribute.setRShopDisplayName(cursor.getString(32));
                    if (!cursor.isNull(33)) attribute.setStockPositionObj(cursor.getString(33));

                    attribute.setAllowStockFlowOutReturn(allowStockFlowOutReturn);

                    attributes.add(attribute);
                    // Moves to the next row; the loop ends once the cursor is past the last row,
                    // and the cursor is closed after the loop.
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return attributes;
    }
}
