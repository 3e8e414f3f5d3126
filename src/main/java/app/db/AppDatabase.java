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

    /** Lower-case hex MD5 of the file's bytes, the check an upload is sent with; null when it can't be read. */
    public static String getFileMd5(java.io.File file) {
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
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
