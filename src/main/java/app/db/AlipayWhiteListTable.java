/*
 * Keeps a table of account strings in the shared database and answers whether an account is
 * listed.
 */
package app.db;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

/** The Alipay accounts on the touch-pay white list. */
public class AlipayWhiteListTable {
    public static final AlipayWhiteListTable INSTANCE = new AlipayWhiteListTable();

    private AlipayWhiteListTable() {
    }

    /**
     * IF NOT EXISTS leaves an existing table and its rows alone, so this can run on every start;
     * UNIQUE rejects a second row for the same account.
     */
    public boolean createTable() {
        db().execSQL("CREATE TABLE IF NOT EXISTS alipayWhiteList ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account TEXT UNIQUE);");
        return true;
    }

    /**
     * The table must already exist, or the query throws.
     */
    public boolean contains(String account) {
        Cursor cursor = db().query("alipayWhiteList", new String[]{"id"}, "account=?", new String[]{account}, null, null, null);
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getDatabase();
    }
}
