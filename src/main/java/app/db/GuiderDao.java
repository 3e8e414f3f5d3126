/*
 * Reads the guider table into SdkGuider objects through a lazily created singleton. queryWhere
 * takes a caller's WHERE clause with bound arguments and returns the matches in id order.
 * getInstance does not create the table, so createTable must have run on the database before
 * queryWhere is called.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkGuider;

/** The store's guiders (sales assistants) kept on the device (table guider), looked up by a filter. */
public class GuiderDao extends BaseTable {
    private static GuiderDao instance;

    public static synchronized GuiderDao getInstance() {
        if (instance == null) {
            instance = new GuiderDao();
        }
        return instance;
    }

    private GuiderDao() {
        tbname = "guider";
    }

    @Override
    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS guider (id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, name TEXT, jobNumber TEXT);");
        return true;
    }

    public List<SdkGuider> queryWhere(String selection, String[] selectionArgs) {
        List<SdkGuider> guiders = new ArrayList<>();
        // The projection fixes the column order read below: 0 uid, 1 name, 2 jobNumber. A null
        // selection returns every guider.
        Cursor cursor = database.query(tbname, new String[]{"uid", "name", "jobNumber"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkGuider guider = new SdkGuider();
            guider.setUid(cursor.getLong(0));
            guider.setName(cursor.getString(1));
            guider.setJobNumber(cursor.getString(2));
            guiders.add(guider);
        }
        cursor.close();
        return guiders;
    }
}
