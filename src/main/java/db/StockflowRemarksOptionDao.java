/*
 * Keeps the ready-made remarks for stock flows in one table, each with a uid, a user id and a
 * text. createTable assigns the database handle that insert and query use. query rebuilds the
 * options in id order.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.BaseTable;
import app.db.DatabaseHelper;
import cn.garravan.valririo.sync.entity.SyncStockflowRemarksOption;

/** The ready-made stock flow remarks kept on this device. */
public class StockflowRemarksOptionDao extends BaseTable {
    /**
     * Built when the class loads, so no lazy check is needed; the constructor only sets the table
     * name.
     */
    public static final StockflowRemarksOptionDao instance = new StockflowRemarksOptionDao();

    private StockflowRemarksOptionDao() {
        tableName = "stockflowRemarksOption";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS stockflowRemarksOption (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "content TEXT" +
                ");");
        return true;
    }

    /**
     * No column is unique, so inserting a uid again adds a second row.
     */
    public synchronized void insert(SyncStockflowRemarksOption option) {
        ContentValues cv = new ContentValues();
        cv.put("uid", option.getUid());
        cv.put("userId", option.getUserId());
        cv.put("content", option.getContent());
        database.insert(tableName, null, cv);
    }

    /** The remarks matching the filter, oldest first. */
    public List<SyncStockflowRemarksOption> query(String where, String[] args) {
        List<SyncStockflowRemarksOption> options = new ArrayList<>();
        // A null column list fetches every column, and the values are looked up by name, so column
        // order does not matter.
        Cursor cursor = database.query(tableName, null, where, args, null, null, "id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SyncStockflowRemarksOption option = new SyncStockflowRemarksOption();
                option.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                option.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
                option.setContent(cursor.getString(cursor.getColumnIndex("content")));
                options.add(option);
            }
            cursor.close();
        }
        return options;
    }
}
