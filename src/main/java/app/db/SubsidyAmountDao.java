/*
 * Records the subsidy times of tickets and reads them back as SubsidyAmount objects, through a
 * single lazily created instance holding the handle taken at construction. Only ticketUid and
 * subsidyDateTime are stored, and TicketSyncDao.deleteByTicketUid removes a ticket's rows.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import cn.valririo.www.vo.SubsidyAmount;

/** The subsidies of each ticket, several rows per ticketUid. */
public class SubsidyAmountDao {
    private static SubsidyAmountDao instance;
    private SQLiteDatabase database;

    private SubsidyAmountDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized SubsidyAmountDao getInstance() {
        if (instance == null) {
            instance = new SubsidyAmountDao();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS subsidyAmount ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ticketUid INTEGER,"
                + "subsidyDateTime TEXT);");
        return true;
    }

    /**
     * No uniqueness is declared, so each call adds a row, even for a ticketUid that already has
     * one.
     */
    public void insert(SubsidyAmount subsidyAmount) {
        ContentValues cv = new ContentValues();
        cv.put("ticketUid", subsidyAmount.getTicketUid());
        cv.put("subsidyDateTime", subsidyAmount.getSubsidyDateTime());
        database.insert("subsidyAmount", null, cv);
    }

    public ArrayList<SubsidyAmount> query(String selection, String[] selectionArgs) {
        ArrayList<SubsidyAmount> list = new ArrayList<>();
        // With the null projection, index 1 is ticketUid and index 2 is subsidyDateTime, following
        // createTable. Rows come back in insertion order.
        Cursor cursor = database.query("subsidyAmount", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SubsidyAmount subsidyAmount = new SubsidyAmount();
            subsidyAmount.setTicketUid(cursor.getLong(1));
            subsidyAmount.setSubsidyDateTime(cursor.getString(2));
            list.add(subsidyAmount);
        }
        cursor.close();
        return list;
    }
}
