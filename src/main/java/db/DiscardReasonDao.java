/*
 * Keeps the loss report reasons in one table, each with a uid, a text, an enable flag and a user
 * id. createTable assigns the database handle and makes the table. insert and delete are
 * synchronized on the instance, and query rebuilds SyncDiscardReason objects from the matching
 * rows.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.BaseTable;
import app.db.DatabaseHelper;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;

/** The loss report reasons kept on this device, custom ones (enable 0) included. */
public class DiscardReasonDao extends BaseTable {
    private static DiscardReasonDao instance;

    public static synchronized DiscardReasonDao getInstance() {
        if (instance == null) {
            instance = new DiscardReasonDao();
        }
        return instance;
    }

    private DiscardReasonDao() {
        tableName = "discardReason";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS discardReason (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "detail TEXT," +
                "enable INTEGER," +
                "userId INTEGER" +
                ");");
        return true;
    }

    /**
     * No column is unique, so inserting the same reason twice leaves two rows.
     */
    public synchronized void insert(SyncDiscardReason reason) {
        ContentValues cv = new ContentValues();
        cv.put("uid", reason.getUid());
        cv.put("detail", reason.getDetail());
        cv.put("enable", reason.getEnable());
        cv.put("userId", reason.getUserId());
        database.insert(tableName, null, cv);
    }

    public synchronized void delete(SyncDiscardReason reason) {
        // Removes every row with the reason's uid, duplicates included; only the uid of the
        // argument is used.
        database.delete(tableName, "uid=?", new String[]{reason.getUid() + ""});
    }

    /** The reasons matching the filter, oldest first. */
    public List<SyncDiscardReason> query(String where, String[] args) {
        List<SyncDiscardReason> reasons = new ArrayList<>();
        // All columns are fetched and read by name, and a null cursor gives an empty list.
        Cursor cursor = database.query(tableName, null, where, args, null, null, "id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SyncDiscardReason reason = new SyncDiscardReason();
                reason.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                reason.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
                // enable is returned as stored, so a caller picks out custom reasons with a filter
                // such as "enable=?" and {"0"}.
                reason.setEnable(cursor.getInt(cursor.getColumnIndex("enable")));
                reason.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
                reasons.add(reason);
            }
            cursor.close();
        }
        return reasons;
    }
}
