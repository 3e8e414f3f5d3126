/*
 * Stores third-party payment records in the thirdPartyPayment table, one row per combination of
 * sn, payUid and the two reserve fields, with a status and print info serialized to JSON by Gson.
 * insert and update write the same six columns, and update finds its row by those four key values.
 * query reads rows back by column position and rebuilds the print info from JSON. A single lazily
 * built instance holds the database handle.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import logging.Logger;

import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.util.GsonUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 第三方支付信息 Dao
 */
public class ThirdPartyPaymentDao {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ThirdPartyPaymentDao databaseAdapter;
    private SQLiteDatabase database;

    private ThirdPartyPaymentDao() {
        this.database = AppDatabase.getDatabase();
    }

    public static ThirdPartyPaymentDao getInstance() {
        if (null == databaseAdapter) {
            synchronized (ThirdPartyPaymentDao.class) {
                if (null == databaseAdapter) {
                    databaseAdapter = new ThirdPartyPaymentDao();
                }
            }
        }
        return databaseAdapter;
    }

    public boolean createTable() {
        database = AppDatabase.getDatabase();
        // The column defaults apply only when a column is left out of an insert. insert and update
        // always supply all six columns, so a null reserve1 is stored as NULL, not ''. SQLite
        // treats NULLs as distinct in a UNIQUE constraint, so rows with a NULL key column never
        // clash. The text '0' default is stored as integer 0 under INTEGER affinity.
        database.execSQL("CREATE TABLE IF NOT EXISTS thirdPartyPayment ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sn TEXT,"
                + "payUid TEXT,"
                + "reserve1 TEXT DEFAULT '',"
                + "reserve2 TEXT DEFAULT '',"
                + "status INTEGER DEFAULT '0',"
                + "extPrintInfo TEXT DEFAULT '',"
                + "UNIQUE(sn, payUid, reserve1, reserve2)"
                + ");");
        return true;
    }

    public synchronized void update(SdkThirdPartyPayment sdkThirdPartyPayment) {
        ContentValues values = new ContentValues();
        values.put("sn", sdkThirdPartyPayment.getSn());
        values.put("payUid", sdkThirdPartyPayment.getPayUid());
        values.put("reserve1", sdkThirdPartyPayment.getReserve1());
        values.put("reserve2", sdkThirdPartyPayment.getReserve2());
        values.put("status", sdkThirdPartyPayment.getStatus());
        // Gson writes a null print info as the text null, which query reads back as a null object.
        values.put("extPrintInfo", GsonUtil.getGson().toJson(sdkThirdPartyPayment.getExtPrintInfo()));
        // Matches the row of this payment by all four unique columns, so other payments of the
        // same sn keep their own status and print info. IS also matches a stored NULL.
        database.update("thirdPartyPayment", values, "sn=? AND payUid IS ? AND reserve1 IS ? AND reserve2 IS ?",
                new String[]{sdkThirdPartyPayment.getSn(), sdkThirdPartyPayment.getPayUid(),
                        sdkThirdPartyPayment.getReserve1(), sdkThirdPartyPayment.getReserve2()});
    }

    public synchronized void insert(SdkThirdPartyPayment sdkThirdPartyPayment) {
        //组织一个待插入的ContentValues对象
        ContentValues values = new ContentValues();
        values.put("sn", sdkThirdPartyPayment.getSn());
        values.put("payUid", sdkThirdPartyPayment.getPayUid());
        values.put("reserve1", sdkThirdPartyPayment.getReserve1());
        values.put("reserve2", sdkThirdPartyPayment.getReserve2());
        values.put("status", sdkThirdPartyPayment.getStatus());
        values.put("extPrintInfo", GsonUtil.getGson().toJson(sdkThirdPartyPayment.getExtPrintInfo()));

        // A row whose four key values are all non-null and equal to an existing row breaks the
        // UNIQUE constraint and is not added. An existing payment is changed through update.
        database.insert("thirdPartyPayment", null, values);
    }

    public ArrayList<SdkThirdPartyPayment> query(final String searchKeywords, final String[] values) {
        ArrayList<SdkThirdPartyPayment> sdkThirdPartyPayments = new ArrayList<>();
        Logger.debug("GGG database = " + database + ", tbname = thirdPartyPayment, searchKeywords = " + searchKeywords + ", values = " + values);
        // A null projection selects every column in table order, and the fixed indexes below
        // depend on it: index 0 is id and is skipped, and 1 to 6 follow the CREATE statement. Any
        // change to that order shifts these reads.
        Cursor resultCursor = database.query("thirdPartyPayment", null, searchKeywords, values, null, null, null);
        if (resultCursor != null) {
            if (resultCursor.moveToFirst()) {
                while (!resultCursor.isAfterLast()) {
                    String sn = resultCursor.getString(1);
                    String payUid = resultCursor.getString(2);
                    String reserve1 = resultCursor.getString(3);
                    String reserve2 = resultCursor.getString(4);
                    int status = resultCursor.getInt(5);
                    String extPrintInfoStr = resultCursor.getString(6);

                    SdkThirdPartyPayment sdkThirdPartyPayment = new SdkThirdPartyPayment();
                    sdkThirdPartyPayment.setSn(sn);
                    sdkThirdPartyPayment.setPayUid(payUid);
                    sdkThirdPartyPayment.setReserve1(reserve1);
                    sdkThirdPartyPayment.setReserve2(reserve2);
                    sdkThirdPartyPayment.setStatus(status);

                    // An empty or null column leaves the print info unset instead of being parsed.
                    if (!TextUtils.isEmpty(extPrintInfoStr)) {
                        SdkThirdPartyPayment.ExtPrintInfo extPrintInfo = GsonUtil.getGson().fromJson(extPrintInfoStr, SdkThirdPartyPayment.ExtPrintInfo.class);
                        sdkThirdPartyPayment.setExtPrintInfo(extPrintInfo);
                    }

                    sdkThirdPartyPayments.add(sdkThirdPartyPayment);
                    resultCursor.moveToNext();
                }
            }
            resultCursor.close();
        }
        return sdkThirdPartyPayments;
    }
}
