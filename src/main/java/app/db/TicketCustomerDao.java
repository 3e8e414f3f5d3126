/*
 * Saves the customer attached to a ticket and reads it back as TicketCustomer. Gson serialises the
 * customer into the customer column, and its uid is also stored in its own column so that delete
 * can match rows without parsing JSON. One lazily created instance keeps the database handle from
 * construction.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkCustomer;

/**
 * The customer of each ticket, one row per ticket sn; the customer is kept as JSON as it was at
 * sale time.
 */
public class TicketCustomerDao {
    private static TicketCustomerDao instance;
    private SQLiteDatabase database;

    private TicketCustomerDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized TicketCustomerDao getInstance() {
        if (instance == null) {
            instance = new TicketCustomerDao();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS ticketCustomer ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sn TEXT,"
                + "customerUid INTEGER,"
                + "customer TEXT);");
        return true;
    }

    public void insert(TicketCustomer ticketCustomer) {
        ContentValues cv = new ContentValues();
        cv.put("sn", ticketCustomer.getSn());
        // getSdkCustomer() must not be null here, because both the uid column and the JSON come
        // from it.
        cv.put("customerUid", ticketCustomer.getSdkCustomer().getUid());
        cv.put("customer", GsonUtil.getGson().toJson(ticketCustomer.getSdkCustomer()));
        database.insert("ticketCustomer", null, cv);
    }

    public List<TicketCustomer> query(String selection, String[] selectionArgs) {
        List<TicketCustomer> list = new ArrayList<>();
        Cursor cursor = database.query("ticketCustomer", null, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            // Index 3 is the customer JSON and index 1 is the sn, following createTable's column
            // order. No sort is applied.
            SdkCustomer customer = GsonUtil.getGson().fromJson(cursor.getString(3), SdkCustomer.class);
            list.add(new TicketCustomer(customer, cursor.getString(1)));
        }
        cursor.close();
        return list;
    }

    public void delete(TicketCustomer ticketCustomer) {
        // Every row with this sn and customer uid is removed, because the table does not make that
        // pair unique.
        database.delete("ticketCustomer", "sn=? AND customerUid=?",
                new String[]{ticketCustomer.getSn(), String.valueOf(ticketCustomer.getSdkCustomer().getUid())});
    }
}
