/*
 * Stores print jobs in printerJob as whole Gson JSON strings, one per row, and turns them back
 * into SdkPrinterJob objects. The singleton creates its table on the first getInstance call. Rows
 * can be found only through the JSON text itself, because no job field has its own column.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.util.GsonUtil;

/** The print jobs the printers recorded, each kept whole as JSON (table printerJob). */
public class PrinterJobTable extends BaseTable {
    private static PrinterJobTable instance;

    public static synchronized PrinterJobTable getInstance() {
        if (instance == null) {
            instance = new PrinterJobTable();
            instance.createTable();
        }
        return instance;
    }

    private PrinterJobTable() {
        tbname = "printerJob";
    }

    @Override
    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS printerJob (id INTEGER PRIMARY KEY AUTOINCREMENT,job TEXT);");
        return true;
    }

    public synchronized void insert(SdkPrinterJob job) {
        ContentValues values = new ContentValues();
        values.put("job", GsonUtil.getGson().toJson(job));
        database.insert(tbname, null, values);
    }

    /** The rows holding the same job are written again. */
    public synchronized void update(SdkPrinterJob job) {
        String json = GsonUtil.getGson().toJson(job);
        ContentValues values = new ContentValues();
        values.put("job", json);
        // Rows are matched by comparing the whole stored text with this JSON, so only rows whose
        // text equals it exactly are rewritten.
        database.update(tbname, values, "job=?", new String[]{json});
    }

    public List<SdkPrinterJob> queryJobs(String where, String[] args) {
        List<SdkPrinterJob> jobs = new ArrayList<>();
        // Jobs come back in id order, which is the order they were inserted.
        Cursor cursor = database.query(tbname, new String[]{"job"}, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            jobs.add(GsonUtil.getGson().fromJson(cursor.getString(0), SdkPrinterJob.class));
        }
        cursor.close();
        return jobs;
    }
}
