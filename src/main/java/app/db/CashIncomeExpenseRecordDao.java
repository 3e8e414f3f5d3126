/*
 * Stores cash income and expense records in the cashIncomeExpenseRecord table, one row per record,
 * with the amount kept as text. A lazily created singleton holds the database handle, and
 * createTable fetches that handle again before creating the table. insertRecord formats the amount
 * with NumberUtil2.amountToString, and queryRecords parses it back with new BigDecimal, so
 * whatever the formatter writes must be valid BigDecimal text. deleteByCashierUid calls
 * queryRecords first and deletes only when that query finds rows.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CashIncomeExpenseRecord;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import logging.Logger;

public class CashIncomeExpenseRecordDao {
    private static CashIncomeExpenseRecordDao instance;
    private SQLiteDatabase db;

    private CashIncomeExpenseRecordDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized CashIncomeExpenseRecordDao getInstance() {
        if (instance == null) {
            instance = new CashIncomeExpenseRecordDao();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // The amount column is TEXT rather than numeric. No unique constraint exists besides id,
        // so inserting the same record twice stores two rows.
        String createSqlStr = "CREATE TABLE IF NOT EXISTS cashIncomeExpenseRecord(id INTEGER PRIMARY KEY AUTOINCREMENT,cashierUid INTEGER,amount TEXT,payMethodCode INTEGER,datetime TEXT,remark TEXT,typeUid INTEGER);";
        db.execSQL(createSqlStr);
        return true;
    }

    /** Removes every record. */
    public synchronized void clear() {
        db.delete("cashIncomeExpenseRecord", null, null);
    }

    /**
     * Runs queryRecords first and returns early when the cashier has no rows. Otherwise one delete
     * removes all of that cashier's rows.
     */
    public synchronized void deleteByCashierUid(long cashierUid) {
        List<CashIncomeExpenseRecord> cashIncomeExpenseRecords = queryRecords("cashierUid=?", new String[]{cashierUid + ""});
        if (cashIncomeExpenseRecords.size() == 0) {
            return;
        }

        db.delete("cashIncomeExpenseRecord",
                "cashierUid=?",
                new String[]{cashierUid + ""}
        );
    }

    /**
     * The id column is left out, so SQLite assigns it. Every other field of the record is written.
     */
    public synchronized void insertRecord(CashIncomeExpenseRecord cashIncomeExpenseRecord) {
        ContentValues cv = new ContentValues();
        cv.put("cashierUid", cashIncomeExpenseRecord.getCashierUid());
        // Logs the formatted amount at debug level under the tag "dev" before the same value is
        // stored.
        Logger.debug("dev", ">>>>>" + NumberUtil2.amountToString(cashIncomeExpenseRecord.getAmount()));
        cv.put("amount", NumberUtil2.amountToString(cashIncomeExpenseRecord.getAmount()));
        cv.put("payMethodCode", cashIncomeExpenseRecord.getPayMethodCode());
        cv.put("datetime", cashIncomeExpenseRecord.getDatetime());
        cv.put("remark", cashIncomeExpenseRecord.getRemark());
        cv.put("typeUid", cashIncomeExpenseRecord.getTypeUid());

        db.insert("cashIncomeExpenseRecord", null, cv);
    }

    /**
     * A null selection returns every row. An empty list comes back when nothing matches.
     */
    public List<CashIncomeExpenseRecord> queryRecords(String selection, String[] selectionArgs) {
        List<CashIncomeExpenseRecord> cashIncomeExpenseRecords = new LinkedList<>();

        Cursor cursor = db.query(
                "cashIncomeExpenseRecord",
                null,
                selection,
                selectionArgs,
                null,
                null,
                null
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0, the id, is skipped. Indexes 1 to 6 follow the order of the create
                    // statement.
                    long cashierUid = cursor.getLong(1);
                    // The BigDecimal constructor throws if the stored text is not a valid number.
                    BigDecimal amount = new BigDecimal(cursor.getString(2));
                    int payMethodCode = cursor.getInt(3);
                    String datetime = cursor.getString(4);
                    String remark = cursor.getString(5);
                    long typeUid = cursor.getLong(6);

                    CashIncomeExpenseRecord record = new CashIncomeExpenseRecord(
                            cashierUid,
                            amount,
                            payMethodCode,
                            datetime,
                            remark,
                            typeUid
                    );
                    cashIncomeExpenseRecords.add(record);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return cashIncomeExpenseRecords;
    }
}
