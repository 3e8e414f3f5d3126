/*
 * Reads stock position rules as SyncProductStockPositionRule objects, each holding a uid and a
 * parameter name. One instance is created on demand. createTable sets the inherited database
 * handle from DatabaseHelper before it creates the table, and query then reads through that field.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;

import cn.garravan.valririo.sync.entity.SyncProductStockPositionRule;

/** The store's stock positions kept on this device, in the order they were added. */
public class StockPositionManager extends BaseTable {
    private static StockPositionManager instance;

    public static synchronized StockPositionManager getInstance() {
        if (instance == null) {
            instance = new StockPositionManager();
        }
        return instance;
    }

    private StockPositionManager() {
        tableName = "productStockPositionRule";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productStockPositionRule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "parameterName TEXT" +
                ");");
        return true;
    }

    public ArrayList<SyncProductStockPositionRule> query(String where, String[] args) {
        ArrayList<SyncProductStockPositionRule> rules = new ArrayList<>();
        // Columns are looked up by name, so their order in the table does not matter. Sorting by
        // id returns the rules in insertion order.
        Cursor cursor = database.query(tableName, null, where, args, null, null, "id");
        // A null cursor gives an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SyncProductStockPositionRule rule = new SyncProductStockPositionRule();
                rule.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                rule.setParameterName(cursor.getString(cursor.getColumnIndex("parameterName")));
                rules.add(rule);
            }
            cursor.close();
        }
        return rules;
    }
}
