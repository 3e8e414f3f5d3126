/*
 * Keeps the shopping card rules in a WCDB table with one row per uid and answers which rule uids
 * match a filter. The single instance takes its database handle when first fetched, and
 * createTable must have run before query.
 */
package db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;

/** The store's shopping card rules (shoppingCardRule: uid, name, enable). */
public class ShoppingCardRepository {
    private static ShoppingCardRepository instance;
    private SQLiteDatabase database;

    private ShoppingCardRepository() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ShoppingCardRepository getInstance() {
        if (instance == null) {
            instance = new ShoppingCardRepository();
        }
        return instance;
    }

    public boolean createTable() {
        // UNIQUE(uid) keeps one row per rule.
        database.execSQL("CREATE TABLE IF NOT EXISTS shoppingCardRule (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,name VARCHAR(64),enable INTEGER,UNIQUE(uid));");
        return true;
    }

    /** The uids of the rules that match. */
    public List<Long> query(String selection, String[] selectionArgs) {
        List<Long> uids = new ArrayList<>();
        // Only the uid column is read, in id order, and no match gives an empty list.
        Cursor cursor = database.query("shoppingCardRule", new String[]{"uid"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            uids.add(cursor.getLong(0));
        }
        cursor.close();
        return uids;
    }
}
