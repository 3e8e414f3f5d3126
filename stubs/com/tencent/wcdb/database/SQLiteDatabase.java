// Stand-in for Tencent WCDB's com.tencent.wcdb.database.SQLiteDatabase: hands each call to
// android.database.sqlite.SQLiteDatabase and wraps its cursors as com.tencent.wcdb.Cursor.
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.CursorWrapper;

import com.tencent.wcdb.Cursor;

public class SQLiteDatabase {
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

    private final android.database.sqlite.SQLiteDatabase db;

    /**
     * This stub wraps a platform database that is already open; WCDB's class is opened through its
     * own static methods, such as openOrCreateDatabase.
     */
    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    private static class WrappedCursor extends CursorWrapper implements Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }

    private static Cursor wrap(android.database.Cursor cursor) {
        return cursor == null ? null : new WrappedCursor(cursor);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    // WCDB binds a null argument as NULL, where Android's own binding refuses it.
    private Cursor query(String sql, Object[] args, String editTable, android.os.CancellationSignal cancellationSignal) {
        return wrap(db.rawQueryWithFactory((database, driver, table, query) -> {
            for (int i = 0; args != null && i < args.length; i++) {
                if (args[i] == null) {
                    query.bindNull(i + 1);
                } else {
                    query.bindString(i + 1, String.valueOf(args[i]));
                }
            }
            return new android.database.sqlite.SQLiteCursor(driver, table, query);
        }, sql, null, editTable, cancellationSignal));
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return query(sql, selectionArgs, null, null);
    }

    public Cursor rawQuery(String sql, Object[] selectionArgs, android.os.CancellationSignal cancellationSignal) {
        return query(sql, selectionArgs, null, cancellationSignal);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return query(android.database.sqlite.SQLiteQueryBuilder.buildQueryString(false, table, columns, selection, groupBy, having, orderBy, limit),
                selectionArgs, table, null);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public String getPath() {
        return db.getPath();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }
}
