/*
 * Collects the parts of a query through setters and runs them later against a database passed to
 * query. Parts left unset stay null, so with only the table set every row and every column is
 * returned. No grouping or ordering is applied.
 */
package app.db;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

/** A query put together in parts (table, columns, selection and its arguments) and run later. */
public class Callbacks {
    private String table;
    private String[] columns;
    private String selection;
    private String[] selectionArgs;

    public void setTable(String table) {
        this.table = table;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public Cursor query(SQLiteDatabase database) {
        return database.query(table, columns, selection, selectionArgs, null, null, null);
    }
}
