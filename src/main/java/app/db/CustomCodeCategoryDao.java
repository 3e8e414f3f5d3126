/*
 * Keeps the custom-code coupon categories in promotionCouponCustomCodeCategory, one row per uid,
 * and reads them back as uid and name pairs. The instance is created in the static field, and each
 * call fetches the database from DatabaseHelper.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncPromotionCouponCustomCodeCategory;

/** The categories of the shop's custom-code coupons (promotionCouponCustomCodeCategory). */
public class CustomCodeCategoryDao {
    public static final CustomCodeCategoryDao instance = new CustomCodeCategoryDao();

    public boolean createTable() {
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS promotionCouponCustomCodeCategory (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,name VARCHAR(64),UNIQUE(uid));");
        return true;
    }

    public List<SyncPromotionCouponCustomCodeCategory> query(String selection, String[] selectionArgs) {
        List<SyncPromotionCouponCustomCodeCategory> list = new ArrayList<>();
        // Only uid and name are selected, so indexes 0 and 1 refer to these two; rows come back in
        // id order.
        Cursor cursor = DatabaseHelper.getDatabase().query("promotionCouponCustomCodeCategory", new String[]{"uid", "name"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncPromotionCouponCustomCodeCategory category = new SyncPromotionCouponCustomCodeCategory();
            category.setUid(cursor.getLong(0));
            category.setName(cursor.getString(1));
            list.add(category);
        }
        cursor.close();
        return list;
    }
}
