/*
 * Holds the pass products customers own in customerPassProduct, keyed by a unique uid. The update
 * overload taking a SyncCustomerPassProduct rewrites every column of that uid's row, and the
 * PassProduct overload changes only availableTimes. remove deletes the row, and query maps rows by
 * position. Neither update adds a row when the uid is missing.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;

/** The pass products customers hold, with the times still available. */
public class CustomerPassProductTable {
    private static CustomerPassProductTable instance;
    private SQLiteDatabase database;

    private CustomerPassProductTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerPassProductTable getInstance() {
        if (instance == null) {
            instance = new CustomerPassProductTable();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS customerPassProduct ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER UNIQUE,"
                + "customerUid INTEGER,"
                + "passProductUid INTEGER,"
                + "productUid INTEGER,"
                + "availableTimes INTEGER);");
        return true;
    }

    private ContentValues toValues(SyncCustomerPassProduct item) {
        ContentValues values = new ContentValues();
        values.put("uid", item.getUid());
        values.put("customerUid", item.getCustomerUid());
        values.put("passProductUid", item.getPassProductUid());
        values.put("productUid", item.getProductUid());
        values.put("availableTimes", item.getAvailableTimes());
        return values;
    }

    public void update(SyncCustomerPassProduct item) {
        // Rows are matched on uid, so an item whose uid is not stored changes nothing.
        database.update("customerPassProduct", toValues(item), "uid=?", new String[]{"" + item.getUid()});
    }

    public List<SyncCustomerPassProduct> query(String selection, String[] selectionArgs) {
        List<SyncCustomerPassProduct> list = new ArrayList<>();
        // All columns are selected: 0 id is skipped, then 1 uid, 2 customerUid, 3 passProductUid,
        // 4 productUid, 5 availableTimes.
        Cursor cursor = database.query("customerPassProduct", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncCustomerPassProduct item = new SyncCustomerPassProduct();
            item.setUid(cursor.getLong(1));
            item.setCustomerUid(cursor.getLong(2));
            item.setPassProductUid(cursor.getLong(3));
            item.setProductUid(cursor.getLong(4));
            item.setAvailableTimes(cursor.getInt(5));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    /** The customer's copy of a pass is gone (refunded). */
    public void remove(Long customerPassProductUid) {
        // A null uid becomes the text "null", which matches no row, so nothing is deleted.
        database.delete("customerPassProduct", "uid=?", new String[]{"" + customerPassProductUid});
    }

    /** Keeps the times still available on the customer's copy of this pass. */
    public void update(cn.garravan.valririo.checkout.domain.PassProduct passProduct) {
        ContentValues values = new ContentValues();
        values.put("availableTimes", passProduct.getAvailableTimes());
        // The row is found by the customer's copy uid, not the pass product uid; all other columns
        // keep their values.
        database.update("customerPassProduct", values, "uid=?", new String[]{"" + passProduct.getCustomerPassProductUid()});
    }
}
