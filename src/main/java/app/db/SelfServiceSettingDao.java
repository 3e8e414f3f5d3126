/*
 * Creates the selfServiceSetting table and reads its rows into SyncSelfServiceSetting objects. The
 * rows are keyed directly by uid as the INTEGER PRIMARY KEY, so this table has no separate id
 * column and query reads from index 0.
 */
package app.db;

import cn.garravan.valririo.sync.entity.SyncSelfServiceSetting;

import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SelfServiceSettingDao {
    private static SelfServiceSettingDao instance;
    private SQLiteDatabase database;

    private SelfServiceSettingDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static SelfServiceSettingDao getInstance() {
        if (instance == null) {
            instance = new SelfServiceSettingDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS selfServiceSetting" +
                "(" +
                "uid INTEGER PRIMARY KEY," +
                "serviceMode INT," +
                "orderMode INT," +
                "payMode INT," +
                "seatsPrice DECIMAL(10,5)," +
                "payMethodOptionJson TEXT," +
                "originOrderNumber INT," +
                "autoClearAndCashier SMALLINT(2)," +
                "autoCashierAndPrint SMALLINT(2)" +
                ");");
        return true;
    }

    /**
     * Selects all columns with the given WHERE clause; a null selection returns every row. Indexes
     * 0 to 8 follow the CREATE TABLE order exactly, so a schema change must be matched here.
     */
    public ArrayList<SyncSelfServiceSetting> query(String selection, String[] selectionArgs) {
        ArrayList<SyncSelfServiceSetting> settings = new ArrayList<>();
        Cursor cursor = database.query("selfServiceSetting", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    // The three mode columns are read with getShort, so only values that fit in a
                    // short come back unchanged.
                    short serviceMode = cursor.getShort(1);
                    short orderMode = cursor.getShort(2);
                    short payMode = cursor.getShort(3);
                    // seatsPrice is read as text and parsed to BigDecimal by NumberUtil2.
                    BigDecimal seatsPrice = NumberUtil2.stringToBigDecimal(cursor.getString(4));
                    // The payment-method options are passed on as the raw JSON string; nothing
                    // parses them here.
                    String payMethodOptionJson = cursor.getString(5);
                    int originOrderNumber = cursor.getInt(6);
                    // The two SMALLINT flags are read as int and passed straight to the setters.
                    int autoClearAndCashier = cursor.getInt(7);
                    int autoCashierAndPrint = cursor.getInt(8);

                    SyncSelfServiceSetting syncSelfServiceSetting = new SyncSelfServiceSetting();
                    syncSelfServiceSetting.setUid(uid);
                    syncSelfServiceSetting.setServiceMode(serviceMode);
                    syncSelfServiceSetting.setOrderMode(orderMode);
                    syncSelfServiceSetting.setPayMode(payMode);
                    syncSelfServiceSetting.setSeatsPrice(seatsPrice);
                    syncSelfServiceSetting.setPayMethodOptionJson(payMethodOptionJson);
                    syncSelfServiceSetting.setOriginOrderNumber(originOrderNumber);
                    syncSelfServiceSetting.setAutoClearAndCashier(autoClearAndCashier);
                    syncSelfServiceSetting.setAutoCashierAndPrint(autoCashierAndPrint);

                    settings.add(syncSelfServiceSetting);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return settings;
    }
}
