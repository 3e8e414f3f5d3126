package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.OrcAnalyzeData;

/**
 * The photographed documents kept for text recognition, by the time they were taken: the image
 * file, the recognised content as JSON, and a status (0 while not yet taken into a stock flow).
 */
public class ScanTimeRecorder extends BaseTable {

    public static final ScanTimeRecorder instance = new ScanTimeRecorder();

    private ScanTimeRecorder() {
        tableName = "scanTimeRecord";
    }

    @Override
    public boolean createTable() {
        database = AppDatabase.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS scanTimeRecord ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "timeMills INTEGER,"
                + "path TEXT,"
                + "json TEXT,"
                + "status INTEGER DEFAULT 0"
                + ");");
        return true;
    }

    /** The records with this status. */
    public List<OrcAnalyzeData> queryRecords(int status) {
        List<OrcAnalyzeData> records = new ArrayList<>();
        Cursor cursor = AppDatabase.getDatabase().rawQuery("SELECT path, timeMills FROM scanTimeRecord WHERE status=?",
                new String[]{String.valueOf(status)});
        try {
            while (cursor.moveToNext()) {
                OrcAnalyzeData data = new OrcAnalyzeData();
                data.setPath(cursor.getString(0));
                data.setTimeMills(cursor.getLong(1));
                records.add(data);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /** The recognised content of the record taken at this time; null when there is none. */
    public String getJson(long timeMills) {
        Cursor cursor = AppDatabase.getDatabase().rawQuery("SELECT json FROM scanTimeRecord WHERE timeMills=?",
                new String[]{String.valueOf(timeMills)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void remove(long timeMills) {
        AppDatabase.getDatabase().delete("scanTimeRecord", "timeMills=?", new String[]{String.valueOf(timeMills)});
    }
}
