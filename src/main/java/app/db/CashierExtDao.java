/*
 * Creates the cashierExt table and reads its rows into SyncCashierExt objects, with at most one
 * row per cashier because cashierUid is unique. query uses the database field inherited from
 * BaseTable, which createTable assigns from DatabaseHelper.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCashierExt;
import cn.valririo.www.util.NumberUtil2;

import java.util.ArrayList;

public class CashierExtDao extends BaseTable {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile CashierExtDao instance;

    private CashierExtDao() {
        // tableName is the inherited field that names this DAO's table for BaseTable.
        tableName = "cashierExt";
    }

    public static CashierExtDao getInstance() {
        if (instance == null) {
            synchronized (CashierExtDao.class) {
                if (instance == null) {
                    instance = new CashierExtDao();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cashierExt" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "cashierUid BIGINT(19) NOT NULL," +
                "lowestDiscount INT(10) NULL DEFAULT NULL," +
                "employeeRoleUid BIGINT(19) NULL DEFAULT NULL," +
                "lowestDiscountPrice decimal(10,5)," +
                "UNIQUE(cashierUid)" +
                ");");
        return true;
    }

    /**
     * Selects all columns with the given WHERE clause and args; a null selection returns every
     * row, and no match gives an empty list rather than null. Columns are read by position, index
     * 1 (userId) through 5 (lowestDiscountPrice), skipping id at index 0.
     */
    public ArrayList<SyncCashierExt> query(String selection, String[] selectionArgs) {
        ArrayList<SyncCashierExt> cashierExts = new ArrayList<SyncCashierExt>();
        Cursor cursor = database.query("cashierExt", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long cashierUid = cursor.getLong(2);
                    // These reads run before the isNull checks below; when a column is NULL the
                    // value read here is dropped and null is stored, so an unset limit stays
                    // distinct from zero.
                    int lowestDiscount = cursor.getInt(3);
                    Long employeeRoleUid = cursor.getLong(4);

                    SyncCashierExt cashierExt = new SyncCashierExt();
                    cashierExt.setUserId(userId);
                    cashierExt.setCashierUid(cashierUid);

                    if (cursor.isNull(3)) {
                        cashierExt.setLowestDiscount(null);
                    } else {
                        cashierExt.setLowestDiscount(lowestDiscount);
                    }

                    if (cursor.isNull(4)) {
                        cashierExt.setEmployeeRoleUid(null);
                    } else {
                        cashierExt.setEmployeeRoleUid(employeeRoleUid);
                    }

                    if (cursor.isNull(5)) {
                        cashierExt.setLowestDiscountPrice(null);
                    } else {
                        // The decimal column is read as a string and parsed to BigDecimal by
                        // NumberUtil2.
                        cashierExt.setLowestDiscountPrice(NumberUtil2.stringToBigDecimal(cursor.getString(5)));
                    }

                    cashierExts.add(cashierExt);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return cashierExts;
    }
}
