/*
 * Reads the store's invoice settings from invoiceUserSetting into SyncInvoiceUserSetting objects.
 * The constructor of the lazily created singleton takes the database handle once, and createTable
 * and query both reuse it.
 */
package app.db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;

/** The store's invoice setting. */
public class InvoiceUserSettingTable {
    private static InvoiceUserSettingTable instance;
    private SQLiteDatabase database;

    private InvoiceUserSettingTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized InvoiceUserSettingTable getInstance() {
        if (instance == null) {
            instance = new InvoiceUserSettingTable();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS invoiceUserSetting ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "invoiceEnable INTEGER,"
                + "placeOrderPrintType INTEGER);");
        return true;
    }

    public List<SyncInvoiceUserSetting> query(String selection, String[] selectionArgs) {
        List<SyncInvoiceUserSetting> list = new ArrayList<>();
        // A null projection returns every column in table order, so index 0 is id, 1 is
        // invoiceEnable and 2 is placeOrderPrintType.
        Cursor cursor = database.query("invoiceUserSetting", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncInvoiceUserSetting item = new SyncInvoiceUserSetting();
            // The isNull checks keep an unset column as null instead of reading it as a number.
            item.setInvoiceEnable(cursor.isNull(1) ? null : cursor.getInt(1));
            item.setPlaceOrderPrintType(cursor.isNull(2) ? null : cursor.getInt(2));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
