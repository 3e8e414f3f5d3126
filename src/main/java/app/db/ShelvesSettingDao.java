/*
 * Reads the stocktaking shelf settings back as StocktakingShelvesSetting objects for whatever
 * filter the caller passes. One instance is created on demand and uses the table name and the
 * database handle it inherits from its base class.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;

import cn.valririo.www.vo.StocktakingShelvesSetting;

/** The store's shelves and end displays that stock is counted on (table stocktakingShelvesSetting). */
public class ShelvesSettingDao extends BaseTable {
    private static ShelvesSettingDao instance;

    public static synchronized ShelvesSettingDao getInstance() {
        if (instance == null) {
            instance = new ShelvesSettingDao();
        }
        return instance;
    }

    private ShelvesSettingDao() {
        tbname = "stocktakingShelvesSetting";
    }

    @Override
    public boolean createTable() {
        // UNIQUE(uid) lets the database reject a second row for the same shelf uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS stocktakingShelvesSetting (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,userId INTEGER,name TEXT,number TEXT,status INTEGER,enable INTEGER,UNIQUE(uid));");
        return true;
    }

    public ArrayList<StocktakingShelvesSetting> searchData(String where, String[] args) {
        ArrayList<StocktakingShelvesSetting> settings = new ArrayList<>();
        // enable is stored but not read back, though a where clause can still test it. Rows come
        // in id order, which is insertion order.
        Cursor cursor = database.query(tbname, new String[]{"uid", "userId", "name", "number", "status"}, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            StocktakingShelvesSetting setting = new StocktakingShelvesSetting();
            setting.setUid(cursor.getLong(0));
            setting.setUserId(cursor.getInt(1));
            setting.setName(cursor.getString(2));
            setting.setNumber(cursor.getString(3));
            setting.setStatus(cursor.getInt(4));
            settings.add(setting);
        }
        cursor.close();
        return settings;
    }
}
