/*
 * Reads the discounts synced for product-discount promotion rules from one WCDB table. The table
 * is made when the single instance is first built, and query turns the matching rows into
 * SdkPromotionProductDiscount objects in id order.
 */
package db;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import cn.valririo.www.vo.SdkPromotionProductDiscount;

/** The synced rows of the discount (in tenths: 85 is 8.5) of a product-discount promotion rule, by rule. */
public class PromotionProductDiscountDao {
    private static PromotionProductDiscountDao instance;
    private final SQLiteDatabase database;

    private PromotionProductDiscountDao() {
        database = DatabaseHelper.getDatabase();
        // The UNIQUE uid allows at most one row per discount entry.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionProductDiscount (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER UNIQUE, promotionRuleUid INTEGER, discount DECIMAL(10,2))");
    }

    public static synchronized PromotionProductDiscountDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductDiscountDao();
        }
        return instance;
    }

    public List<SdkPromotionProductDiscount> query(String selection, String[] selectionArgs) {
        List<SdkPromotionProductDiscount> list = new ArrayList<>();
        Cursor cursor = database.query("promotionProductDiscount", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkPromotionProductDiscount item = new SdkPromotionProductDiscount();
            // Positions 1 to 3 hold uid, promotionRuleUid and discount because all columns come
            // back in CREATE order, with id at position 0.
            item.setUid(cursor.getLong(1));
            item.setPromotionRuleUid(cursor.getLong(2));
            // discount is read as text into a BigDecimal, so 85 stays exactly 85; a null column
            // stays null.
            item.setDiscount(cursor.isNull(3) ? null : new BigDecimal(cursor.getString(3)));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
