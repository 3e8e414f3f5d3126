/*
 * Reads reminder settings per uid from the productReminder table through a lazily built singleton
 * that takes its handle from DatabaseHelper in the constructor. createTable must run before query,
 * which returns each row as a SyncProductReminder that carries its row id.
 */
package app.db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import cn.garravan.valririo.sync.entity.SyncProductReminder;

/** Products' next-consumption reminders: the cycle in days and whether it grows with quantity. */
public class ProductReminderTable {
    private static ProductReminderTable instance;
    private SQLiteDatabase database;

    private ProductReminderTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductReminderTable getInstance() {
        if (instance == null) {
            instance = new ProductReminderTable();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS productReminder ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "cycleDays INTEGER,"
                + "doubleCycleWithQuantity INTEGER);");
        return true;
    }

    public List<SyncProductReminder> query(String selection, String[] selectionArgs) {
        List<SyncProductReminder> list = new ArrayList<>();
        // Ordered by id, so rows come back in insertion order; a null selection returns every row.
        Cursor cursor = database.query("productReminder", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncProductReminder item = new SyncProductReminder();
            item.setId(cursor.getInt(0));
            item.setUid(cursor.getLong(1));
            // The isNull check keeps an unset value as null. getInt alone would turn it into 0,
            // which cannot be told apart from a stored 0.
            item.setCycleDays(cursor.isNull(2) ? null : cursor.getInt(2));
            item.setDoubleCycleWithQuantity(cursor.isNull(3) ? null : cursor.getInt(3));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
