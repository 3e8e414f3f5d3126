package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

import cn.valririo.www.mo.HangReceipt;
import logging.Logger;

/**
 * The app's database under the name some tables use; every call goes to DatabaseHelper, so all
 * tables share one database.
 */
public class AppDatabase {
    public static SQLiteDatabase getDatabase() {
        return DatabaseHelper.getDatabase();
    }

    /** Opens the database, creating its tables. */
    public static void initialize() {
        DatabaseHelper.getDatabase();
    }

    public static boolean tableExists(String tableName) {
        return DatabaseHelper.tableExists(tableName);
    }

    public static void saveHangReceipt(HangReceipt hangReceipt) {
        HangReceiptDao.getInstance().save(hangReceipt);
    }

    /** Saves the hung receipt, logging tag as the caller that saved it. */
    public static void saveOrderWithTag(HangReceipt hangReceipt, String tag) {
        Logger.info(tag + " saves hang receipt " + hangReceipt.getUid());
        saveHangReceipt(hangReceipt);
    }

    public static void deleteHangReceipts(List<HangReceipt> hangReceipts) {
        for (HangReceipt hangReceipt : hangReceipts) {
            HangReceiptDao.getInstance().delete(hangReceipt);
        }
    }
}
