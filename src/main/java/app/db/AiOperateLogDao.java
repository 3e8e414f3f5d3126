/*
 * Maps rows of the aiOperateLogs table to AiOperateLog objects and updates the upload bookkeeping
 * columns, keyed by ticketUid. One lazily created instance holds the database handle, and
 * createTable fetches that handle again from DatabaseHelper before it runs its CREATE TABLE IF NOT
 * EXISTS. queryLogs reads columns by fixed position, so the column order in the create statement
 * and the cursor indexes must stay in step. Each update method matches rows on ticketUid, which
 * the table declares UNIQUE, so a call changes at most one row.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ai.AiOperateLog;
import cn.valririo.www.vo.ai.ReplaceDetail;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AiOperateLogDao {
    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls still build
     * only one instance.
     */
    private static AiOperateLogDao instance;
    /**
     * Set in the constructor and set again by createTable, so later calls use the handle
     * DatabaseHelper returned most recently.
     */
    private SQLiteDatabase db;

    private AiOperateLogDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized AiOperateLogDao getInstance() {
        if (instance == null)
            instance = new AiOperateLogDao();
        return instance;
    }

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table and its rows untouched. The method
     * returns true whenever execSQL does not throw. UNIQUE(ticketUid) allows at most one log per
     * ticket.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String createSqlStr = "CREATE TABLE IF NOT EXISTS aiOperateLogs (id INTEGER PRIMARY KEY AUTOINCREMENT,ticketUid INTEGER,redetectClick INT(11),overlayClick INT(11),replaceClick INT(11),deleteClick INT(11),addClick INT(11),noCodeClick INT(11),totalDetectNum INT(11),totalNum INT(11),totalTime INT(11),dateTime TEXT,detectResult TEXT,replaceDetail TEXT,uploadCount INT DEFAULT 0,pictureId TEXT,uploadState INT DEFAULT 0,resultJson TEXT,markJson TEXT,cashierUid INTEGER,UNIQUE(ticketUid));";
        db.execSQL(createSqlStr);
        return true;
    }

    /**
     * The caller's selection, arguments and ordering go straight into the query, and a null
     * selection returns every row. The result is an empty list when nothing matches or the cursor
     * is null.
     */
    public synchronized ArrayList<AiOperateLog> queryLogs(String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = db.query("aiOperateLogs", null, selection, selectionArgs, null, null, null, orderBy);
        ArrayList<AiOperateLog> aiOperateLogs = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 is the autoincrement id and is not read. Indexes 1 to 19 follow the
                    // column order of the create statement.
                    long ticketUid = cursor.getLong(1);
                    int redetectClick = cursor.getInt(2);
                    int overlayClick = cursor.getInt(3);
                    int replaceClick = cursor.getInt(4);
                    int deleteClick = cursor.getInt(5);
                    int addClick = cursor.getInt(6);
                    int noCodeClick = cursor.getInt(7);
                    int totalDetectNum = cursor.getInt(8);
                    int totalNum = cursor.getInt(9);
                    int totalTime = cursor.getInt(10);
                    String dateTime = cursor.getString(11);
                    String detectResult = cursor.getString(12);
                    String replaceDetail = cursor.getString(13);
                    int uploadCount = cursor.getInt(14);
                    String pictureId = cursor.getString(15);
                    int uploadState = cursor.getInt(16);
                    String resultJson = cursor.getString(17);
                    String markJson = cursor.getString(18);
                    long cashierUid = cursor.getLong(19);

                    AiOperateLog aiOperateLog = new AiOperateLog();
                    aiOperateLog.setTicketUid(ticketUid);
                    aiOperateLog.setRedetectClick(redetectClick);
                    aiOperateLog.setOverlayClick(overlayClick);
                    aiOperateLog.setReplaceClick(replaceClick);
                    aiOperateLog.setDeleteClick(deleteClick);
                    aiOperateLog.setAddClick(addClick);
                    aiOperateLog.setNoCodeClick(noCodeClick);
                    aiOperateLog.setTotalDetectNum(totalDetectNum);
                    aiOperateLog.setTotalNum(totalNum);
                    aiOperateLog.setTotalTime(totalTime);
                    aiOperateLog.setDateTime(dateTime);
                    aiOperateLog.setUploadCount(uploadCount);
                    aiOperateLog.setPictureId(pictureId);
                    aiOperateLog.setUploadState(uploadState);
                    aiOperateLog.setResultJson(resultJson);
                    aiOperateLog.setMarkJson(markJson);
                    aiOperateLog.setCashierUid(cashierUid);

                    // detectResult holds a JSON array of strings. It is parsed only when
                    // non-empty, so a null or empty column leaves the field unset.
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    if (StringUtil.isNotEmpty(detectResult)) {
                        aiOperateLog.setDetectResult(GsonUtil.getGson().fromJson(detectResult, type));
                    }

                    // replaceDetail holds a JSON list of ReplaceDetail objects. The same token
                    // variable is reassigned to that element type before parsing.
                    if (StringUtil.isNotEmpty(replaceDetail)) {
                        type = new TypeToken<List<ReplaceDetail>>() {
                        }.getType();
                        aiOperateLog.setNewReplaceDetail(GsonUtil.getGson().fromJson(replaceDetail, type));
                    }
                    aiOperateLogs.add(aiOperateLog);

                    cursor.moveToNext();
                }
            }
            // Closing inside the null check releases the cursor even when it had no rows.
            cursor.close();
        }

        return aiOperateLogs;
    }

    /**
     * Stores count plus one, because of the pre-increment. For example, passing 2 writes 3 to
     * uploadCount.
     */
    public synchronized void updateUploadCount(long ticketUid, int count) {
        ContentValues cv = new ContentValues();
        cv.put("uploadCount", ++count);
        db.update("aiOperateLogs", cv, "ticketUid=?", new String[]{ticketUid + ""});
    }

    /**
     * Writes the given state unchanged to the row whose ticketUid matches.
     */
    public synchronized void updateUploadState(long ticketUid, int uploadState) {
        ContentValues cv = new ContentValues();
        cv.put("uploadState", uploadState);
        db.update("aiOperateLogs", cv, "ticketUid=?", new String[]{ticketUid + ""});
    }
}
