/*
 * Keeps local per-printer settings (IP, device type, kitchen and KDS flags) in the
 * userprinterconfig table, keyed by userPrinterUid. insertOrUpdate checks the printer's
 * SdkUserPrinter, looks up an existing row by its uid, then calls insert or update, which both
 * build ContentValues from the same LocalUserPrinter getters. The table has no UNIQUE constraint
 * on userPrinterUid, so that lookup is what keeps one row per printer when writes go through
 * insertOrUpdate.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.vo.SdkUserPrinter;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import logging.AppLogger;

public class UserPrinterConfigDao {
    private static UserPrinterConfigDao instance;
    private SQLiteDatabase database;

    private UserPrinterConfigDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized UserPrinterConfigDao getInstance() {
        if (instance == null) {
            instance = new UserPrinterConfigDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS userprinterconfig" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userPrinterUid INTEGER," +
                "ip VARCHAR(15) DEFAULT ''," +
                "deviceType INT(2)," +
                "kitchenUseReceiptPrinter SMALLINT(1)," +
                "kdsShowMaterial SMALLINT(1)," +
                "bakeKds VARCHAR" +
                ");");
        return true;
    }

    /**
     * Rewrites the settings of every row matching the printer's uid and leaves userPrinterUid
     * itself unchanged; getUserPrinter() must be non-null. A uid with no stored row changes
     * nothing, and no result is returned.
     */
    public void update(LocalUserPrinter userPrinter) {
        ContentValues cv = new ContentValues();
        cv.put("ip", userPrinter.getIp());
        cv.put("deviceType", userPrinter.getDeviceType());
        cv.put("kitchenUseReceiptPrinter", userPrinter.getKitchenUseReceiptPrinter());
        cv.put("kdsShowMaterial", userPrinter.getKdsShowMaterial());
        cv.put("bakeKds", userPrinter.getBakeKds());

        database.update("userprinterconfig", cv, "userPrinterUid=?", new String[]{userPrinter.getUserPrinter().getUid() + ""});
    }

    /**
     * Adds a row without checking for an existing one, so calling it directly for a printer that
     * already has a row creates a second row.
     */
    public void insert(LocalUserPrinter userPrinter) {
        ContentValues cv = new ContentValues();
        cv.put("userPrinterUid", userPrinter.getUserPrinter().getUid());
        cv.put("ip", userPrinter.getIp());
        cv.put("deviceType", userPrinter.getDeviceType());
        cv.put("kitchenUseReceiptPrinter", userPrinter.getKitchenUseReceiptPrinter());
        cv.put("kdsShowMaterial", userPrinter.getKdsShowMaterial());
        cv.put("bakeKds", userPrinter.getBakeKds());

        database.insert("userprinterconfig", null, cv);
    }

    /**
     * Returns after logging when there is no SdkUserPrinter, because both the lookup and the
     * writes need its uid. Example: for uid 7 with no stored row the first call inserts, and a
     * second call with uid 7 updates that row.
     */
    public void insertOrUpdate(LocalUserPrinter userPrinter) {
        SdkUserPrinter sdkUserPrinter = userPrinter.getUserPrinter();
        if (sdkUserPrinter == null) {
            AppLogger.getInstance().log("userprinterconfig insertOrUpdateData userPrinter == null");
            return;
        }

        List<LocalUserPrinter> userPrinterConfigs = query("userPrinterUid=?", new String[]{sdkUserPrinter.getUid() + ""});
        if (userPrinterConfigs.size() == 0) {
            insert(userPrinter);
        } else {
            update(userPrinter);
        }
    }

    /**
     * Selects all columns with the given WHERE clause; a null selection returns every row and no
     * match gives an empty list. Reads by position from index 1, skipping the autoincrement id,
     * with the ip and flag columns mapped straight to setters.
     */
    public ArrayList<LocalUserPrinter> query(String selection, String[] selectionArgs) {
        ArrayList<LocalUserPrinter> localUserPrinters = new ArrayList<>();
        Cursor cursor = database.query("userprinterconfig", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    long userPrinterUid = cursor.getLong(1);
                    String ip = cursor.getString(2);
                    int deviceType = cursor.getInt(3);
                    int kitchenUseReceiptPrinter = cursor.getInt(4);
                    int kdsShowMaterial = cursor.getInt(5);
                    String bakeKds = cursor.getString(6);

                    LocalUserPrinter localUserPrinter = new LocalUserPrinter();
                    localUserPrinter.setIp(ip);
                    localUserPrinter.setDeviceType(deviceType);
                    localUserPrinter.setKitchenUseReceiptPrinter(kitchenUseReceiptPrinter);
                    localUserPrinter.setKdsShowMaterial(kdsShowMaterial);
                    localUserPrinter.setBakeKds(bakeKds);
                    localUserPrinters.add(localUserPrinter);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return localUserPrinters;
    }
}
