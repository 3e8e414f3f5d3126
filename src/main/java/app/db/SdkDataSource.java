/*
 * Persists cloud printer settings through the shared table base and returns them as
 * SdkCloudPrinter objects. One instance is created on demand. saveCloudPrinter and
 * queryCloudPrinters use the same four columns, so a field added to one has to be added to the
 * other.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import cn.valririo.www.mo.SdkCloudPrinter;

/**
 * The cloud printers kept on the device (table cloudPrinter), one per printer uid (1 is the
 * receipt printer), looked up by a filter.
 */
public class SdkDataSource extends BaseTable {
    private static SdkDataSource instance;

    public static synchronized SdkDataSource getInstance() {
        if (instance == null) {
            instance = new SdkDataSource();
        }
        return instance;
    }

    private SdkDataSource() {
        tbname = "cloudPrinter";
    }

    @Override
    public boolean createTable() {
        // uid is the primary key, so each printer uid has at most one row.
        database.execSQL("CREATE TABLE IF NOT EXISTS cloudPrinter (uid INTEGER PRIMARY KEY, brand TEXT, labelWidth INTEGER, labelHeight INTEGER);");
        return true;
    }

    public void saveCloudPrinter(SdkCloudPrinter printer) {
        ContentValues values = new ContentValues();
        values.put("uid", printer.getUid());
        values.put("brand", printer.getBrand());
        values.put("labelWidth", printer.getLabelWidth());
        values.put("labelHeight", printer.getLabelHeight());
        // replace deletes any row with the same uid and then inserts this one. Saving uid 1 twice
        // therefore leaves a single row holding the second call's values.
        database.replace(tbname, null, values);
    }

    public ArrayList<SdkCloudPrinter> queryCloudPrinters(String selection, String[] selectionArgs) {
        ArrayList<SdkCloudPrinter> printers = new ArrayList<>();
        // Sorted by uid ascending. A null selection returns every printer.
        Cursor cursor = database.query(tbname, new String[]{"uid", "brand", "labelWidth", "labelHeight"}, selection, selectionArgs, null, null, "uid");
        while (cursor.moveToNext()) {
            SdkCloudPrinter printer = new SdkCloudPrinter();
            printer.setUid(cursor.getLong(0));
            printer.setBrand(cursor.getString(1));
            printer.setLabelWidth(cursor.getInt(2));
            printer.setLabelHeight(cursor.getInt(3));
            printers.add(printer);
        }
        cursor.close();
        return printers;
    }
}
