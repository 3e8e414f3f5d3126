/*
 * Creates the deviceSupport table and reports whether it holds any row.
 */
package app.db;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

/** The devices the store's account supports; the app has device support when it holds any. */
public class DeviceSupportTable {
    public static final DeviceSupportTable INSTANCE = new DeviceSupportTable();

    private DeviceSupportTable() {
    }

    public boolean createTable() {
        db().execSQL("CREATE TABLE IF NOT EXISTS deviceSupport ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "deviceType TEXT);");
        return true;
    }

    public boolean hasRecords() {
        // Only the id column and at most one row are fetched, since all that matters is whether
        // any row exists.
        Cursor cursor = db().query("deviceSupport", new String[]{"id"}, null, null, null, null, null, "1");
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * Looks up the connection on each call rather than keeping it, so making INSTANCE opens no
     * database.
     */
    private SQLiteDatabase db() {
        return DatabaseHelper.getDatabase();
    }
}
