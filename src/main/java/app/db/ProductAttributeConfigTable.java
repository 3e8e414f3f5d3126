/*
 * Reads the store's product attribute configuration from userProductAttributeConfig, keeping each
 * row's qrCodeFormat. The singleton holds no database handle; db() fetches it from DatabaseHelper
 * on every call.
 */
package app.db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import cn.garravan.valririo.sync.entity.SyncUserProductAttributeConfig;

/** The store's product attribute configuration. */
public class ProductAttributeConfigTable {
    private static ProductAttributeConfigTable instance;
    /**
     * Built during class initialization by getInstance, so INSTANCE and getInstance() return the
     * same object.
     */
    public static final ProductAttributeConfigTable INSTANCE = getInstance();

    private ProductAttributeConfigTable() {
    }

    public static synchronized ProductAttributeConfigTable getInstance() {
        if (instance == null) {
            instance = new ProductAttributeConfigTable();
        }
        return instance;
    }

    public boolean createTable() {
        db().execSQL("CREATE TABLE IF NOT EXISTS userProductAttributeConfig ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "qrCodeFormat TEXT);");
        return true;
    }

    public List<SyncUserProductAttributeConfig> query(String selection, String[] selectionArgs) {
        List<SyncUserProductAttributeConfig> list = new ArrayList<>();
        // A null projection gives table order, so index 1 is qrCodeFormat and index 0, the id, is
        // skipped. Rows come back in id order.
        Cursor cursor = db().query("userProductAttributeConfig", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncUserProductAttributeConfig item = new SyncUserProductAttributeConfig();
            item.setQrCodeFormat(cursor.getString(1));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getDatabase();
    }
}
