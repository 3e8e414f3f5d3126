/*
 * Records the USB devices seen, one row for each vendor id, product id and type. getInstance
 * builds the single instance under a lock and creates the table the first time, so later callers
 * find the table ready. insert adds a device. query reads devices back in the order they were
 * first stored.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SdkUsbInfo;

/** The USB devices (printers, scales ...) this register has seen, one row per vendor, product and type. */
public class UsbDeviceTable extends BaseTable {
    private static UsbDeviceTable instance;

    public static synchronized UsbDeviceTable getInstance() {
        if (instance == null) {
            instance = new UsbDeviceTable();
            // createTable runs once, here, before the instance is handed to any caller.
            instance.createTable();
        }
        return instance;
    }

    private UsbDeviceTable() {
        tbname = "usbDevice";
    }

    @Override
    public boolean createTable() {
        // The UNIQUE constraint over vendorId, productId and type keeps a stored device as it is.
        // A second row with the same three values is refused, so a changed protocolType is not
        // saved.
        database.execSQL("CREATE TABLE IF NOT EXISTS usbDevice (id INTEGER PRIMARY KEY AUTOINCREMENT,vendorId INTEGER,productId INTEGER,"
                + "protocolType INTEGER,type INTEGER,UNIQUE(vendorId, productId, type));");
        return true;
    }

    /** A device already stored is kept as it is. */
    public synchronized void insert(SdkUsbInfo info) {
        ContentValues values = new ContentValues();
        values.put("vendorId", info.getVendorId());
        values.put("productId", info.getProductId());
        values.put("protocolType", info.getProtocolType());
        values.put("type", info.getType());
        database.insert(tbname, null, values);
    }

    public List<SdkUsbInfo> query(String where, String[] args) {
        List<SdkUsbInfo> list = new ArrayList<>();
        // Ordering by id gives the order in which devices were first inserted. The indexes 0-3
        // follow this projection.
        Cursor cursor = database.query(tbname, new String[]{"vendorId", "productId", "protocolType", "type"}, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SdkUsbInfo info = new SdkUsbInfo();
            info.setVendorId(cursor.getInt(0));
            info.setProductId(cursor.getInt(1));
            info.setProtocolType(cursor.getInt(2));
            info.setType(cursor.getInt(3));
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
