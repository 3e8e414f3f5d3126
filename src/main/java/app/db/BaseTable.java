package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Base of the table classes: the shared database handle and the table's name. Java subclasses
 * name them database/tbname, Kotlin ones db/tableName; both pairs hold the same things.
 */
public abstract class BaseTable {
    protected SQLiteDatabase database;
    protected SQLiteDatabase db;
    protected String tbname;
    protected String tableName;

    protected BaseTable() {
        database = DatabaseHelper.getDatabase();
        db = database;
    }

    public abstract boolean createTable();

    /** Empties the table. */
    public synchronized void clear() {
        database.delete(tableName != null ? tableName : tbname, null, null);
    }

    /** Whether the table holds a row matching the filter. */
    public boolean exists(String where, String[] args) {
        return DatabaseHelper.count(tableName != null ? tableName : tbname, where, args) > 0;
    }
}
