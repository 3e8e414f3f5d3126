// Stand-in for Tencent WCDB's com.tencent.wcdb.Cursor: an android.database.Cursor.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
