/*
 * Records the shopping-card payments made on tickets and reads them back as ShoppingCardCost
 * objects, through one lazily built instance that keeps the database handle from construction.
 * Money goes through NumberUtil2 on both sides: insert turns amount and balance into text and
 * query parses that text back, so the two helpers have to stay matched.
 * TicketSyncDao.deleteByTicketUid removes a ticket's rows.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.ShoppingCardCost;

/** The shopping-card payments of each ticket, several rows per ticketUid. */
public class ShoppingCardCostDao {
    private static ShoppingCardCostDao instance;
    private SQLiteDatabase database;

    private ShoppingCardCostDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ShoppingCardCostDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCardCostDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Only id is unique, so inserting the same cost twice stores two rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS shoppingCardCost ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "ticketUid INTEGER,"
                + "customerUid INTEGER,"
                + "name TEXT,"
                + "amount TEXT,"
                + "balance TEXT,"
                + "startUseDateTime TEXT,"
                + "expireDateTime TEXT);");
        return true;
    }

    public void insert(ShoppingCardCost cost) {
        ContentValues cv = new ContentValues();
        cv.put("uid", cost.getUid());
        cv.put("ticketUid", cost.getTicketUid());
        cv.put("customerUid", cost.getCustomerUid());
        cv.put("name", cost.getName());
        // Amount and balance go into TEXT columns as strings, so the decimal digits are kept as
        // written instead of being stored as a floating-point REAL.
        cv.put("amount", NumberUtil2.toPlainString(cost.getAmount()));
        cv.put("balance", NumberUtil2.toPlainString(cost.getBalance()));
        cv.put("startUseDateTime", cost.getStartUseDateTime());
        cv.put("expireDateTime", cost.getExpireDateTime());
        database.insert("shoppingCardCost", null, cv);
    }

    public List<ShoppingCardCost> query(String selection, String[] selectionArgs) {
        List<ShoppingCardCost> list = new ArrayList<>();
        // The null projection makes the indexes below table positions, from uid at 1 to
        // expireDateTime at 8, so any new column has to go after expireDateTime. Rows come in
        // insertion order.
        Cursor cursor = database.query("shoppingCardCost", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            ShoppingCardCost cost = new ShoppingCardCost();
            cost.setUid(cursor.getLong(1));
            cost.setTicketUid(cursor.getLong(2));
            cost.setCustomerUid(cursor.getLong(3));
            cost.setName(cursor.getString(4));
            cost.setAmount(NumberUtil2.parseDecimal(cursor.getString(5)));
            cost.setBalance(NumberUtil2.parseDecimal(cursor.getString(6)));
            cost.setStartUseDateTime(cursor.getString(7));
            cost.setExpireDateTime(cursor.getString(8));
            list.add(cost);
        }
        cursor.close();
        return list;
    }
}
