/*
 * Looks up product units by uid in the table whose name is passed to DatabaseHelper.createTable.
 * findByUid is the only reader; it maps the first matching row to a SyncProductUnit with its uid
 * and name.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductUnit;

/**
 * The product units (table productUnit).
 */
public class ProductUnitDao extends BaseTable {
    private static ProductUnitDao instance;

    public static synchronized ProductUnitDao getInstance() {
        if (instance == null) {
            instance = new ProductUnitDao();
        }
        return instance;
    }

    private ProductUnitDao() {
        tbname = "productUnit";
    }

    @Override
    public boolean createTable() {
        DatabaseHelper.createTable(tbname);
        return true;
    }

    /** The unit with this uid, or null when there is none. */
    public SyncProductUnit findByUid(long uid) {
        SyncProductUnit unit = null;
        // No order is given, so if several rows share a uid, which one is returned is not fixed.
        Cursor cursor = database.query(tbname, new String[]{"uid", "name"}, "uid=?", new String[]{String.valueOf(uid)}, null, null, null);
        // A null cursor, like an empty one, leaves the result null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                unit = new SyncProductUnit();
                unit.setUid(cursor.getLong(0));
                unit.setName(cursor.getString(1));
            }
            cursor.close();
        }
        return unit;
    }
}
