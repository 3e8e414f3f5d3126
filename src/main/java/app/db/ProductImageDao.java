package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of the products: each row a path on the image server, with the product's uid and
 * barcode; isCover 1 marks the image a product shows.
 */
public class ProductImageDao extends BaseTable {

    private static ProductImageDao instance;

    private ProductImageDao() {
        tableName = "productImage";
    }

    public synchronized static ProductImageDao getInstance() {
        if (instance == null) {
            instance = new ProductImageDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = AppDatabase.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productImage ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,"
                + "barcode TEXT,"
                + "path TEXT,"
                + "isCover INTEGER"
                + ");");
        return true;
    }

    /** The cover image of the product with this barcode, or null when it has none. */
    public SdkProductImage getCoverImage(String barcode) {
        List<SdkProductImage> images = queryImages("barcode=? AND isCover=1", new String[]{barcode == null ? "" : barcode});
        return images.isEmpty() ? null : images.get(0);
    }

    /** The path of the product's cover image, or null when it has none. */
    public String getImagePath(long productUid) {
        List<SdkProductImage> images = queryImages("productUid=? AND isCover=1", new String[]{String.valueOf(productUid)});
        return images.isEmpty() ? null : images.get(0).getPath();
    }

    public SdkProductImage getProductImage(SdkProduct sdkProduct) {
        return getCoverImage(sdkProduct.getBarcode());
    }

    public List<SdkProductImage> queryImages(String where, String[] args) {
        Cursor cursor = AppDatabase.getDatabase().query(tableName, new String[]{"path", "isCover"}, where, args, null, null, "id");
        List<SdkProductImage> images = new ArrayList<>();
        while (cursor.moveToNext()) {
            SdkProductImage image = new SdkProductImage();
            image.setPath(cursor.getString(0));
            image.setIsCover(cursor.getInt(1));
            images.add(image);
        }
        cursor.close();
        return images;
    }

    /** Stores the image for its product (the one set on it). */
    public void saveImage(SdkProductImage image) {
        ContentValues values = new ContentValues();
        values.put("productUid", image.getSdkProduct().getUid());
        values.put("barcode", image.getSdkProduct().getBarcode());
        values.put("path", image.getPath());
        values.put("isCover", image.getIsCover());
        AppDatabase.getDatabase().insert(tableName, null, values);
    }

    public void deleteImage(SdkProductImage image) {
        AppDatabase.getDatabase().delete(tableName, "path=?", new String[]{image.getPath()});
    }
}
