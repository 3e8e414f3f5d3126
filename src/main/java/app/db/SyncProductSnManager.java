/*
 * Looks up product serial numbers as SyncProductSN objects, each with its product uid and state.
 * One instance is created on demand. createTable asks DatabaseHelper to create the table, and
 * findBySn is a single-serial shortcut over query.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductSN;

import java.util.ArrayList;
import java.util.List;

/**
 * The products' serial numbers (table productSn): state 1 in stock, 2 sold.
 */
public class SyncProductSnManager extends BaseTable {
    private static SyncProductSnManager instance;

    public static synchronized SyncProductSnManager getInstance() {
        if (instance == null) {
            instance = new SyncProductSnManager();
        }
        return instance;
    }

    private SyncProductSnManager() {
        tbname = "productSn";
    }

    @Override
    public boolean createTable() {
        DatabaseHelper.createTable(tbname);
        return true;
    }

    public List<SyncProductSN> query(String selection, String[] selectionArgs) {
        List<SyncProductSN> list = new ArrayList<>();
        // No sort order is given, so the row order is whatever SQLite returns.
        Cursor cursor = database.query(tbname, new String[]{"productUid", "sn", "state"}, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SyncProductSN productSn = new SyncProductSN();
                productSn.setProductUid(cursor.getLong(0));
                productSn.setSn(cursor.getString(1));
                productSn.setState(cursor.getInt(2));
                list.add(productSn);
            }
            cursor.close();
        }
        return list;
    }

    /** The serial number's row, or null when no product has it. */
    public SyncProductSN findBySn(String sn) {
        // The serial is bound as an argument rather than pasted into the SQL. When several rows
        // share a serial, which one comes first is not fixed, because query sets no order.
        List<SyncProductSN> list = query("sn=?", new String[]{sn});
        return list.isEmpty() ? null : list.get(0);
    }
}
