/*
 * Stores barcode formats in barcodeDataFormat and reads them back. INSTANCE is filled during class
 * initialisation through getInstance, so the static findByType and callers of getInstance share
 * one object. query maps each row by column position, and findByType narrows the result to one
 * code type and takes the first match. Every call fetches the database from DatabaseHelper through
 * db().
 */
package app.db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;

/** The cloud scale barcode formats; code type 1 is the primary format, 2 the secondary. */
public class BarcodeFormatTable {
    private static BarcodeFormatTable instance;
    /**
     * instance is still null when this runs, so getInstance creates the object here and INSTANCE
     * and getInstance() return the same one.
     */
    public static final BarcodeFormatTable INSTANCE = getInstance();

    private BarcodeFormatTable() {
    }

    public static synchronized BarcodeFormatTable getInstance() {
        if (instance == null) {
            instance = new BarcodeFormatTable();
        }
        return instance;
    }

    public boolean createTable() {
        db().execSQL("CREATE TABLE IF NOT EXISTS barcodeDataFormat ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "codeType INTEGER,codeFormat TEXT,amountAccuracy INTEGER,weightAccuracy INTEGER);");
        return true;
    }

    public List<SyncBarcodeDataFormat> query(String selection, String[] selectionArgs) {
        List<SyncBarcodeDataFormat> list = new ArrayList<>();
        // A null column list selects every column, which ties the indexes below to the CREATE
        // order: 0 id, 1 codeType, 2 codeFormat, 3 amountAccuracy, 4 weightAccuracy.
        Cursor cursor = db().query("barcodeDataFormat", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncBarcodeDataFormat item = new SyncBarcodeDataFormat();
            item.setCodeType(cursor.getShort(1));
            item.setCodeFormat(cursor.getString(2));
            item.setAmountAccuracy(cursor.getShort(3));
            item.setWeightAccuracy(cursor.getShort(4));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public List<SyncBarcodeDataFormat> queryAll() {
        return query(null, null);
    }

    /** The format of the code type ("1" the 13-digit barcode, "2" the 18-digit one), null when none is stored. */
    public static SyncBarcodeDataFormat findByType(String codeType) {
        List<SyncBarcodeDataFormat> list = INSTANCE.query("codeType=?", new String[]{codeType});
        // If several rows share a code type, the one with the lowest id wins, because query orders
        // by id.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Fixed values; findByType takes the type as text, so these are passed to it as "1" and "2".
     */
    public short getPrimaryCodeType() {
        return 1;
    }

    public short getSecondaryCodeType() {
        return 2;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getDatabase();
    }
}
