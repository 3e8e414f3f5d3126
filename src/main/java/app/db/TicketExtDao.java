/*
 * Keeps per-ticket extra fields, one row per ticketUid, and maps them to and from TicketExt. A
 * single lazily created instance holds the database handle taken at construction. insert writes a
 * row and queryByTicketUid reads it back, and no method here changes a row that is already stored.
 */
package app.db;

import android.content.ContentValues;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import cn.valririo.www.mo.TicketExt;

/** Extra fields of a ticket (Taiwan e-invoice upload state and vehicle code), one row per ticketUid. */
public class TicketExtDao {
    private static TicketExtDao instance;
    private SQLiteDatabase database;

    private TicketExtDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized TicketExtDao getInstance() {
        if (instance == null) {
            instance = new TicketExtDao();
        }
        return instance;
    }

    public boolean createTable() {
        // UNIQUE(ticketUid) makes the database refuse a second insert for the same ticket, so the
        // values stored first stay in place.
        database.execSQL("CREATE TABLE IF NOT EXISTS ticketExt ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ticketUid INTEGER,"
                + "isTwInvoiceUploadSuccess INTEGER,"
                + "twVehicleCode TEXT,"
                + "UNIQUE(ticketUid));");
        return true;
    }

    /** The ticket's extra fields, or null when none are stored. */
    public TicketExt queryByTicketUid(long ticketUid) {
        TicketExt ticketExt = null;
        // The projection is null, so indexes 2 and 3 below are table positions. The ticketUid
        // itself is not copied into the result.
        Cursor cursor = database.query("ticketExt", null, "ticketUid=?", new String[]{String.valueOf(ticketUid)}, null, null, null);
        if (cursor.moveToFirst()) {
            ticketExt = new TicketExt();
            ticketExt.setIsTwInvoiceUploadSuccess(cursor.getInt(2));
            ticketExt.setTwVehicleCode(cursor.getString(3));
        }
        cursor.close();
        return ticketExt;
    }

    public void insert(long ticketUid, TicketExt ticketExt) {
        ContentValues values = new ContentValues();
        values.put("ticketUid", ticketUid);
        values.put("isTwInvoiceUploadSuccess", ticketExt.getIsTwInvoiceUploadSuccess());
        values.put("twVehicleCode", ticketExt.getTwVehicleCode());
        database.insert("ticketExt", null, values);
    }
}
