/*
 * Stores each product's nutrient amounts per unit of the product and scales them when they are
 * read. getInstance creates the table on first use, which also sets the database handle that
 * insert and getNutrients need. Amounts are written as plain decimal text and come back as
 * BigDecimal.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.BaseTable;
import app.db.DatabaseHelper;
import cn.valririo.www.mo.SdkProductNutrient;

/** The nutrients of the shop's products, as amounts in one unit of the product (table productNutrient). */
public class ProductNutrientDao extends BaseTable {
    private static ProductNutrientDao instance;

    public static synchronized ProductNutrientDao getInstance() {
        if (instance == null) {
            instance = new ProductNutrientDao();
            // Runs here so that the table exists and database is set before any insert or read.
            instance.createTable();
        }
        return instance;
    }

    private ProductNutrientDao() {
        tableName = "productNutrient";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productNutrient (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid INTEGER," +
                "nutrientUid INTEGER," +
                "nutrientName TEXT," +
                "nutrientUnitName TEXT," +
                "quantity TEXT," +
                "standardQuantity TEXT" +
                ");");
        return true;
    }

    public synchronized void insert(SdkProductNutrient nutrient) {
        ContentValues cv = new ContentValues();
        cv.put("productUid", nutrient.getProductUid());
        cv.put("nutrientUid", nutrient.getNutrientUid());
        cv.put("nutrientName", nutrient.getNutrientName());
        cv.put("nutrientUnitName", nutrient.getNutrientUnitName());
        // toPlainString writes the exact decimal with no exponent, for example 0.00001 rather than
        // 1E-5, so new BigDecimal reads back the same value.
        cv.put("quantity", nutrient.getQuantity() == null ? null : nutrient.getQuantity().toPlainString());
        cv.put("standardQuantity", nutrient.getStandardQuantity() == null ? null : nutrient.getStandardQuantity().toPlainString());
        database.insert(tableName, null, cv);
    }

    /** The product's nutrients in qty units of it. */
    public List<SdkProductNutrient> getNutrients(long productUid, BigDecimal qty) {
        List<SdkProductNutrient> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"nutrientUid", "nutrientName", "nutrientUnitName", "quantity", "standardQuantity"},
                "productUid=?", new String[]{String.valueOf(productUid)}, null, null, "id");
        while (cursor.moveToNext()) {
            SdkProductNutrient nutrient = new SdkProductNutrient();
            nutrient.setProductUid(productUid);
            nutrient.setNutrientUid(cursor.getLong(0));
            nutrient.setNutrientName(cursor.getString(1));
            nutrient.setNutrientUnitName(cursor.getString(2));
            // A null quantity reads as zero, so it stays zero after scaling.
            BigDecimal quantity = cursor.isNull(3) ? BigDecimal.ZERO : new BigDecimal(cursor.getString(3));
            // Scales the per-unit amount by qty: 2.5 per unit with qty 3 gives 7.5. When qty is
            // null, the per-unit amount is kept.
            nutrient.setQuantity(qty == null ? quantity : quantity.multiply(qty));
            // The standard quantity is not scaled, and it stays null when the column is null.
            nutrient.setStandardQuantity(cursor.isNull(4) ? null : new BigDecimal(cursor.getString(4)));
            list.add(nutrient);
        }
        cursor.close();
        return list;
    }
}
