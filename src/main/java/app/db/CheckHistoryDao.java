/*
 * Keeps one check-history row per categoryUid in the checkHistory table, and reads and writes
 * SdkProductCheckHistory objects through the database handle inherited from BaseTable. In this
 * class only createTable assigns that handle from DatabaseHelper, so it should run before the
 * other methods. saveHistory inserts or updates, depending on whether the category already has a
 * row, and queryHistories maps the matching rows back to objects. The class is a lazily built
 * singleton, and its delete, insert, update and save methods are synchronized on that one
 * instance.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.SdkProductCheckHistory;

import java.util.ArrayList;

public class CheckHistoryDao extends BaseTable{
    private static CheckHistoryDao instance;

    public static synchronized CheckHistoryDao getInstance() {
        if (instance == null) {
            instance = new CheckHistoryDao();
        }
        return instance;
    }

    private CheckHistoryDao() {
        // The delete, update, insert and exists calls use tableName, while createTable,
        // queryHistories and deleteAll write the table name out literally, so a rename must change
        // every one of them.
        tableName = "checkHistory";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS checkHistory (" +
                "id"  + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "categoryUid" + " INTEGER," +
                "datetime" + " TEXT," +
                "state" + " INTEGER," +
                "UNIQUE(categoryUid)" +
                ");");
        return true;
    }

    public synchronized void deleteHistory(SdkProductCheckHistory history) {
        // The uid is bound as text, so 42 becomes "42"; a category with no row deletes nothing.
        database.delete(tableName, "categoryUid=?", new String[]{history.getCategoryUid() + ""});
    }

    public synchronized void updateHistory(SdkProductCheckHistory history) {
        ContentValues cv = new ContentValues();
        cv.put("categoryUid", history.getCategoryUid());
        cv.put("datetime", history.getDatetime());
        cv.put("state", history.getState());
        // If no row has this categoryUid, nothing is written, which is why saveHistory checks for
        // the row first.
        database.update(tableName, cv, "categoryUid=?", new String[]{history.getCategoryUid() + ""});
    }

    public synchronized void insertHistory(SdkProductCheckHistory history) {
        ContentValues cv = new ContentValues();
        cv.put("categoryUid", history.getCategoryUid());
        cv.put("datetime", history.getDatetime());
        cv.put("state", history.getState());
        // Inserting a categoryUid that already has a row runs into the UNIQUE constraint and does
        // not replace the row, so use saveHistory to insert or update.
        database.insert(tableName, null, cv);
    }

    public synchronized void saveHistory(SdkProductCheckHistory history) {
        // For example, a first save of categoryUid 7 finds no row and inserts it, and a second
        // save of 7 updates that same row.
        if (!exists("categoryUid=?", new String[]{history.getCategoryUid() + ""})) {
            insertHistory(history);
        } else {
            updateHistory(history);
        }
    }

    public ArrayList<SdkProductCheckHistory> queryHistories(String searchKeywords, String[] values) {
        ArrayList<SdkProductCheckHistory> checkHistories = new ArrayList<SdkProductCheckHistory>();
        Cursor cursor = database.query("checkHistory", null, searchKeywords, values, null, null, null);
        //对该Cursor进行遍历
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are read by their position in the CREATE statement: 0 is id and is
                    // not copied, 1 is categoryUid, 2 is datetime and 3 is state.
                    long categoryUid = cursor.getLong(1);
                    String datetime = cursor.getString(2);
                    int state = cursor.getInt(3);

                    SdkProductCheckHistory checkHistory = new SdkProductCheckHistory();
                    checkHistory.setCategoryUid(categoryUid);
                    checkHistory.setDatetime(datetime);
                    checkHistory.setState(state);
                    checkHistories.add(checkHistory);

                    //每循环一次后调用cursor.moveToNext()，来移动游标
                    cursor.moveToNext();
                }
            }
            // When no rows match, the method returns an empty list, not null.
            cursor.close();
        }
        return checkHistories;
    }

    /** Starts the count history afresh: the table stands again, empty. */
    public synchronized void deleteAll() {
        // Creating the table first reassigns database and makes sure the table exists, so the
        // delete cannot fail on a missing table.
        createTable();
        database.delete("checkHistory", null, null);
    }
}
