/*
 * Keeps prepaid card charges in the prepaidcardcost table, where each row ties an amount and the
 * remaining balance to a card number and an sn. insert writes the decimals as plain strings, and
 * query turns them back into BigDecimal through NumberUtil2. deleteBySn clears every row for one
 * sn. All methods share one database reference, which is replaced whenever createTable runs.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.PrepaidCardCost;

import com.tencent.wcdb.database.SQLiteDatabase;

import logging.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PrepaidCardCostTable {
    private static PrepaidCardCostTable instance = null;

    private SQLiteDatabase database;

    private PrepaidCardCostTable() {
        database = AppDatabase.getDatabase();
    }

    public synchronized static PrepaidCardCostTable getInstance() {
        if (instance == null) {
            instance = new PrepaidCardCostTable();
        }

        return instance;
    }

    public boolean createTable() {
        // UNIQUE(sn, uid) permits one row per uid for each sn.
        String sql = "CREATE TABLE IF NOT EXISTS prepaidcardcost (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,amount DECIMAL(10,9),sn TEXT,cardNumber TEXT,balance DECIMAL(10,9),UNIQUE(sn, uid));";
        database = AppDatabase.getDatabase();
        database.execSQL(sql);
        return true;
    }

    /**
     * Removes every row with this sn, whatever its uid; the sn is bound as an argument, not
     * concatenated.
     */
    public synchronized void deleteBySn(String sn) {
        database.delete("prepaidcardcost", "sn=?", new String[]{sn});
    }

    public synchronized void insert(PrepaidCardCost prepaidCardCost) {

        ContentValues values = new ContentValues();
        values.put("uid", prepaidCardCost.getUid());
        // toPlainString keeps the value out of exponent notation, so 1E+2 is written as 100.
        values.put("amount", prepaidCardCost.getAmount().toPlainString());
        values.put("sn", prepaidCardCost.getSn());
        values.put("cardNumber", prepaidCardCost.getCardNumber());
        // A missing balance is stored as an empty string rather than NULL.
        values.put("balance", (prepaidCardCost.getBalance() == null) ? "" : prepaidCardCost.getBalance().toPlainString());

        database.insert("prepaidcardcost", null, values);
    }

    public ArrayList<PrepaidCardCost> query(String searchKeywords, String[] values) {
        ArrayList<PrepaidCardCost> events = new ArrayList<>();

        Logger.debug("GGG database = " + database + ", tbname = prepaidcardcost, searchKeywords = " + searchKeywords + ", values = " + values);
        // A null searchKeywords selects all rows; ? marks in it are bound from values.
        Cursor cursor = database.query("prepaidcardcost", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are read by position in table order: 1 uid, 2 amount, 3 sn, 4
                    // cardNumber, 5 balance. Column 0 (id) is skipped.
                    long uid = cursor.getLong(1);
                    BigDecimal amount = NumberUtil2.toBigDecimal(cursor.getString(2));
                    String sn = cursor.getString(3);
                    String cardNumber = cursor.getString(4);
                    BigDecimal balance = NumberUtil2.toBigDecimal(cursor.getString(5));

                    PrepaidCardCost prepaidCardCost = new PrepaidCardCost();
                    prepaidCardCost.setUid(uid);
                    prepaidCardCost.setAmount(amount);
                    prepaidCardCost.setSn(sn);
                    prepaidCardCost.setCardNumber(cardNumber);
                    prepaidCardCost.setBalance(balance);

                    events.add(prepaidCardCost);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return events;
    }
}
