/*
 * Stores cashiers in the cashier table and maps them back to SdkCashier objects. save flattens the
 * object into columns, joining the auth uids with commas and writing the lowest price as plain
 * decimal text, and query reverses that by column position. getCashierName and clearCashier are
 * uid lookups built on query and delete. One shared instance keeps the handle taken at
 * construction.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;

/**
 * The store's cashiers, one row per uid, with the uids of the rights each holds and whether the
 * front end lets them act without asking for authorisation (authFrontend); login matches
 * jobNumber and password among enabled ones.
 */
public class CashierDao {
    private static CashierDao instance;
    private SQLiteDatabase database;

    private CashierDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CashierDao getInstance() {
        if (instance == null) {
            instance = new CashierDao();
        }
        return instance;
    }

    public boolean createTable() {
        // UNIQUE(uid) is what lets save replace a cashier: saving an existing uid conflicts, and
        // the old row is removed before the new one is inserted.
        database.execSQL("CREATE TABLE IF NOT EXISTS cashier ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "jobNumber TEXT,"
                + "name TEXT,"
                + "password TEXT,"
                + "lowestDiscount INTEGER,"
                + "lowestPrice TEXT,"
                + "enable INTEGER,"
                + "sdkCashierAuths TEXT,"
                + "authFrontend INTEGER,"
                + "UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkCashier> query(String selection, String[] selectionArgs) {
        ArrayList<SdkCashier> cashiers = new ArrayList<>();
        // All columns are selected, so the indexes follow the CREATE order: 0 id, 1 uid, 2
        // jobNumber, 3 name, 4 password, 5 lowestDiscount, 6 lowestPrice, 7 enable, 8
        // sdkCashierAuths, 9 authFrontend.
        Cursor cursor = database.query("cashier", null, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            SdkCashier cashier = new SdkCashier(cursor.getLong(1));
            cashier.setJobNumber(cursor.getString(2));
            cashier.setName(cursor.getString(3));
            cashier.setPassword(cursor.getString(4));
            // A NULL column is kept as null instead of being read as a number.
            cashier.setLowestDiscount(cursor.isNull(5) ? null : cursor.getInt(5));
            cashier.setLowestPrice(cursor.isNull(6) ? null : NumberUtil2.parseDecimal(cursor.getString(6)));
            cashier.setEnable(cursor.getInt(7));
            List<Long> auths = new ArrayList<>();
            // NULL gives an empty rights list, and "3,7" gives [3, 7]. Each part must parse as a
            // long, or Long.valueOf throws.
            for (String auth : cursor.isNull(8) ? new String[0] : TextUtils.split(cursor.getString(8), ",")) {
                auths.add(Long.valueOf(auth));
            }
            cashier.setSdkCashierAuths(auths);
            cashier.setAuthFrontend(cursor.getInt(9));
            cashiers.add(cashier);
        }
        cursor.close();
        return cashiers;
    }

    /** Stores the cashier, replacing the row with the same uid. */
    public void save(SdkCashier cashier) {
        ContentValues values = new ContentValues();
        values.put("uid", cashier.getUid());
        values.put("jobNumber", cashier.getJobNumber());
        values.put("name", cashier.getName());
        values.put("password", cashier.getPassword());
        values.put("lowestDiscount", cashier.getLowestDiscount());
        // toPlainString writes the price without exponent notation, so the text stays a plain
        // decimal such as "10".
        values.put("lowestPrice", cashier.getLowestPrice() == null ? null : cashier.getLowestPrice().toPlainString());
        values.put("enable", cashier.getEnable());
        // A null list is stored as NULL and [3, 7] as "3,7", the form query splits again.
        values.put("sdkCashierAuths", cashier.getSdkCashierAuths() == null ? null : TextUtils.join(",", cashier.getSdkCashierAuths()));
        values.put("authFrontend", cashier.getAuthFrontend());
        database.insertWithOnConflict("cashier", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The name of the cashier with this uid, or null when none is stored. */
    public String getCashierName(long cashierUid) {
        ArrayList<SdkCashier> cashiers = query("uid=?", new String[]{String.valueOf(cashierUid)});
        // UNIQUE(uid) allows at most one row, so the first element is the only match.
        return cashiers.isEmpty() ? null : cashiers.get(0).getName();
    }

    /** Removes the cashier with this uid. */
    public void clearCashier(long cashierUid) {
        database.delete("cashier", "uid=?", new String[]{String.valueOf(cashierUid)});
    }
}
