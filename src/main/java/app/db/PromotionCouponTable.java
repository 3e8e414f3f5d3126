/*
 * Keeps the shop's promotion coupons in one table and reads them back as SdkPromotionCoupon
 * objects. A single lazily created instance holds the database handle taken at construction, and
 * both createTable and query work on that handle. createTable has to have run before the first
 * query, and rows are unique by uid.
 */
package app.db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkPromotionCoupon;

/** The shop's promotion coupons (promotionCoupon), with the custom code a cashier may type for one. */
public class PromotionCouponTable {
    private static PromotionCouponTable instance;
    private SQLiteDatabase database;

    private PromotionCouponTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PromotionCouponTable getInstance() {
        if (instance == null) {
            instance = new PromotionCouponTable();
        }
        return instance;
    }

    public boolean createTable() {
        // IF NOT EXISTS makes repeated calls harmless, and UNIQUE(uid) makes the database reject a
        // second coupon row with the same uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionCoupon (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,name VARCHAR(128),enable INTEGER,startDate VARCHAR(20),endDate VARCHAR(20),"
                + "enableCustomCode INTEGER,customCode VARCHAR(64),customCodeCategoryUid INTEGER,UNIQUE(uid));");
        return true;
    }

    public List<SdkPromotionCoupon> query(String selection, String[] selectionArgs) {
        List<SdkPromotionCoupon> list = new ArrayList<>();
        // The column indexes below follow this projection, not the table layout. enable is left
        // out, so the returned coupons carry no enable flag. Rows come back in id order, which is
        // the order they were inserted.
        Cursor cursor = database.query("promotionCoupon", new String[]{"uid", "name", "startDate", "endDate", "enableCustomCode", "customCode", "customCodeCategoryUid"},
                selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkPromotionCoupon coupon = new SdkPromotionCoupon();
            coupon.setUid(cursor.getLong(0));
            coupon.setName(cursor.getString(1));
            coupon.setStartDate(cursor.getString(2));
            coupon.setEndDate(cursor.getString(3));
            coupon.setEnableCustomCode(cursor.getInt(4));
            coupon.setCustomCode(cursor.getString(5));
            // isNull keeps a missing category as null rather than turning it into a number.
            coupon.setCustomCodeCategoryUid(cursor.isNull(6) ? null : cursor.getLong(6));
            list.add(coupon);
        }
        cursor.close();
        return list;
    }
}
