/*
 * Stores notifications with a unique uid and supports inserting them, counting them with a
 * caller's filter, listing the 50 newest by createdDatetime, and updating status by uid. The
 * database field is assigned only in createTable, so createTable must run on the singleton before
 * any other method, or database is still null.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncNotification;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class NotificationTable {
    private static NotificationTable instance;

    public static synchronized NotificationTable getInstance() {
        if (instance == null) {
            instance = new NotificationTable();
        }

        return instance;
    }

    private SQLiteDatabase database;

    private NotificationTable() {
    }

    public boolean createTable() {
        database = AppDatabase.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS notification "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,`userId` INT(10),`uid` BIGINT(19) NOT NULL,`title` TEXT,`message` TEXT,`createdDatetime` CHAR(19),`endDatetime` CHAR(19),`clientPrintNotify` TINNY(4) DEFAULT '0',`status` TINNY(4) NOT NULL DEFAULT '0',UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }

    /**
     * Also writes uid back with its own value, which leaves the unique key unchanged.
     */
    public synchronized void updateStatus(long uid, int status) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("status", status);
        database.update("notification", values, "uid=?", new String[]{"" + uid});
    }

    /**
     * Returns the number of matching rows, counted from the cursor. A null selection counts every
     * row, and a null cursor gives 0.
     */
    public int countNotifications(String selection, String[] selectionArgs) {
        int count = 0;
        Cursor cursor = database.query("notification", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * status is left to its column default of 0. Inserting a uid that already exists breaks the
     * UNIQUE(uid) constraint, so no second row is added.
     */
    public synchronized void insertNotification(SyncNotification notification) {
        ContentValues values = new ContentValues();
        values.put("userId", notification.getUserId());
        values.put("uid", notification.getUid());
        values.put("title", notification.getTitle());
        values.put("message", notification.getMessage());
        values.put("createdDatetime", notification.getCreatedDatetime());
        values.put("endDatetime", notification.getEndDatetime());
        values.put("clientPrintNotify", notification.getClientPrintNotify());

        database.insert("notification", null, values);
    }

    public ArrayList<SyncNotification> listRecentNotifications() {
        ArrayList<SyncNotification> syncNotifications = new ArrayList<>();

        // Sorts by the createdDatetime text in descending order and keeps at most 50 rows.
        Cursor cursor = database.query("notification", null, null, null, null, null, "createdDatetime desc", "50");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Positions follow the createTable column order. Column 0 (_id) is not read,
                    // and every notification gets id 0 instead.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String title = cursor.getString(3);
                    String message = cursor.getString(4);
                    String createdDatetime = cursor.getString(5);
                    String endDatetime = cursor.getString(6);
                    short clientPrintNotify = cursor.getShort(7);
                    short status = cursor.getShort(8);

                    SyncNotification notification = new SyncNotification();
                    notification.setId(0L);
                    notification.setUserId(userId);
                    notification.setUid(uid);
                    notification.setTitle(title);
                    notification.setMessage(message);
                    notification.setCreatedDatetime(createdDatetime);
                    notification.setEndDatetime(endDatetime);
                    notification.setClientPrintNotify(clientPrintNotify);
                    notification.setStatus(status);

                    syncNotifications.add(notification);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return syncNotifications;
    }

    /**
     * Marking read sets status to 2 through updateStatus, keyed by uid.
     */
    public synchronized void markRead(long uid) {
        updateStatus(uid, 2);
    }
}
