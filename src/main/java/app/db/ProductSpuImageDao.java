/*
 * Creates the productspuimage table and reads image rows for a product SPU; getCoverImage picks a
 * cover image and turns its stored path into a resolved one through ImagePathUtil. Each row is
 * unique by uid, while many rows may share one spu.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductSpuImage;

import java.util.LinkedList;
import java.util.List;

public class ProductSpuImageDao extends BaseTable {
    private static ProductSpuImageDao instance;

    private ProductSpuImageDao() {
        tableName = "productspuimage";
    }

    public static synchronized ProductSpuImageDao getInstance() {
        if (instance == null) {
            instance = new ProductSpuImageDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productspuimage (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "spu TEXT," +
                "isCover INTEGER," +
                "path TEXT," +
                "orderIndex INTEGER," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "UNIQUE(uid)" +
                ");");
        // Like the other tables' createTable, this returns true once the statement runs.
        return true;
    }

    /**
     * The SPU comes from the product's attribute4. Among rows with isCover=1, the loop keeps the
     * last one whose path is non-empty, so with two such rows the second is returned; null comes
     * back when none qualifies.
     */
    public SdkProductSpuImage getCoverImage(SdkProduct sdkProduct) {
        String spu = sdkProduct.getAttribute4();
        SdkProductSpuImage image = null;
        List<SdkProductSpuImage> images = query("spu=? AND isCover=?", new String[]{spu, "1"});
        if (images.size() > 0) {
            for (SdkProductSpuImage item : images) {
                if (item.getPath() != null && !item.getPath().equals("")) {
                    String backgroundUrl = ImagePathUtil.resolvePath(item.getPath());
                    // The resolved path is set on the in-memory object only; the stored row keeps
                    // its original path.
                    item.setPath(backgroundUrl);
                    image = item;
                }
            }
        }
        return image;
    }

    /**
     * Reads by position from index 1, skipping the autoincrement id; rows are added to the list in
     * cursor order, and no match gives an empty list.
     */
    public List<SdkProductSpuImage> query(String selection, String[] selectionArgs) {
        List<SdkProductSpuImage> categoryOptions = new LinkedList<>();
        Cursor cursor = database.query("productspuimage", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String spu = cursor.getString(3);
                    int isCover = cursor.getInt(4);
                    String path = cursor.getString(5);
                    int orderIndex = cursor.getInt(6);
                    String createdDatetime = cursor.getString(7);
                    String updatedDatetime = cursor.getString(8);
                    SdkProductSpuImage categoryOption = new SdkProductSpuImage(userId, uid, spu,
                            isCover, path, orderIndex, createdDatetime, updatedDatetime);
                    categoryOptions.add(categoryOption);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return categoryOptions;
    }
}
