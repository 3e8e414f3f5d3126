package app.db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.vo.SdkProductAttribute;

/** The product attributes (flavours, sizes...) that items pick; rows come from the data sync. */
public class ProductAttributeDao {
    private static ProductAttributeDao instance;
    private SQLiteDatabase database;

    private ProductAttributeDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductAttributeDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributeDao();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS productAttribute ("
                + "uid INTEGER PRIMARY KEY,"
                + "packageUid INTEGER,"
                + "attributeGroup TEXT,"
                + "attributeName TEXT,"
                + "attributeValue TEXT,"
                + "sortValue TEXT);");
        return true;
    }

    public List<SdkProductAttribute> queryAttributes(String selection, String[] selectionArgs) {
        List<SdkProductAttribute> list = new ArrayList<>();
        Cursor cursor = database.query("productAttribute", null, selection, selectionArgs, null, null, "sortValue");
        while (cursor.moveToNext()) {
            SdkProductAttribute item = new SdkProductAttribute();
            item.setUid(cursor.getLong(0));
            item.setPackageUid(cursor.getLong(1));
            item.setAttributeGroup(cursor.getString(2));
            item.setAttributeName(cursor.getString(3));
            item.setAttributeValue(cursor.getString(4));
            item.setSortValue(cursor.getString(5));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public List<SdkProductAttribute> searchData(String selection, String[] selectionArgs) {
        return queryAttributes(selection, selectionArgs);
    }

    public List<SdkProductAttribute> queryWhere(String selection, String[] selectionArgs) {
        return queryAttributes(selection, selectionArgs);
    }
}
