package manager;

import android.database.Cursor;

import java.util.ArrayList;

import app.db.BaseTable;

/**
 * Base of the synced settings tables that SettingsLoader reads: the table is made on first use,
 * and query turns each matching row into an entity through read.
 */
abstract class SyncRowTable<T> extends BaseTable {
    private final String columns;

    SyncRowTable(String tableName, String columns) {
        this.tableName = tableName;
        this.columns = columns;
        createTable();
    }

    @Override
    public boolean createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT," + columns + ")");
        return true;
    }

    protected abstract T read(Cursor cursor);

    public ArrayList<T> query(String selection, String[] selectionArgs) {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
            cursor.close();
        }
        return list;
    }

    public boolean hasRecords() {
        return exists(null, null);
    }
}
