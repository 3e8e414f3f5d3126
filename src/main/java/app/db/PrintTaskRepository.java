package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import cn.valririo.www.hardware.printer.oject.PrintTemplateConfig;

/**
 * The print history: one row per print task. The task travels as a PrintTemplateConfig whose name
 * is the time, json the summary, width the kind (1 receipt, 2 price label, 3 kitchen), remark the
 * kitchen printer (JSON), margin the state (1 printing, 2 done, 4 retrying, else failed) and html
 * the result message.
 */
public class PrintTaskRepository {

    private static PrintTaskRepository instance = null;

    private SQLiteDatabase database;

    private PrintTaskRepository() {
        database = AppDatabase.getDatabase();
    }

    public synchronized static PrintTaskRepository getInstance() {
        if (instance == null) {
            instance = new PrintTaskRepository();
        }
        return instance;
    }

    public boolean createTable() {
        database = AppDatabase.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS printtask (_id INTEGER PRIMARY KEY AUTOINCREMENT,templateId INTEGER,"
                + "name TEXT,json TEXT,width INTEGER,content TEXT,remark TEXT,html TEXT,margin INTEGER,height INTEGER);");
        return true;
    }

    /** Records the task, or updates it when a task with its templateId is kept already. */
    public void save(PrintTemplateConfig task) {
        ContentValues cv = new ContentValues();
        cv.put("templateId", task.getTemplateId());
        cv.put("name", task.getName());
        cv.put("json", task.getJson());
        cv.put("width", task.getWidth());
        cv.put("content", task.getContent());
        cv.put("remark", task.getRemark());
        cv.put("html", task.getHtml());
        cv.put("margin", task.getMargin());
        cv.put("height", task.getHeight());
        if (database.update("printtask", cv, "templateId=?", new String[]{String.valueOf(task.getTemplateId())}) == 0) {
            database.insert("printtask", null, cv);
        }
    }

    /** The tasks, newest first. */
    public Cursor queryAll() {
        return database.query("printtask", null, null, null, null, null, "_id DESC");
    }

    public PrintTemplateConfig readTask(Cursor cursor) {
        PrintTemplateConfig task = new PrintTemplateConfig();
        task.setTemplateId(cursor.getLong(cursor.getColumnIndexOrThrow("templateId")));
        task.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        task.setJson(cursor.getString(cursor.getColumnIndexOrThrow("json")));
        task.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("width")));
        task.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
        task.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
        task.setHtml(cursor.getString(cursor.getColumnIndexOrThrow("html")));
        task.setMargin(cursor.getInt(cursor.getColumnIndexOrThrow("margin")));
        task.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
        return task;
    }

    public void clear() {
        database.delete("printtask", null, null);
    }
}
