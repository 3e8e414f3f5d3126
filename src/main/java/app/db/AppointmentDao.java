/*
 * Keeps appointments as JSON text keyed by uid in the appointment table. Each method first runs
 * createTable, which fetches the database from DatabaseHelper and creates the table if it is
 * missing, so no separate setup call is needed. findByUid parses each stored JSON back into an
 * Appointment, and update writes the whole object over its row through Gson.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Appointment;

/** The appointments kept on the device, one row an appointment uid. */
public class AppointmentDao extends BaseTable {
    private static AppointmentDao instance;
    private final Gson gson = new Gson();

    public static synchronized AppointmentDao getInstance() {
        if (instance == null) {
            instance = new AppointmentDao();
        }
        return instance;
    }

    private AppointmentDao() {
        tableName = "appointment";
    }

    @Override
    public boolean createTable() {
        // Refreshes the handle on every call, so reads and writes use whatever DatabaseHelper
        // returns at that moment.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS appointment (uid INTEGER PRIMARY KEY, json TEXT);");
        return true;
    }

    public List<Appointment> findByUid(long uid) {
        createTable();
        List<Appointment> appointments = new ArrayList<>();
        // uid is the primary key, so the list holds at most one appointment; it is empty when none
        // is stored.
        try (Cursor cursor = database.query(tableName, new String[]{"json"}, "uid=?", new String[]{uid + ""}, null, null, null)) {
            while (cursor.moveToNext()) {
                appointments.add(gson.fromJson(cursor.getString(0), Appointment.class));
            }
        }
        return appointments;
    }

    /** Stores the appointment as it is now, in place of the row with its uid. */
    public synchronized void update(Appointment appointment) {
        createTable();
        ContentValues values = new ContentValues();
        values.put("uid", appointment.getUid());
        values.put("json", gson.toJson(appointment));
        // replace deletes any row with the same uid primary key and then inserts the new one, so
        // the first save of a uid adds a row and later saves overwrite it.
        database.replace(tableName, null, values);
    }
}
