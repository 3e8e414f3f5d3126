/*
 * Stores stock flow syncs in the flowSync table and reads them back as SdkSync objects. values
 * maps a sync to a row, turning its two SdkUser fields into JSON with Gson, and query reverses
 * that mapping column by column. insert, saveSync and delete lock on the one shared instance, so
 * their writes never interleave with each other, while countBy and query run without that lock.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;

/**
 * The stock flow syncs (transfers between stores) kept on this device, one row per sync uid:
 * whether each was confirmed and sent, who sent it and to whom.
 */
public class FlowDao extends BaseTable {
    private static FlowDao instance;

    public static synchronized FlowDao getInstance() {
        if (instance == null) {
            instance = new FlowDao();
        }
        return instance;
    }

    private FlowDao() {
        tableName = "flowSync";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS flowSync (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "stockFlowId INTEGER," +
                "confirmed INTEGER," +
                "hasSent INTEGER," +
                "datetime TEXT," +
                "fromSdkUser TEXT," +
                "toSdkUser TEXT," +
                "toUserId INTEGER," +
                "remarks TEXT," +
                "json TEXT," +
                "syncKey TEXT," +
                "syncTypeNumber INTEGER," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }

    /**
     * A null sender or receiver is stored as NULL rather than as the JSON text "null", and the
     * sync's key goes to the syncKey column.
     */
    private ContentValues values(SdkSync sync) {
        ContentValues cv = new ContentValues();
        cv.put("uid", sync.getUid());
        cv.put("stockFlowId", sync.getStockFlowId());
        cv.put("confirmed", sync.getConfirmed());
        cv.put("hasSent", sync.getHasSent());
        cv.put("datetime", sync.getDatetime());
        cv.put("fromSdkUser", sync.getFromSdkUser() == null ? null : new Gson().toJson(sync.getFromSdkUser()));
        cv.put("toSdkUser", sync.getToSdkUser() == null ? null : new Gson().toJson(sync.getToSdkUser()));
        cv.put("toUserId", sync.getToUserId());
        cv.put("remarks", sync.getRemarks());
        cv.put("json", sync.getJson());
        cv.put("syncKey", sync.getKey());
        cv.put("syncTypeNumber", sync.getSyncTypeNumber());
        return cv;
    }

    /**
     * uid is UNIQUE in this table, so a second plain insert of the same uid hits a constraint
     * conflict and adds no row; saveSync avoids this by updating instead.
     */
    public synchronized void insert(SdkSync sync) {
        database.insert(tableName, null, values(sync));
    }

    /** Inserts the sync, or overwrites the row that holds its uid. */
    public synchronized void saveSync(SdkSync sync) {
        // The existence check and the write happen under the same lock, so no other locked call on
        // this instance can insert the same uid between them.
        if (exists("uid=?", new String[]{sync.getUid() + ""})) {
            // The update writes every column from values, nulls included, so a field left null on
            // the sync clears what the row held.
            database.update(tableName, values(sync), "uid=?", new String[]{sync.getUid() + ""});
        } else {
            insert(sync);
        }
    }

    public synchronized void delete(long uid) {
        database.delete(tableName, "uid=?", new String[]{uid + ""});
    }

    public int countBy(String where, String[] args) {
        // The long from DatabaseHelper.count is cast to int; a null where counts every sync.
        return (int) DatabaseHelper.count(tableName, where, args);
    }

    /** The syncs matching the filter (all with a null filter), newest first. */
    public List<SdkSync> query(String where, String[] args) {
        List<SdkSync> syncs = new ArrayList<>();
        Cursor cursor = database.query(tableName, null, where, args, null, null, "id DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SdkSync sync = new SdkSync();
                sync.setId(cursor.getInt(cursor.getColumnIndex("id")));
                sync.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                sync.setStockFlowId(cursor.getLong(cursor.getColumnIndex("stockFlowId")));
                sync.setConfirmed(cursor.getInt(cursor.getColumnIndex("confirmed")));
                sync.setHasSent(cursor.getInt(cursor.getColumnIndex("hasSent")));
                sync.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
                String fromUser = cursor.getString(cursor.getColumnIndex("fromSdkUser"));
                // Parses back the JSON that values wrote; a NULL column gives a null user.
                sync.setFromSdkUser(fromUser == null ? null : new Gson().fromJson(fromUser, SdkUser.class));
                String toUser = cursor.getString(cursor.getColumnIndex("toSdkUser"));
                sync.setToSdkUser(toUser == null ? null : new Gson().fromJson(toUser, SdkUser.class));
                sync.setToUserId(cursor.getLong(cursor.getColumnIndex("toUserId")));
                sync.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
                sync.setJson(cursor.getString(cursor.getColumnIndex("json")));
                sync.setKey(cursor.getString(cursor.getColumnIndex("syncKey")));
                // Only syncTypeNumber is checked for NULL, so a row stored without a type comes
                // back with a null type rather than a number.
                int typeColumn = cursor.getColumnIndex("syncTypeNumber");
                sync.setSyncTypeNumber(cursor.isNull(typeColumn) ? null : cursor.getInt(typeColumn));
                syncs.add(sync);
            }
            cursor.close();
        }
        return syncs;
    }
}
