/*
 * Keeps customer categories in a SQLite table created on demand and reads them back as objects in
 * id order. Discount and purchase amount are stored as text and parsed back into decimals on read.
 * The uid column is unique, so there is one row per category.
 */
package syncdao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomerCategory;

/** The shop's customer levels (categories), one row per uid, as the sync keeps them. */
public class CustomerCategoryDao {
    private static CustomerCategoryDao instance;

    /**
     * Lazily created single instance; the method is synchronized so that two threads cannot each
     * create one.
     */
    public static synchronized CustomerCategoryDao getInstance() {
        if (instance == null) {
            instance = new CustomerCategoryDao();
        }
        return instance;
    }

    public boolean createTable() {
        // IF NOT EXISTS makes repeated calls harmless, and the method then returns true whether or
        // not the table was new.
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS customerCategory ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "name TEXT,"
                + "discount TEXT,"
                + "purchaseAmount TEXT,"
                + "UNIQUE(uid));");
        return true;
    }

    public List<SdkCustomerCategory> query(String selection, String[] selectionArgs) {
        List<SdkCustomerCategory> categories = new ArrayList<>();
        // Columns are read by index in this order: uid, name, discount, purchaseAmount. A null
        // selection reads all rows.
        Cursor cursor = DatabaseHelper.getDatabase().query("customerCategory", new String[]{"uid", "name", "discount", "purchaseAmount"},
                selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkCustomerCategory category = new SdkCustomerCategory();
            category.setUid(cursor.getLong(0));
            category.setName(cursor.getString(1));
            category.setDiscount(NumberUtil2.parseDecimal(cursor.getString(2)));
            category.setPurchaseAmount(NumberUtil2.parseDecimal(cursor.getString(3)));
            categories.add(category);
        }
        cursor.close();
        return categories;
    }
}
