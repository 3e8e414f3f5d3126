/*
 * Keeps one shared repository that holds the database from DatabaseHelper, creates the
 * syncApiConfig table and reads its rows back as SyncApiConfig objects. The table must exist
 * before query runs.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import cn.garravan.valririo.sync.entity.SyncApiConfig;

/** The synced outside-service configs, one row per config. */
public class SyncApiConfigRepository {
    private static SyncApiConfigRepository instance;
    private SQLiteDatabase database;

    private SyncApiConfigRepository() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized, so threads racing on first use still create only one instance.
     */
    public static synchronized SyncApiConfigRepository getInstance() {
        if (instance == null) {
            instance = new SyncApiConfigRepository();
        }
        return instance;
    }

    public boolean createTable() {
        // IF NOT EXISTS makes a repeat call do nothing. uid has no UNIQUE constraint here, so
        // several rows may share a uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS syncApiConfig ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "typeNumber INTEGER,"
                + "customJson TEXT);");
        return true;
    }

    public List<SyncApiConfig> query(String selection, String[] selectionArgs) {
        List<SyncApiConfig> list = new ArrayList<>();
        // A null selection reads every row, and rows come back in id order. The column indexes
        // below follow this projection: uid 0, typeNumber 1, customJson 2.
        Cursor cursor = database.query("syncApiConfig", new String[]{"uid", "typeNumber", "customJson"},
                selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncApiConfig config = new SyncApiConfig();
            config.setUid(cursor.getLong(0));
            config.setTypeNumber(cursor.getInt(1));
            config.setCustomJson(cursor.getString(2));
            list.add(config);
        }
        cursor.close();
        return list;
    }
}
