/*
 * Keeps configuration entries in the userConfig table, each one a user id, a type number and a
 * text value. The single instance, built under a lock, takes its database from DatabaseHelper
 * once, when it is constructed. createTable has to be called separately. insert adds rows without
 * replacing old ones, query reads rows oldest first, and findByType returns the first row stored
 * for a type number.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import cn.garravan.valririo.sync.entity.SyncUserConfig;

/** The store's configuration entries, by type number. */
public class UserConfigTable {
    private static UserConfigTable instance;
    private SQLiteDatabase database;

    private UserConfigTable() {
        // The database is fetched once and held for the life of the instance.
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized UserConfigTable getInstance() {
        if (instance == null) {
            instance = new UserConfigTable();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS userConfig ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "configTypeNumber INTEGER,"
                + "configValue TEXT);");
        return true;
    }

    private ContentValues toValues(SyncUserConfig item) {
        ContentValues values = new ContentValues();
        values.put("userId", item.getUserId());
        values.put("configTypeNumber", item.getConfigTypeNumber());
        values.put("configValue", item.getConfigValue());
        return values;
    }

    /**
     * There is no unique key, so inserting a type number a second time adds another row beside the
     * first.
     */
    public void insert(SyncUserConfig item) {
        database.insert("userConfig", null, toValues(item));
    }

    public List<SyncUserConfig> query(String selection, String[] selectionArgs) {
        List<SyncUserConfig> list = new ArrayList<>();
        // With every column selected, index 0 is id, so the reads start at 1 and follow the CREATE
        // TABLE order. Ordering by id returns rows in the order they were inserted.
        Cursor cursor = database.query("userConfig", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncUserConfig item = new SyncUserConfig();
            item.setUserId(cursor.getLong(1));
            item.setConfigTypeNumber(cursor.getInt(2));
            item.setConfigValue(cursor.getString(3));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    /** The entry of this type number, or null. */
    public SyncUserConfig findByType(int configTypeNumber) {
        // When a type has several rows, the earliest one wins, because query orders by id. For
        // example, type 5 stored twice gives the first value. Rows of every user match, because
        // userId is not part of the selection.
        java.util.List<SyncUserConfig> list = query("configTypeNumber=?", new String[]{"" + configTypeNumber});
        return list.isEmpty() ? null : list.get(0);
    }
}
