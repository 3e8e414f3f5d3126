/*
 * Owns the selfServiceOrderItem table: it creates the table with an index on orderNo, deletes
 * single rows by id and reads rows back into SyncSelfServiceOrderItem objects. queryItems reads by
 * column position, so it depends on the column order written in createTable. Decimal columns are
 * read as text and converted with NumberUtil2.parseDecimal.
 */
package app.db;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SelfServiceOrderItemStore {

    private SQLiteDatabase db;

    private static SelfServiceOrderItemStore instance;

    private SelfServiceOrderItemStore() {
        db = AppDatabase.getDatabase();
    }

    /**
     * Lazily creates the one shared store under the class lock.
     */
    public static synchronized SelfServiceOrderItemStore getInstance() {
        if (instance == null) {
            instance = new SelfServiceOrderItemStore();
        }

        return instance;
    }

    public boolean createTable() {
        // Takes the current database before creating the table, so the store then works against
        // it.
        db = AppDatabase.getDatabase();
        // id is an INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite assigns it when an insert
        // leaves it out. The column order here fixes the indexes queryItems reads, from 0 id to 14
        // totalAmount.
        String sql = "CREATE TABLE IF NOT EXISTS selfServiceOrderItem("
                + "id INTEGER PRIMARY KEY,"
                + "orderNo TEXT,"
                + "productUid INTEGER,"
                + "productName TEXT,"
                + "productQuantity decimal(10,5),"
                + "comment TEXT,"
                + "unit VARCHAR(32),"
                + "packageNo INTEGER,"
                + "packageUid INTEGER,"
                + "packageCount decimal(10,5),"
                + "packageGroupUid INTEGER,"
                + "discountTypes TEXT,"
                + "discountPrice decimal(10,5),"
                + "extData TEXT,"
                + "totalAmount decimal(10,5)"
                + ");";

        db.execSQL(sql);

        // Index used by lookups that filter items by orderNo. IF NOT EXISTS lets createTable run
        // again without failing.
        db.execSQL("CREATE INDEX IF NOT EXISTS `orderNoIdx` ON `selfServiceOrderItem` (`orderNo`);");

        return true;
    }

    public synchronized int deleteItem(SyncSelfServiceOrderItem item) {
        // The id is turned into a string to bind it to the placeholder. The return value is the
        // number of rows deleted, 0 when the id is absent.
        return db.delete("selfServiceOrderItem", "id=?", new String[]{"" + item.getId()});
    }

    /**
     * sql is a WHERE clause without the keyword, and null returns every row. No ORDER BY is given,
     * so row order is whatever SQLite returns. The result is empty, never null, when nothing
     * matches.
     */
    public ArrayList<SyncSelfServiceOrderItem> queryItems(String sql, String[] selectionArgs) {
        ArrayList<SyncSelfServiceOrderItem> result = new ArrayList<SyncSelfServiceOrderItem>();
        Cursor cursor = db.query("selfServiceOrderItem", null, sql, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    String orderNo = cursor.getString(1);
                    long productUid = cursor.getLong(2);
                    String productName = cursor.getString(3);
                    BigDecimal productQuantity = NumberUtil2.parseDecimal(cursor.getString(4));
                    String comment = cursor.getString(5);
                    String unit = cursor.getString(6);
                    // The integer columns are read without a null check, so a NULL package field
                    // comes back as 0.
                    long packageNo = cursor.getLong(7);
                    long packageUid = cursor.getLong(8);
                    BigDecimal packageCount = NumberUtil2.parseDecimal(cursor.getString(9));
                    long packageGroupUid = cursor.getLong(10);
                    String discountTypes = cursor.getString(11);
                    BigDecimal discountPrice = NumberUtil2.parseDecimal(cursor.getString(12));
                    String extData = cursor.getString(13);
                    BigDecimal totalAmount = NumberUtil2.parseDecimal(cursor.getString(14));

                    SyncSelfServiceOrderItem item = new SyncSelfServiceOrderItem();
                    item.setId(id);
                    item.setOrderNo(orderNo);
                    item.setProductUid(productUid);
                    item.setProductName(productName);
                    item.setProductQuantity(productQuantity);
                    item.setComment(comment);
                    item.setUnit(unit);
                    item.setPackageNo(packageNo);
                    item.setPackageUid(packageUid);
                    item.setPackageCount(packageCount);
                    item.setPackageGroupUid(packageGroupUid);
                    item.setDiscountTypes(discountTypes);
                    item.setDiscountPrice(discountPrice);
                    item.setExtData(extData);
                    item.setTotalAmount(totalAmount);
                    result.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }
}
