/*
 * Keeps the store's income and expense kinds in one table, each with a uid, a text and an enable
 * flag. createTable assigns the database handle and makes the table. insert adds one row using the
 * caller's enable value, and query turns the matching rows into SdkSyncIncomeExpenseStyle objects
 * in id order.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.BaseTable;
import app.db.DatabaseHelper;
import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle;

/** The kinds of cash income and expense the store defined, kept on this device. */
public class IncomeExpenseStyleDao extends BaseTable {
    private static IncomeExpenseStyleDao instance;

    public static synchronized IncomeExpenseStyleDao getInstance() {
        if (instance == null) {
            instance = new IncomeExpenseStyleDao();
        }
        return instance;
    }

    private IncomeExpenseStyleDao() {
        tableName = "incomeExpenseStyle";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS incomeExpenseStyle (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "content TEXT," +
                "enable INTEGER" +
                ");");
        return true;
    }

    /**
     * enable comes from the caller rather than from the style. uid is not unique, so a second
     * insert of the same uid adds another row.
     */
    public synchronized void insert(SdkSyncIncomeExpenseStyle style, int enable) {
        ContentValues cv = new ContentValues();
        cv.put("uid", style.getUid());
        cv.put("content", style.getContent());
        cv.put("enable", enable);
        database.insert(tableName, null, cv);
    }

    public List<SdkSyncIncomeExpenseStyle> query(String where, String[] args) {
        List<SdkSyncIncomeExpenseStyle> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, null, where, args, null, null, "id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SdkSyncIncomeExpenseStyle style = new SdkSyncIncomeExpenseStyle();
                // Only uid and content are copied back. enable can be used in the filter, for
                // example "enable=?" with {"1"}, but it is not set on the result.
                style.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                style.setContent(cursor.getString(cursor.getColumnIndex("content")));
                list.add(style);
            }
            cursor.close();
        }
        return list;
    }
}
