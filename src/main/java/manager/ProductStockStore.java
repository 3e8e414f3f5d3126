package manager;

import android.content.ContentValues;

import com.tencent.wcdb.database.SQLiteDatabase;

import app.db.DatabaseHelper;
import cn.valririo.www.mo.ProductStock;

/**
 * The stock fetched from the cloud, page by page: the pages are kept in the productStocks table
 * and written into the products' stock together once the last page is in.
 */
public class ProductStockStore {
    private static ProductStockStore instance;

    public static synchronized ProductStockStore getInstance() {
        if (instance == null) {
            instance = new ProductStockStore();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS productStocks (productUid BIGINT(19) PRIMARY KEY, stock decimal(10,5))");
        return db;
    }

    public synchronized void saveStocks(ProductStock[] stocks) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ProductStock stock : stocks) {
                ContentValues values = new ContentValues();
                values.put("productUid", stock.getProductUid());
                values.put("stock", stock.getStock() == null ? "0" : stock.getStock().toPlainString());
                db.insertWithOnConflict("productStocks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The kept stock becomes the products' stock. */
    public synchronized void applyStocks() {
        db().execSQL("UPDATE product SET stock=(SELECT s.stock FROM productStocks s WHERE s.productUid=product.uid)"
                + " WHERE uid IN (SELECT productUid FROM productStocks)");
    }

    public synchronized void clear() {
        db().delete("productStocks", null, null);
    }
}
