/*
 * Keeps the uids of customer tags in one table and lists the uids that match a filter. createTable
 * assigns the database handle and makes the table, and query reads back only the uid column.
 */
package db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.BaseTable;
import app.db.DatabaseHelper;

/** The customer tags kept on this device; removeUnboundTags drops mappings to tags not in it. */
public class CustomerTagTable extends BaseTable {
    private static CustomerTagTable instance;

    public static synchronized CustomerTagTable getInstance() {
        if (instance == null) {
            instance = new CustomerTagTable();
        }
        return instance;
    }

    private CustomerTagTable() {
        tableName = "customerTag";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS customerTag (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER" +
                ");");
        return true;
    }

    /** The uids of the tags matching the filter. */
    public List<Long> query(String where, String[] args) {
        List<Long> uids = new ArrayList<>();
        // Rows come in id order, which is insertion order because id autoincrements; no match or a
        // null cursor gives an empty list.
        Cursor cursor = database.query(tableName, new String[]{"uid"}, where, args, null, null, "id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                uids.add(cursor.getLong(0));
            }
            cursor.close();
        }
        return uids;
    }
}
