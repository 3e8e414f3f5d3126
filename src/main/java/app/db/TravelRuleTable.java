/*
 * Creates and reads the travel-to-customer rule table, copying each row's enabled flag into a
 * SyncTravelToCustomerRule. It keeps no handle of its own, because db() fetches the database from
 * DatabaseHelper on every call.
 */
package app.db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import cn.garravan.valririo.sync.entity.SyncTravelToCustomerRule;

/** The rules that turn travel-agency tickets into customers. */
public class TravelRuleTable {
    private static TravelRuleTable instance;
    /**
     * This is set during class loading through getInstance, so INSTANCE and getInstance() return
     * the same object.
     */
    public static final TravelRuleTable INSTANCE = getInstance();

    private TravelRuleTable() {
    }

    public static synchronized TravelRuleTable getInstance() {
        if (instance == null) {
            instance = new TravelRuleTable();
        }
        return instance;
    }

    public boolean createTable() {
        db().execSQL("CREATE TABLE IF NOT EXISTS travelToCustomerRule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "enabled INTEGER);");
        return true;
    }

    public List<SyncTravelToCustomerRule> query(String selection, String[] selectionArgs) {
        List<SyncTravelToCustomerRule> list = new ArrayList<>();
        // Rows come back in id order.
        Cursor cursor = db().query("travelToCustomerRule", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncTravelToCustomerRule item = new SyncTravelToCustomerRule();
            // isNull keeps a missing flag as null.
            item.setEnabled(cursor.isNull(1) ? null : cursor.getInt(1));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getDatabase();
    }
}
