package manager;

import android.database.Cursor;

import cn.valririo.www.vo.SdkLabelPrintingTemplate;

/** The synced label printing templates, looked up by label type, uid and default flag. */
public class LabelPrintingTemplateTable extends SyncRowTable<SdkLabelPrintingTemplate> {
    private static LabelPrintingTemplateTable instance;

    private LabelPrintingTemplateTable() {
        super("LabelPrintingTemplate", "uid INTEGER,labelType INTEGER,isDefault INTEGER,template TEXT");
    }

    public static synchronized LabelPrintingTemplateTable getInstance() {
        if (instance == null) {
            instance = new LabelPrintingTemplateTable();
        }
        return instance;
    }

    @Override
    protected SdkLabelPrintingTemplate read(Cursor cursor) {
        SdkLabelPrintingTemplate template = new SdkLabelPrintingTemplate();
        template.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
        template.setLabelType(cursor.getInt(cursor.getColumnIndex("labelType")));
        template.setIsDefault(cursor.getInt(cursor.getColumnIndex("isDefault")));
        template.setTemplate(cursor.getString(cursor.getColumnIndex("template")));
        return template;
    }
}
