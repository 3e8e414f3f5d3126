package app.db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;

/** The label printing templates, by label type; one of each type may be the default. */
public class LabelPrintingTemplateTable {
    private static LabelPrintingTemplateTable instance;
    private SQLiteDatabase database;

    private LabelPrintingTemplateTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized LabelPrintingTemplateTable getInstance() {
        if (instance == null) {
            instance = new LabelPrintingTemplateTable();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS labelPrintingTemplate ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "labelType INTEGER,"
                + "isDefault INTEGER);");
        return true;
    }

    public List<SdkLabelPrintingTemplate> query(String selection, String[] selectionArgs) {
        List<SdkLabelPrintingTemplate> list = new ArrayList<>();
        Cursor cursor = database.query("labelPrintingTemplate", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkLabelPrintingTemplate item = new SdkLabelPrintingTemplate();
            item.setUid(cursor.getLong(1));
            item.setLabelType(cursor.getInt(2));
            item.setIsDefault(cursor.getInt(3));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
