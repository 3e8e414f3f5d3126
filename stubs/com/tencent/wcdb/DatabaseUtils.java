// Stand-in for Tencent WCDB's com.tencent.wcdb.DatabaseUtils: hands on to android.database.DatabaseUtils.
package com.tencent.wcdb;

public class DatabaseUtils {
    public static void dumpCursor(android.database.Cursor cursor) {
        android.database.DatabaseUtils.dumpCursor(cursor);
    }
}
