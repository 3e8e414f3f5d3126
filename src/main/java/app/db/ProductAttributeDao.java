/*
 * Reads product attribute rows from the productAttribute table through one lazily created instance
 * that takes its database handle from DatabaseHelper when first built. createTable must have run
 * on that database before any read. queryAttributes maps each row to an SdkProductAttribute, and
 * searchData and queryWhere hand their filter straight to it, so all three give the same result
 * for the same arguments.
 */
package app.db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.vo.SdkProductAttribute;

/** The products' attributes (tags), by uid. */
public class ProductAttributeDao {
    /**
     * Created on the first getInstance call and kept from then on; getInstance is synchronized, so
     * two threads cannot each build one.
     */
    private static ProductAttributeDao instance;
    private SQLiteDatabase database;

    private ProductAttributeDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductAttributeDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributeDao();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS productAttribute ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER UNIQUE,"
                + "attributeGroup TEXT,"
                + "attributeName TEXT,"
                + "attributeValue TEXT,"
                + "originalAttributeValue TEXT,"
                + "packageUid INTEGER,"
                + "sortValue TEXT);");
        return true;
    }

    public List<SdkProductAttribute> queryAttributes(String selection, String[] selectionArgs) {
        List<SdkProductAttribute> list = new ArrayList<>();
        // Null columns selects every column in the order createTable declares them, which the
        // fixed indexes below rely on. Ordering by the autoincrement id returns rows in insertion
        // order, and a null selection returns all rows.
        Cursor cursor = database.query("productAttribute", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkProductAttribute item = new SdkProductAttribute();
            // Index 0 is id and is not read; indexes 1 to 7 follow the created column order, so
            // adding or moving a column in createTable shifts every one of these.
            item.setUid(cursor.getLong(1));
            item.setAttributeGroup(cursor.getString(2));
            item.setAttributeName(cursor.getString(3));
            item.setAttributeValue(cursor.getString(4));
            item.setOriginalAttributeValue(cursor.getString(5));
            item.setPackageUid(cursor.getLong(6));
            item.setSortValue(cursor.getString(7));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public List<SdkProductAttribute> searchData(String selection, String[] selectionArgs) {
        return queryAttributes(selection, selectionArgs);
    }

    public List<SdkProductAttribute> queryWhere(String selection, String[] selectionArgs) {
        return queryAttributes(selection, selectionArgs);
    }
}
