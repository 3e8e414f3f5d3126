/*
 * Keeps one row per image file in the aiUploadImages table, keyed by a generated uid, and tracks
 * how often each has been uploaded. insertImage adds a row with count 0 and returns the matching
 * object. updateUploadCount and delete later find that row through the object's uid.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.ai.AiUploadImage;

import app.data.SessionState;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 处理AiUploadImage表的类
 *
 */
public class AiUploadImageDao {

    private static AiUploadImageDao instance;

    private SQLiteDatabase database;

    private AiUploadImageDao() {
        database = AppDatabase.getDatabase();
    }

    public synchronized static AiUploadImageDao getInstance() {
        if (instance == null) {
            instance = new AiUploadImageDao();
        }
        return instance;
    }

    /**
     * Fetches the handle from AppDatabase again before creating the table. IF NOT EXISTS makes
     * repeat calls harmless, but it also means columns added here never reach a table that already
     * exists.
     */
    public boolean createTable() {
        database = AppDatabase.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS aiUploadImages ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "fileName TEXT,"
                + "savePath TEXT,"
                + "uploadCount INT(11),"
                + "dateTime TEXT,"
                + "updateDateTime TEXT,"
                + "UNIQUE(uid)"
                + ");");

        return true;
    }

    public synchronized void delete(AiUploadImage aiUploadImage) {
        if (aiUploadImage != null) {
            // Rows are matched by uid, not id, because objects from insertImage never carry the
            // autoincrement id. A null argument does nothing.
            database.delete("aiUploadImages", "uid=?", new String[]{"" + aiUploadImage.getUid()});
        }
    }

    /**
     * Each call makes a new uid and starts uploadCount at 0. It needs SessionState.sdkUser to
     * be set. dateTime is stored to the second, but updateDateTime holds only today's date.
     */
    public synchronized AiUploadImage insertImage(String fileName, String savePath) {
        AiUploadImage image = new AiUploadImage(NumberUtil2.generateUid(), SessionState.sdkUser.getId(), fileName, savePath, 0, DateUtil2.nowDateTimeSeconds());

        ContentValues values = new ContentValues();
        values.put("uid", image.getUid());
        values.put("userId", image.getUserId());
        values.put("fileName", image.getFileName());
        values.put("savePath", image.getSavePath());
        values.put("uploadCount", image.getUploadCount());
        // This is a second call to nowDateTimeSeconds, so at a second boundary it can differ from
        // the time held in the returned object.
        values.put("dateTime", DateUtil2.nowDateTimeSeconds());
        values.put("updateDateTime", DateUtil2.todayDate());
        database.insert("aiUploadImages", null, values);

        return image;
    }

    public synchronized void updateUploadCount(AiUploadImage aiUploadImage) {
        ContentValues cv = new ContentValues();
        // The new count comes from the object, not from the row. An object holding 2 stores 3, and
        // the object itself stays at 2.
        cv.put("uploadCount", aiUploadImage.getUploadCount() + 1);
        cv.put("updateDateTime", DateUtil2.todayDate());
        database.update("aiUploadImages", cv, "uid=?", new String[]{"" + aiUploadImage.getUid()});
    }
}
