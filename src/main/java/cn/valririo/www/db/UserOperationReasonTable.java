/*
 * Offers one eager instance, reached as INSTANCE, that creates the userOperationReason table and
 * maps its rows to SdkUserOperationReason objects. It asks DatabaseHelper for the database on each
 * call.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import cn.valririo.www.vo.SdkUserOperationReason;

/**
 * The reasons the shop sets for cashier operations (type 2: giving a dish away), one row per uid;
 * the screens offer the enabled ones.
 */
public class UserOperationReasonTable {
    public static final UserOperationReasonTable INSTANCE = new UserOperationReasonTable();

    private UserOperationReasonTable() {
    }

    public boolean createTable() {
        // IF NOT EXISTS makes a repeat call do nothing, and the method returns true whenever
        // execSQL does not throw.
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS userOperationReason ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "type INTEGER,"
                + "detail TEXT,"
                + "enable INTEGER,"
                + "UNIQUE(uid));");
        return true;
    }

    public List<SdkUserOperationReason> query(String selection, String[] selectionArgs) {
        List<SdkUserOperationReason> reasons = new ArrayList<>();
        // Selection and arguments go to SQLite as given. For example, "type=? AND enable=?" with
        // {"2", "1"} returns only the rows of type 2 with enable 1, in id order.
        Cursor cursor = DatabaseHelper.getDatabase().query("userOperationReason", new String[]{"uid", "type", "detail", "enable"},
                selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkUserOperationReason reason = new SdkUserOperationReason();
            reason.setUid(cursor.getLong(0));
            reason.setType(cursor.getInt(1));
            reason.setDetail(cursor.getString(2));
            // enable is kept as the stored int and is not turned into a boolean.
            reason.setEnable(cursor.getInt(3));
            reasons.add(reason);
        }
        cursor.close();
        return reasons;
    }
}
