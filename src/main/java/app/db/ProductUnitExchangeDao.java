/*
 * Keeps product unit conversions in the productUnitExchange table, one row per pair of product and
 * unit, and returns them as SyncProductUnitExchange objects. In this class only createTable
 * assigns the database handle it inherits from BaseTable, taking it from DatabaseHelper and then
 * creating the table and its productUid index; the delete and query methods use that handle and
 * tableName afterwards. queryExchanges lists rows with isBase 1 first.
 */
package app.db;

import android.database.Cursor;

import logging.Logger;

import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductUnitExchangeDao extends BaseTable{
    private static ProductUnitExchangeDao instance;

    public static synchronized ProductUnitExchangeDao getInstance() {
        if (instance == null) {
            instance = new ProductUnitExchangeDao();
        }
        return instance;
    }

    private ProductUnitExchangeDao() {
        tableName = "productUnitExchange";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productUnitExchange (" +
                "id"  + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId"  + " INTEGER," +
                "productUid" + " INTEGER," +
                "productUnitUid" + " INTEGER," +
                "exchangeQuantity" + " DECIMAL(18,8) NOT NULL," +
                "isBase"+ " INT(2) DEFAULT 0," +
                "isRequest"+ " INT(2) DEFAULT 0," +
                "enable"  + " INT(2) DEFAULT 1," +
                "isStockTaking"  + " TINYINT(2) DEFAULT NULL," +
                "UNIQUE(productUid, productUnitUid)" +
                ");");
        // This index on productUid backs lookups by product, such as the delete in
        // deleteByProductUid.
        database.execSQL("CREATE INDEX IF NOT EXISTS `productUnitExchangeProductUidIdx` ON `productUnitExchange` (`productUid`);");

        return true;
    }
    public synchronized void deleteByProductUid(long productUid) {
        // Removes every unit row of the product; a product with no rows deletes nothing.
        database.delete(tableName, "productUid=?", new String[]{productUid+""});
    }

    public ArrayList<SyncProductUnitExchange> queryExchanges(String searchKeywords, String[] values) {
        ArrayList<SyncProductUnitExchange> productUnitExchanges = new ArrayList<SyncProductUnitExchange>();
        Logger.debug("GGG database = " + database + ", tbname = productUnitExchange, searchKeywords = " + searchKeywords + ", values = " + values);
        // isBase DESC puts rows with isBase 1 before those with 0, so rows with isBase 0, 1 and 0
        // come back with the 1 row first. Among equal isBase values the order is not defined.
        Cursor cursor = database.query(tableName, null, searchKeywords, values, null, null, "isBase DESC");
        //对该Cursor进行遍历
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are read by their CREATE position: 0 is id and is skipped, and 1
                    // (userId) through 8 (isStockTaking) follow.
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    long productUnitUid = cursor.getLong(3);
                    // exchangeQuantity is NOT NULL in the schema, and its stored text is parsed by
                    // fromDbString.
                    BigDecimal exchangeQuantity =NumberUtil2.fromDbString(cursor.getString(4));
                    int isBase = cursor.getInt(5);
                    int isRequest = cursor.getInt(6);
                    int enable = cursor.getInt(7);


                    SyncProductUnitExchange productUnitExchange = new SyncProductUnitExchange();
                    productUnitExchange.setUserId(userId);
                    productUnitExchange.setProductUid(productUid);
                    productUnitExchange.setProductUnitUid(productUnitUid);
                    productUnitExchange.setExchangeQuantity(exchangeQuantity);
                    productUnitExchange.setIsBase(isBase);
                    productUnitExchange.setIsRequest(isRequest);
                    productUnitExchange.setEnable(enable);
                    // isStockTaking defaults to NULL, so it is set only when the column holds a
                    // value; otherwise the object keeps its own default.
                    if (!cursor.isNull(8)) {
                        productUnitExchange.setIsStockTaking(cursor.getInt(8));
                    }
                    productUnitExchanges.add(productUnitExchange);

                    //每循环一次后调用cursor.moveToNext()，来移动游标
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return productUnitExchanges;
    }

}
