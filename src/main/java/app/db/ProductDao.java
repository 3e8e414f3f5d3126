package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.ai.AiImage;

/** The product images registered on the AI recognition board (table aiImages). */
public class ProductDao extends BaseTable {

    private static ProductDao instance;

    private ProductDao() {
        tableName = "aiImages";
    }

    public synchronized static ProductDao getInstance() {
        if (instance == null) {
            instance = new ProductDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS aiImages ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "barcode TEXT,"
                + "imageId TEXT,"
                + "updateTime INTEGER"
                + ");");
        return true;
    }

    public synchronized long insert(AiImage image) {
        ContentValues values = new ContentValues();
        values.put("barcode", image.getBarcode());
        values.put("imageId", image.getImageId());
        values.put("updateTime", image.getUpdateTime());
        return database.insert(tableName, null, values);
    }

    public List<AiImage> query(String selection, String[] selectionArgs, String orderBy) {
        List<AiImage> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, orderBy);
        while (cursor.moveToNext()) {
            list.add(new AiImage(cursor.getString(cursor.getColumnIndexOrThrow("barcode")),
                    cursor.getString(cursor.getColumnIndexOrThrow("imageId")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("updateTime"))));
        }
        cursor.close();
        return list;
    }

    public synchronized void delete(String selection, String[] selectionArgs) {
        database.delete(tableName, selection, selectionArgs);
    }

    public synchronized void deleteByImageId(String imageId) {
        delete("imageId=?", new String[]{imageId});
    }
}
