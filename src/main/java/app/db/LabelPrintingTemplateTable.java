/*
 * Stores label printing templates in labelPrintingTemplate and reads them back as
 * SdkLabelPrintingTemplate objects. The singleton takes the database handle once, in its
 * constructor. save replaces a template by uid through a delete followed by an insert. A saved
 * template therefore always gets a new id and moves to the end of query's id ordering.
 */
package app.db;

import android.content.ContentValues;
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
                + "isDefault INTEGER,"
                + "specType INTEGER,"
                + "template TEXT,"
                + "templateJson TEXT,"
                + "width INTEGER,"
                + "height INTEGER);");
        return true;
    }

    public List<SdkLabelPrintingTemplate> query(String selection, String[] selectionArgs) {
        List<SdkLabelPrintingTemplate> list = new ArrayList<>();
        // With no projection, columns come in table order: index 0 is id (skipped), 1 is uid, and
        // labelType through height sit at indexes 2 to 8.
        Cursor cursor = database.query("labelPrintingTemplate", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkLabelPrintingTemplate item = new SdkLabelPrintingTemplate();
            item.setUid(cursor.getLong(1));
            item.setLabelType(cursor.getInt(2));
            item.setIsDefault(cursor.getInt(3));
            item.setSpecType(cursor.getInt(4));
            item.setTemplate(cursor.getString(5));
            item.setTemplateJson(cursor.getString(6));
            item.setWidth(cursor.getInt(7));
            item.setHeight(cursor.getInt(8));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    /** Stores a downloaded template, replacing the row of the same uid. */
    public void save(SdkLabelPrintingTemplate template) {
        // Deleting first keeps one row per uid: saving uid 42 twice leaves a single row holding
        // the second copy.
        database.delete("labelPrintingTemplate", "uid=?", new String[]{String.valueOf(template.getUid())});
        // All eight stored fields are written here, matching the columns that query reads back.
        ContentValues values = new ContentValues();
        values.put("uid", template.getUid());
        values.put("labelType", template.getLabelType());
        values.put("isDefault", template.getIsDefault());
        values.put("specType", template.getSpecType());
        values.put("template", template.getTemplate());
        values.put("templateJson", template.getTemplateJson());
        values.put("width", template.getWidth());
        values.put("height", template.getHeight());
        // The new row's id comes from AUTOINCREMENT, not from the template.
        database.insert("labelPrintingTemplate", null, values);
    }
}
