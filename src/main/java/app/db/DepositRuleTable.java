/*
 * Creates and reads the customerDepositRule table, whose rows hold only an id and a uid, through
 * one lazily made instance bound to the shared connection.
 */
package app.db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;

/** The store's customer deposit rules. */
public class DepositRuleTable {
    private static DepositRuleTable instance;
    private SQLiteDatabase database;

    private DepositRuleTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized DepositRuleTable getInstance() {
        if (instance == null) {
            instance = new DepositRuleTable();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS customerDepositRule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER);");
        return true;
    }

    public List<SyncCustomerDepositRule> query(String selection, String[] selectionArgs) {
        List<SyncCustomerDepositRule> list = new ArrayList<>();
        // Ordered by id, so rules come back in insertion order; a null selection returns every
        // row.
        Cursor cursor = database.query("customerDepositRule", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncCustomerDepositRule item = new SyncCustomerDepositRule();
            // Index 1 is uid because the query selects every column and id comes first; a column
            // added before uid would shift this read.
            item.setUid(cursor.getLong(1));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
