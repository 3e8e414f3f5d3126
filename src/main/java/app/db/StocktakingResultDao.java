/*
 * Keeps the counted quantity of each product in a stocktaking task, storing a full copy of the
 * product's fields beside the scheme uid, task uid and quantity in one row of
 * stocktakingschemetaskresult. insertResult flattens a result and its product into columns.
 * replaceResult removes the old row for the same product, scheme and task before inserting.
 * queryResults walks a cursor and rebuilds each row through readResult, which calls readProduct
 * for the product part and looks up its category through CategoryDao. Both readers depend on the
 * cursor holding every column in CREATE order.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.data.CurrencySymbols;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StocktakingSchemeTaskResult;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class StocktakingResultDao {
    private static StocktakingResultDao stocktakingResultDao;
    private SQLiteDatabase database;
    /**
     * readProduct uses this to turn each stored categoryUid back into a category.
     */
    CategoryDao categoryDao;

    private StocktakingResultDao() {
        categoryDao = CategoryDao.getInstance();
        database = AppDatabase.getDatabase();
    }

    public synchronized static StocktakingResultDao getInstance() {
        if (stocktakingResultDao == null) {
            stocktakingResultDao = new StocktakingResultDao();
        }
        return stocktakingResultDao;
    }

    public boolean createTable() {
        database = AppDatabase.getDatabase();

        // UNIQUE(uid,schemeUid,schemeTaskUid) allows one row per product per task of a scheme. The
        // scheme keys, quantity and both scheme dates are NOT NULL, so insertResult must supply
        // them. The decimal sizes give numeric affinity, but SQLite does not enforce them.
        database.execSQL("CREATE TABLE IF NOT EXISTS stocktakingschemetaskresult ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "name TEXT,"        // 商品名称
                + "barcode TEXT,"     // 商品条码
                + "buyPrice decimal(10,5),"     //进货价
                + "sellPrice decimal(10,5),"     //销售价
                + "stock decimal(10,5),"     // 库存
                + "maxStock decimal(10,5),"     //最大库存
                + "minStock decimal(10,5),"     //最小库存
                + "pinyin TEXT,"   // 拼音
                + "sellPrice2 decimal(10,5),"     // 售价2
                + "customerPrice TEXT,"     //单独定价
                + "productionDate TEXT," //生产日期
                + "shelfLife INTEGER,"        //保质期天数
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
                + "uid INTEGER,"           //商品id
                + "categoryUid INTEGER,"           //目录id
                + "iscaseproduct INTEGER,"
                + "attribute5 TEXT,"   // attribute5
                + "attribute6 TEXT,"   // attribute6
                + "attribute7 TEXT,"   // attribute7
                + "attribute8 TEXT,"   // attribute8
                + "attribute9 TEXT,"   // attribute9
                + "attribute10 TEXT,"   // attribute10
                + "schemeUserId INT(10) NOT NULL,"
                + "schemeUid BIGINT(19) NOT NULL,"
                + "schemeTaskUid BIGINT(19) NOT NULL,"
                + "quantity DECIMAL(11,3) NOT NULL,"
                + "createDatetime DATETIME NOT NULL,"
                + "sysUpdateDatetime DATETIME NOT NULL,"
                + "UNIQUE(uid,schemeUid,schemeTaskUid)"
                + ");");
        return true;
    }

    /** The quantity counted for the product in the task, null when it has not been counted. */
    public BigDecimal getQuantity(long schemeTaskUid, long productUid) {
        // Filters on task and product only, without schemeUid. If several rows match, the first
        // row returned is used.
        Cursor cursor = database.rawQuery("SELECT quantity FROM stocktakingschemetaskresult WHERE schemeTaskUid=? AND uid=?",
                new String[]{schemeTaskUid + "", productUid + ""});
        try {
            // moveToFirst is false when nothing matches, which gives null. The finally block
            // closes the cursor even if parsing throws.
            return cursor.moveToFirst() ? NumberUtil2.parseDecimal(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public void deleteBySchemeTaskUid(long schemeTaskUid) {
        // Removes every counted product of the task in one statement, across all schemes.
        database.delete("stocktakingschemetaskresult", "schemeTaskUid=?", new String[]{String.valueOf(schemeTaskUid)});
    }

    /**
     * 删除数据
     *
     * @param searchKeywords 搜索关键词
     * @param values         搜索关键词对应的搜索值
     */
    public synchronized void deleteWhere(String searchKeywords, String[] values) {
        // The clause and its ? values go to SQLite unchanged, and a null clause deletes every row.
        database.delete("stocktakingschemetaskresult", searchKeywords, values);
    }

    /**
     * Expects a cursor on a full row of 40 columns: readProduct consumes 0 to 33, and this method
     * reads the scheme part from 34 to 39. A null createDatetime stays null, while a null
     * sysUpdateDatetime is replaced with the current time.
     */
    public StocktakingSchemeTaskResult readResult(Cursor cursor) {
        SdkProduct sdkProduct = readProduct(cursor);
        int schemeUserId = cursor.getInt(34);
        long schemeUid = cursor.getLong(35);
        long schemeTaskUid = cursor.getLong(36);
        BigDecimal quantity = NumberUtil2.parseDecimal(cursor.getString(37));
        Date createDatetime = cursor.isNull(38) ? null : DateUtil.parseDate(cursor.getString(38));
        Date sysUpdateDatetime = cursor.isNull(39) ? DateUtil.nowDate() : DateUtil.parseDate(cursor.getString(39));

        StocktakingSchemeTaskResult str = new StocktakingSchemeTaskResult(schemeUid, schemeTaskUid, sdkProduct);
        str.setSchemeUserId(schemeUserId);
        str.setQuantity(quantity);
        str.setCreateDatetime(createDatetime);
        str.setSysUpdateDatetime(sysUpdateDatetime);
        return str;
    }

    /**
     * Maps columns 2 to 33 onto the product. The positions are fixed by the CREATE statement, so a
     * column inserted in the middle of it shifts every later read.
     */
    public SdkProduct readProduct(Cursor cursor) {
        long userId = cursor.getLong(0);
        long productStandardId = cursor.getLong(1);
        String name = cursor.getString(2);
        String barcode = cursor.getString(3);
        BigDecimal buyPrice = NumberUtil2.parseDecimal(cursor.getString(4));
        BigDecimal sellPrice = NumberUtil2.parseDecimal(cursor.getString(5));
        BigDecimal stock = NumberUtil2.parseDecimal(cursor.getString(6));
        BigDecimal maxStock = NumberUtil2.parseDecimal(cursor.getString(7));
        BigDecimal minStock = NumberUtil2.parseDecimal(cursor.getString(8));
        String pinyin = cursor.getString(9);

        BigDecimal sellPrice2 = NumberUtil2.parseDecimal(cursor.getString(10));
        BigDecimal customerPrice = NumberUtil2.parseDecimal(cursor.getString(11));

        String productionDate = cursor.getString(12);
        int shelfLife = cursor.getInt(13);
        String productAttribute1 = cursor.getString(14);
        String productAttribute2 = cursor.getString(15);
        String productAttribute3 = cursor.getString(16);
        String productAttribute4 = cursor.getString(17);

        Integer isPoint = null;
        // isPoint is the only column checked for NULL, and it stays null in that case.
        if (!cursor.isNull(18)) {
            isPoint = cursor.getInt(18);
        }

        int isCustomerDiscount = cursor.getInt(19);
        int productEnable = cursor.getInt(20);

        String productDescription = cursor.getString(21);
        String productCreateDatetime = cursor.getString(22);
        String productUpdateDatetime = cursor.getString(23);
        int isGift = cursor.getInt(24);

        long productUid = cursor.getLong(25);
        long categoryUid = cursor.getLong(26);

        int isCaseproduct = cursor.getInt(27);
        String productAttribute5 = cursor.getString(28);
        String productAttribute6 = cursor.getString(29);
        String productAttribute7 = cursor.getString(30);
        String productAttribute8 = cursor.getString(31);
        String productAttribute9 = cursor.getString(32);
        String productAttribute10 = cursor.getString(33);

        SdkCategory sdkCategory;
        // One category query runs for each row read. When no category has the stored uid, a
        // placeholder from nullCategory is used with that uid set.
        List<SdkCategory> categories = categoryDao.query("uid=?", new String[]{"" + categoryUid});
        if (categories.size() > 0) {
            sdkCategory = categories.get(0);
        } else {
            sdkCategory = CurrencySymbols.nullCategory();
            sdkCategory.setUid(categoryUid);
        }

        SdkProduct product = new SdkProduct(productUid, sdkCategory, null, null, name, barcode,
                buyPrice, sellPrice, stock, maxStock, minStock, pinyin, sellPrice2, customerPrice,
                productionDate, shelfLife, productAttribute1, productAttribute2, productAttribute3, productAttribute4,
                isPoint, isCustomerDiscount, isGift, productDescription, productEnable, productCreateDatetime, productUpdateDatetime);
        // categoryUid comes straight from the column, so it keeps the stored value even when the
        // placeholder category is used.
        product.setCategoryUid(categoryUid);
        product.setIsCaseProduct(isCaseproduct);
        product.setAttribute5(productAttribute5);
        product.setAttribute6(productAttribute6);
        product.setAttribute7(productAttribute7);
        product.setAttribute8(productAttribute8);
        product.setAttribute9(productAttribute9);
        product.setAttribute10(productAttribute10);
        return product;
    }

    /**
     * 插入单个货品信息
     */
    public synchronized void insertResult(StocktakingSchemeTaskResult str) {
        // 组织一个待插入的ContentValues对象
        ContentValues values = new ContentValues();

        SdkProduct sdkProduct = str.getSdkProduct();

        values.put("userId", 0);
        values.put("name", sdkProduct.getName());
        values.put("barcode", sdkProduct.getBarcode());
        values.put("buyPrice", NumberUtil2.formatDecimal(sdkProduct.getBuyPrice()));
        values.put("sellPrice", NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
        // Stock goes through formatStock, while the other decimals use formatDecimal.
        values.put("stock", NumberUtil2.formatStock(sdkProduct.getStock()));
        values.put("maxStock", NumberUtil2.formatDecimal(sdkProduct.getMaxStock()));
        values.put("minStock", NumberUtil2.formatDecimal(sdkProduct.getMinStock()));
        values.put("pinyin", sdkProduct.getPinyin());

        values.put("sellPrice2", NumberUtil2.formatDecimal(sdkProduct.getSellPrice2()));
        values.put("customerPrice", NumberUtil2.formatDecimal(sdkProduct.getCustomerPrice()));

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
        // This records the time of this insert rather than the product's own update time, while
        // createdDatetime is copied from the product.
        values.put("updatedDatetime", DateUtil2.nowDateTimeSeconds());

        values.put("isGift", sdkProduct.getIsGift());
        values.put("uid", sdkProduct.getUid());
        // A product without a category is stored with categoryUid 0. readProduct resolves it like
        // any other uid, falling back to a placeholder with uid 0 if no category matches.
        values.put("categoryUid", sdkProduct.getSdkCategory() == null ? 0 : sdkProduct.getSdkCategory().getUid());
        values.put("attribute5", sdkProduct.getAttribute5());
        values.put("attribute6", sdkProduct.getAttribute6());
        values.put("attribute7", sdkProduct.getAttribute7());
        values.put("attribute8", sdkProduct.getAttribute8());
        values.put("attribute9", sdkProduct.getAttribute9());
        values.put("attribute10", sdkProduct.getAttribute10());
        values.put("iscaseproduct", sdkProduct.getIsCaseProduct());

        // These fill the NOT NULL scheme columns.
        values.put("schemeUserId", str.getSchemeUserId());
        values.put("schemeUid", str.getSchemeUid());
        values.put("schemeTaskUid", str.getSchemeTaskUid());
        values.put("quantity", NumberUtil2.formatDecimal(str.getQuantity()));
        values.put("createDatetime", DateUtil.dateToString(str.getCreateDatetime()));
        values.put("sysUpdateDatetime", DateUtil.dateToString(str.getSysUpdateDatetime()));

        // A result whose product, scheme and task uids match an existing row breaks the UNIQUE key
        // and is not stored. replaceResult deletes that row first.
        database.insert("stocktakingschemetaskresult", null, values);
    }

    /**
     * 更新单个货品信息
     */
    public synchronized void replaceResult(StocktakingSchemeTaskResult str) {
        // The delete clause covers the same three columns as the UNIQUE key, so the insert that
        // follows cannot clash with the old row. deleteWhere and insertResult are synchronized on
        // this same object, so holding the lock here keeps other writers of this DAO out between
        // the two steps.
        deleteWhere("schemeUid=? AND schemeTaskUid=? AND uid=?",
                new String[]{String.valueOf(str.getSchemeUid()), String.valueOf(str.getSchemeTaskUid()),
                        String.valueOf(str.getSdkProduct().getUid())}
        );
        insertResult(str);
    }

    /**
     * 查找符合条件的盘点结果
     */
    public List<StocktakingSchemeTaskResult> queryResults(String searchKeywords, String[] values, long limit, long offset) {
        List<StocktakingSchemeTaskResult> schemeTaskResults = new LinkedList<>();
        // The limit argument uses SQLite's offset,count form. Offset 20 with limit 10 gives
        // "20,10", which skips 20 rows and returns at most 10. No order is given, so SQLite
        // decides row order across pages.
        Cursor resultCursor = database.query("stocktakingschemetaskresult", null, searchKeywords, values, null, null, null, offset + "," + limit);
        if (resultCursor != null) {
            if (resultCursor.moveToFirst()) {
                while (!resultCursor.isAfterLast()) {
                    StocktakingSchemeTaskResult str = readResult(resultCursor);
                    schemeTaskResults.add(str);

                    resultCursor.moveToNext();
                }
            }

            resultCursor.close();
        }

        return schemeTaskResults;
    }

    public List<StocktakingSchemeTaskResult> findResults(String searchKeywords, String[] values) {
        // Returns up to 100000 matching rows, starting from the first.
        return queryResults(searchKeywords, values, 100000, 0);
    }
}
