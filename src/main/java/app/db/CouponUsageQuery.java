/*
 * Records the coupons each ticket used in ticketUsedCoupon and reads them back, row by row or
 * summed per coupon over a shift. insert writes one row per coupon with the discount as plain
 * text, and query maps rows by position. queryUsedCoupons joins the ticket table, keeps only
 * tickets whose datetime lies within the given bounds, and adds up counts and discounts per coupon
 * uid. deleteByTicketUid removes all rows of one ticket.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.NumberUtil2;

/** The coupons used on each ticket, and their totals over a shift for the handover. */
public class CouponUsageQuery {
    private static CouponUsageQuery instance;
    private SQLiteDatabase database;

    private CouponUsageQuery() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CouponUsageQuery getInstance() {
        if (instance == null) {
            instance = new CouponUsageQuery();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS ticketUsedCoupon ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "ticketUid INTEGER,"
                + "type INTEGER,"
                + "name TEXT,"
                + "count INTEGER,"
                + "totalDiscountPrice TEXT);");
        return true;
    }

    public void insert(List<TicketUsedCoupon> coupons) {
        // A null list writes nothing, and so does an empty one, since the loop then has no
        // element.
        if (coupons == null) {
            return;
        }
        for (TicketUsedCoupon coupon : coupons) {
            ContentValues cv = new ContentValues();
            cv.put("uid", coupon.getUid());
            cv.put("ticketUid", coupon.getTicketUid());
            cv.put("type", coupon.getType());
            cv.put("name", coupon.getName());
            cv.put("count", coupon.getCount());
            cv.put("totalDiscountPrice", NumberUtil2.toPlainString(coupon.getTotalDiscountPrice()));
            // The table has no unique key, so inserting the same ticket's coupons twice stores a
            // second set of rows.
            database.insert("ticketUsedCoupon", null, cv);
        }
    }

    public void deleteByTicketUid(long ticketUid) {
        database.delete("ticketUsedCoupon", "ticketUid=?", new String[]{"" + ticketUid});
    }

    public ArrayList<TicketUsedCoupon> query(String selection, String[] selectionArgs) {
        ArrayList<TicketUsedCoupon> list = new ArrayList<>();
        Cursor cursor = database.query("ticketUsedCoupon", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            TicketUsedCoupon coupon = new TicketUsedCoupon();
            coupon.setUid(cursor.getLong(1));
            coupon.setTicketUid(cursor.getLong(2));
            coupon.setType(cursor.getInt(3));
            coupon.setName(cursor.getString(4));
            coupon.setCount(cursor.getInt(5));
            coupon.setTotalDiscountPrice(NumberUtil2.parseDecimal(cursor.getString(6)));
            list.add(coupon);
        }
        cursor.close();
        return list;
    }

    /** Each coupon used on the tickets of the shift from login to logout, with summed count and discount. */
    public List<TicketUsedCoupon> queryUsedCoupons(String loginDatetime, String logoutDatetime) {
        List<TicketUsedCoupon> list = new ArrayList<>();
        // Discounts are stored as text, so they are concatenated with GROUP_CONCAT and summed in
        // Java. For example, two rows of coupon 5 with counts 1 and 2 and discounts "3.50" and
        // "1.25" give count 3 and discount 4.75. Both bounds are inclusive and are compared as
        // text against ticket.datetime. Groups come out in the order of their earliest row.
        Cursor cursor = database.rawQuery("SELECT c.uid, c.name, SUM(c.count), GROUP_CONCAT(c.totalDiscountPrice)"
                + " FROM ticketUsedCoupon c JOIN ticket t ON t.uid = c.ticketUid"
                + " WHERE t.datetime >= ? AND t.datetime <= ? GROUP BY c.uid ORDER BY MIN(c.id)",
                new String[]{loginDatetime, logoutDatetime});
        while (cursor.moveToNext()) {
            TicketUsedCoupon coupon = new TicketUsedCoupon();
            coupon.setUid(cursor.getLong(0));
            // name is not aggregated, so SQLite takes it from one of the group's rows.
            coupon.setName(cursor.getString(1));
            coupon.setCount(cursor.getInt(2));
            coupon.setTotalDiscountPrice(sumParts(cursor.getString(3)));
            list.add(coupon);
        }
        cursor.close();
        return list;
    }

    /** The comma-joined amounts summed; null, an empty part or one that is not a number counts as zero. */
    private static BigDecimal sumParts(String joined) {
        BigDecimal sum = BigDecimal.ZERO;
        if (joined != null) {
            // For example, "3.50,1.25" is split into two parts and gives a sum of 4.75.
            for (String part : joined.split(",")) {
                sum = sum.add(NumberUtil2.toBigDecimal(part));
            }
        }
        return sum;
    }
}
