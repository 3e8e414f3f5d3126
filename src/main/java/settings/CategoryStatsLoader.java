/*
 * Builds per-category sale statistics for one cashier since a login time. One grouped query over
 * tickets, their items and products sums signed quantities and amounts per category. For each row
 * the category is looked up, and a second query sums by pay method the payments of the tickets
 * holding that category's items. Both queries share the same join and filter, and the payment
 * query reuses the first two bind values.
 */
package settings;

import android.database.Cursor;

import app.db.CategoryDao;
import app.db.DatabaseHelper;
import cn.valririo.www.mo.CategorySaleStatistics;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkTicketPayment;

import java.util.ArrayList;
import java.util.List;

/** The cashier's sales per product category since login, read from the ticket tables. */
public class CategoryStatsLoader {
    /** Items of refund tickets (refund 1 or 3) count negative; reversed tickets are left out. */
    private static final String SIGN = "(CASE WHEN t.refund=1 OR t.refund=3 THEN -1 ELSE 1 END)";
    /**
     * Its two placeholders take the cashier uid and then the start datetime, so every bind array
     * must keep that order.
     */
    private static final String FROM = " FROM ticket t JOIN ticketitem ti ON t.uid=ti.ticketUid"
            + " JOIN product p ON p.uid=ti.productUid WHERE t.cashierUid=? AND t.datetime>=? AND t.reversed=0";

    public static List<CategorySaleStatistics> loadCategoryStats(String loginDatetime, SdkCashier cashier) {
        List<CategorySaleStatistics> result = new ArrayList<>();
        // A null login time is replaced so the bind array holds no null value.
        String[] args = {cashier.getUid() + "", loginDatetime == null ? "" : loginDatetime};
        // Sums are cast to DECIMAL and back to TEXT and then parsed, so the amounts are not read
        // as doubles; for example a sale of 2 and a refund (refund=1) of 1 in one category give a
        // quantity of 1.
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery("SELECT p.categoryUid, COUNT(DISTINCT t.uid),"
                + " CAST(SUM(" + SIGN + "*CAST(ti.quantity AS DECIMAL)) AS TEXT),"
                + " CAST(SUM(" + SIGN + "*CAST(ti.totalAmount AS DECIMAL)) AS TEXT)"
                + FROM + " GROUP BY p.categoryUid ORDER BY p.categoryUid", args);
        while (cursor.moveToNext()) {
            long categoryUid = cursor.getLong(0);
            CategorySaleStatistics stats = new CategorySaleStatistics();
            // A category missing from the category table still gets a row, with its uid and an
            // empty name.
            List<SdkCategory> categories = CategoryDao.getInstance().query("uid=?", new String[]{categoryUid + ""});
            SdkCategory category = categories.isEmpty() ? new SdkCategory() : categories.get(0);
            if (categories.isEmpty()) {
                category.setUid(categoryUid);
                category.setName("");
            }
            stats.setSdkCategory(category);
            stats.setSaleCount(cursor.getInt(1));
            stats.setSaleProductQty(NumberUtil2.parseDecimal(cursor.getString(2)));
            stats.setSaleAmount(NumberUtil2.parseDecimal(cursor.getString(3)));
            // One payment query runs per category row.
            stats.setSdkTicketPayments(loadPayments(categoryUid, args));
            result.add(stats);
        }
        cursor.close();
        return result;
    }

    /** The payments, per pay method, of the tickets that hold items of the category. */
    private static List<SdkTicketPayment> loadPayments(long categoryUid, String[] args) {
        List<SdkTicketPayment> payments = new ArrayList<>();
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery("SELECT pay.payMethod,"
                + " CAST(SUM(CAST(pay.amount AS DECIMAL)) AS TEXT) FROM payment pay JOIN ticket t ON pay.sn=t.sn"
                + " WHERE t.uid IN (SELECT t.uid" + FROM + " AND p.categoryUid=?) GROUP BY pay.payMethod ORDER BY pay.payMethod",
                new String[]{args[0], args[1], categoryUid + ""});
        while (cursor.moveToNext()) {
            SdkTicketPayment payment = new SdkTicketPayment();
            payment.setPayMethod(cursor.getString(0));
            payment.setAmount(NumberUtil2.parseDecimal(cursor.getString(1)));
            payments.add(payment);
        }
        cursor.close();
        return payments;
    }
}
