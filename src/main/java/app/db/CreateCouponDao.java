/*
 * Stores the coupons issued on sales in createCoupon. insert adds a new row, save rewrites the row
 * matching the coupon's ticket and code, such as after its send state changes, and query maps rows
 * by position. Both writes build their columns through toValues, so each column is written the
 * same way.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SdkCreateCoupon;

/** Coupons handed out by sales, one row per ticket and coupon code, with their send state. */
public class CreateCouponDao {
    private static CreateCouponDao instance;
    private SQLiteDatabase database;

    private CreateCouponDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CreateCouponDao getInstance() {
        if (instance == null) {
            instance = new CreateCouponDao();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS createCoupon ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "code TEXT,"
                + "ticketUid INTEGER,"
                + "customerUid INTEGER,"
                + "promotionCouponUid INTEGER,"
                + "sendState INTEGER);");
        return true;
    }

    private ContentValues toValues(SdkCreateCoupon coupon) {
        ContentValues cv = new ContentValues();
        cv.put("code", coupon.getCode());
        cv.put("ticketUid", coupon.getTicketUid());
        cv.put("customerUid", coupon.getCustomerUid());
        cv.put("promotionCouponUid", coupon.getPromotionCouponUid());
        cv.put("sendState", coupon.getSendState());
        return cv;
    }

    public void insert(SdkCreateCoupon coupon) {
        database.insert("createCoupon", null, toValues(coupon));
    }

    /** Writes the coupon over the row of the same ticket and code. */
    public void save(SdkCreateCoupon coupon) {
        // Only existing rows change: if no row was inserted for this ticket and code, nothing is
        // stored. With no unique key, every row with the same pair is overwritten.
        database.update("createCoupon", toValues(coupon), "ticketUid=? AND code=?",
                new String[]{String.valueOf(coupon.getTicketUid()), coupon.getCode()});
    }

    public List<SdkCreateCoupon> query(String selection, String[] selectionArgs) {
        List<SdkCreateCoupon> list = new ArrayList<>();
        // All columns are selected: 0 is id and is skipped, then 1 code, 2 ticketUid, 3
        // customerUid, 4 promotionCouponUid, 5 sendState.
        Cursor cursor = database.query("createCoupon", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkCreateCoupon coupon = new SdkCreateCoupon();
            coupon.setCode(cursor.getString(1));
            coupon.setTicketUid(cursor.getLong(2));
            coupon.setCustomerUid(cursor.getLong(3));
            coupon.setPromotionCouponUid(cursor.getLong(4));
            coupon.setSendState(cursor.getInt(5));
            list.add(coupon);
        }
        cursor.close();
        return list;
    }
}
