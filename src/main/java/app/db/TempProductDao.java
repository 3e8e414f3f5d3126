/*
 * Holds temporary products in a tempProduct table whose columns mirror the product fields of
 * SdkProduct. insertProducts wraps repeated insertProduct calls in one transaction, and
 * queryByCategoryUids returns a raw cursor over the stored rows, optionally filtered by category.
 * The constructor and createTable both take the database from DatabaseHelper.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSupplier;

import com.tencent.wcdb.database.SQLiteDatabase;

import logging.Logger;

/**
 * 临时商品信息存取操作
 */
public class TempProductDao {
    private static TempProductDao instance;

    /**
     * SQLiteDatabase
     */
    private SQLiteDatabase db;

    private TempProductDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized TempProductDao getInstance() {
        if (instance == null) {
            instance = new TempProductDao();
        }

        return instance;
    }

    /**
     * 创建表
     *
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        // uid is unique; productOrder, iscaseproduct and quickTick have defaults, and because
        // insertProduct never sets productOrder, inserted rows keep 9999999.
        String sql = "CREATE TABLE IF NOT EXISTS tempProduct" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",userId INTEGER" +

                ",name TEXT" +                   //商品名称
                ",barcode TEXT" +                //商品编号
                ",buyPrice decimal(10,5)" +         //进价
                ",sellPrice decimal(10,5)" +        //售价
                ",stock decimal(10,5)" +            //库存
                ",maxStock decimal(10,5)" +         //最大进货量
                ",minStock decimal(10,5)" +         //最小进货量
                ",pinyin TEXT" +                 //模糊搜索字段
                ",sellPrice2 decimal(10,5)" +        //特价
                ",customerPrice TEXT" +          //会员价格
                ",productionDate TEXT" +         //保质期开始日期
                ",shelfLife INTEGER" +         //保质期
                ",attribute1 TEXT" +             //多规格
                ",attribute2 TEXT" +             //多规格
                ",attribute3 TEXT" +             //多规格
                ",attribute4 TEXT" +             //多规格
                ",isPoint INTEGER" +           //是否称重
                ",isCustomerDiscount INTEGER" +//是否允许和会员折扣
                ",enable INTEGER" +            //商品状态
                ",description TEXT" +            //描述
                ",createdDatetime TEXT" +        //创建时间
                ",updatedDatetime TEXT" +        //更新时间
                ",isGift INTEGER" +            //是否是礼品商品
                ",uid INTEGER" + //服务器端商品主键ID
                ",categoryUid INTEGER" + //所属分类
                ",supplierUid INTEGER" + //所属供应商
                ",productOrder INTEGER default 9999999" + //排序
                ",iscaseproduct INTEGER default 0" + //是否是组合商品
                ",quickTick INTEGER default 0" + // 一键开票
                ",UNIQUE(uid)" +
                ");";

        db.execSQL(sql);
        return true;
    }

    /**
     * 分类相关操作
     */

    /**
     * 按照分类获取商品数据
     */
    public Cursor queryByCategoryUids(long... categoryUids) {
        // With uids 3 and 5 the clause becomes " categoryUid IN ('3','5')"; when the first uid is
        // -999, or none are passed, the clause stays empty and every row is returned.
        StringBuilder extraWhere = new StringBuilder(256);
        if (categoryUids != null && categoryUids.length > 0) {
            if (categoryUids[0] != -999) {
                extraWhere.append(" categoryUid IN (");
                for (long c : categoryUids) {
                    extraWhere.append("'").append(c).append("',");
                }
                // Removes the comma after the last uid before the list is closed.
                extraWhere.deleteCharAt(extraWhere.length() - 1);
                extraWhere.append(")");
            }
        }
        String table = "tempProduct AS product";
        // uid is exposed a second time under the name _id, next to all product columns; the caller
        // owns the returned cursor and must close it.
        String[] columns = new String[]{"product.*,product.uid _id"};
        String whereClause = extraWhere.toString();
        String[] whereArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        String limit = null;

        return db.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy, limit);
    }

    /**
     * 向产品信息表中添加一条产品信息
     */
    public synchronized void insertProduct(SdkProduct product) {
        ContentValues values = new ContentValues();
        // userId is always stored as 0 by this method.
        values.put("userId", 0);
        values.put("name", product.getName());
        Logger.log("KKKKK barcode = " + product.getBarcode());
        values.put("barcode", product.getBarcode());
        values.put("buyPrice", NumberUtil.formatDecimalOrNull(product.getBuyPrice()));
        values.put("sellPrice", NumberUtil.formatDecimalOrNull(product.getSellPrice()));
        values.put("stock", NumberUtil.formatDecimalOrNull(product.getStock()));
        values.put("maxStock", NumberUtil.formatDecimalOrNull(product.getMaxStock()));
        values.put("minStock", NumberUtil.formatDecimalOrNull(product.getMinStock()));
        values.put("pinyin", product.getPinyin());
        values.put("sellPrice2", NumberUtil.formatDecimalOrNull(product.getSellPrice2()));
        values.put("customerPrice", NumberUtil.formatDecimalOrNull(product.getCustomerPrice()));
        values.put("productionDate", product.getProductionDate());
        values.put("shelfLife", product.getShelfLife());
        values.put("attribute1", product.getAttribute1());
        values.put("attribute2", product.getAttribute2());
        values.put("attribute3", product.getAttribute3());
        values.put("attribute4", product.getAttribute4());
        values.put("isPoint", product.getIsPoint());
        values.put("isCustomerDiscount", product.getIsCustomerDiscount());
        values.put("enable", product.getEnable());
        values.put("description", product.getDescription());
        values.put("createdDatetime", product.getCreatedDatetime());
        values.put("updatedDatetime", product.getUpdatedDatetime());
        values.put("isGift", product.getIsGift());
        values.put("uid", product.getUid());
        // An attached SdkCategory takes precedence over the plain categoryUid field, and a missing
        // supplier is stored as 0.
        values.put("categoryUid", product.getSdkCategory() == null ? product.getCategoryUid() : product.getSdkCategory().getUid());
        SdkSupplier supplier = product.getSdkSupplier();
        values.put("supplierUid", supplier == null ? 0L : supplier.getUid());
        values.put("iscaseproduct", product.getIsCaseProduct());
        values.put("quickTick", product.getQuickTick());
        Logger.log("FFFFFF getQuickTick() = " + product.getQuickTick());

        String table = "tempProduct";
        String nullColumnHack = null;
        // No id is supplied, so each insert gets a new autoincrement id, while uid remains bound
        // by the table's UNIQUE constraint.
        db.insert(table, nullColumnHack, values);
    }

    /**
     * 向产品信息表中添加一批产品信息
     */
    public synchronized void insertProducts(SdkProduct[] products) {
        // All inserts share one transaction: setTransactionSuccessful is reached only when every
        // insert returns normally, and endTransaction in finally then commits, or otherwise rolls
        // back the whole batch. insertProduct is synchronized on the same object, so the nested
        // calls re-enter the lock held here.
        db.beginTransaction();
        try {

        for (SdkProduct product : products) {
            insertProduct(product);
        }

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
