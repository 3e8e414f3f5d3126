package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.math.BigDecimal;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.util.GsonUtil;

/**
 * The hung receipts of this device, one row each: uid, sameId, amount, pay state and the whole
 * receipt as JSON.
 */
public class HangReceiptDao extends BaseTable {
    private static HangReceiptDao instance;

    private HangReceiptDao() {
        tbname = "hangReceipt";
    }

    public static synchronized HangReceiptDao getInstance() {
        if (instance == null) {
            instance = new HangReceiptDao();
            instance.createTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS hangReceipt (uid INTEGER PRIMARY KEY, sameId INTEGER, amount TEXT,"
                + " payFlag INTEGER, paymentInfo TEXT, data TEXT)");
        return true;
    }

    public synchronized void save(HangReceipt hangReceipt) {
        ContentValues values = new ContentValues();
        values.put("uid", hangReceipt.getUid());
        values.put("sameId", hangReceipt.getSameId());
        values.put("amount", hangReceipt.getAmount() == null ? null : hangReceipt.getAmount().toPlainString());
        values.put("payFlag", hangReceipt.getPayFlag());
        values.put("paymentInfo", hangReceipt.getPaymentInfo());
        values.put("data", GsonUtil.getGson().toJson(hangReceipt));
        database.insertWithOnConflict(tbname, null, values, com.tencent.wcdb.database.SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(HangReceipt hangReceipt) {
        save(hangReceipt);
    }

    public synchronized void saveAmount(HangReceipt hangReceipt, BigDecimal amount) {
        ContentValues values = new ContentValues();
        values.put("amount", amount == null ? null : amount.toPlainString());
        database.update(tbname, values, "uid=?", new String[]{"" + hangReceipt.getUid()});
    }

    /** The number of receipts changed. */
    public synchronized int updatePayStatus(long uid, String paymentInfo, int payFlag) {
        ContentValues values = new ContentValues();
        values.put("paymentInfo", paymentInfo);
        values.put("payFlag", payFlag);
        return database.update(tbname, values, "uid=?", new String[]{"" + uid});
    }

    public synchronized void delete(HangReceipt hangReceipt) {
        database.delete(tbname, "uid=?", new String[]{"" + hangReceipt.getUid()});
    }


    /** Saves the receipt's new people count (the whole receipt is kept as one row). */
    public void updateCnt(HangReceipt hangReceipt) {
        save(hangReceipt);
    }

    /** Saves the receipt's new tables (the whole receipt is kept as one row). */
    public void updateTables(HangReceipt hangReceipt) {
        save(hangReceipt);
    }

    /** The stored payFlag of receipt uid, or -1 when it is not stored. */
    public int queryPayFlag(long uid) {
        Cursor cursor = database.query(tbname, new String[]{"payFlag"}, "uid=?", new String[]{"" + uid}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    public boolean existsByUid(long uid) {
        return exists("uid=?", new String[]{"" + uid});
    }
}
