/*
 * Keeps per-product rows in the cate table with printer uids, a weighing flag and a sell state.
 * exists checks whether any row matches a filter, and query copies product uid and printer uids
 * into SyncCate. The single instance keeps the handle taken at construction.
 */
package app.db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import cn.garravan.valririo.sync.entity.SyncCate;

/** Each product's kitchen-print category: the printers its orders go to. */
public class CateDao {
    private static CateDao instance;
    private SQLiteDatabase database;

    private CateDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CateDao getInstance() {
        if (instance == null) {
            instance = new CateDao();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS cate ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,"
                + "printerUids TEXT,"
                + "isWeighing INTEGER,"
                + "sellState INTEGER);");
        return true;
    }

    /** Whether a row matches (sellState 1: the product is sold out offline). */
    public boolean exists(String selection, String[] selectionArgs) {
        // Only id is selected, with limit "1", so the lookup stops at the first match; moveToFirst
        // returns false when nothing matched.
        Cursor cursor = database.query("cate", new String[]{"id"}, selection, selectionArgs, null, null, null, "1");
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public List<SyncCate> query(String selection, String[] selectionArgs) {
        List<SyncCate> list = new ArrayList<>();
        // Only productUid (column 1) and printerUids (column 2) are read into the item; isWeighing
        // and sellState are left out.
        Cursor cursor = database.query("cate", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncCate item = new SyncCate();
            item.setProductUid(cursor.getLong(1));
            item.setPrinterUids(cursor.getString(2));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
