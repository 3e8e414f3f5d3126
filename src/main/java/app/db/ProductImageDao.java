package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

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
        Cursor cursor = AppDatabase.getDatabase().rawQuery("SELECT path, isCover FROM productImage WHERE barcode=? AND isCover=1 LIMIT 1",
                new String[]{barcode == null ? "" : barcode});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SdkProductImage image = new SdkProductImage();
            image.setPath(cursor.getString(0));
            image.setIsCover(cursor.getInt(1));
            return image;
        } finally {
            cursor.close();
        }
    }

    public SdkProductImage getProductImage(SdkProduct sdkProduct) {
        return getCoverImage(sdkProduct.getBarcode());
    }
}
