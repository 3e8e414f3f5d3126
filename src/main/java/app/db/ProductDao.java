/*
 * Records which image ids belong to which barcode on the recognition board and groups them for
 * display. insert, delete and deleteByImageId change rows under the instance lock, and query reads
 * rows in whatever order the caller names. getPictures reads every row newest first, groups the
 * images by barcode and looks each barcode up through ProductDao2 to attach the local product.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cloud.AppContext;
import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiPictures;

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
        // Returns the new row id, or -1 when the insert fails.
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
        // A null selection deletes every row of the table.
        database.delete(tableName, selection, selectionArgs);
    }

    public synchronized void deleteByImageId(String imageId) {
        // Calls the synchronized delete from a synchronized method on the same instance; the lock
        // is reentrant, so this does not block.
        delete("imageId=?", new String[]{imageId});
    }

    /**
     * The board's photos, one entry per barcode, most recently updated first; with
     * isRemoveIsInLocal, barcodes that have a local product are left out.
     */
    public List<AiPictures> getPictures(boolean isRemoveIsInLocal) {
        List<AiPictures> pictures = new ArrayList<>();
        Map<String, List<AiPictureDetail>> details = new HashMap<>();
        // Rows arrive newest first, so the first image seen for a barcode sets that group's
        // updateTime and its place in the list. Example: rows (A,30), (B,20), (A,10) give [A at 30
        // with images 30 and 10, B at 20].
        for (AiImage image : query(null, null, "updateTime DESC")) {
            List<AiPictureDetail> list = details.get(image.getBarcode());
            if (list == null) {
                // For a barcode that is kept, the product lookup runs only once, on its first and
                // newest image.
                SdkProduct product = ProductDao2.getInstance().findByBarcodeLower(image.getBarcode());
                if (isRemoveIsInLocal && product != null) {
                    // A skipped barcode is never put into the map, so each later image of it
                    // repeats the lookup and is skipped again.
                    continue;
                }
                list = new ArrayList<>();
                details.put(image.getBarcode(), list);
                pictures.add(new AiPictures(image.getBarcode(), list, product, image.getUpdateTime()));
            }
            // The detail path is the image id as a file name under AppContext.registerDirPath.
            list.add(new AiPictureDetail(AppContext.registerDirPath + File.separator + image.getImageId(), image.getImageId(), image.getUpdateTime()));
        }
        return pictures;
    }
}
