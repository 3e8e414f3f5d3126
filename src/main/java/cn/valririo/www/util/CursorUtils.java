package cn.valririo.www.util;

import android.database.Cursor;

/** Reads a column by its name; null when the cursor has no such column or its value is NULL. */
public class CursorUtils {
    public static Integer getInteger(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
    }

    /** A flag column: any value but 0 is true. */
    public static Boolean getBoolean(Cursor cursor, String column) {
        Integer value = getInteger(cursor, column);
        return value == null ? null : value != 0;
    }
}
