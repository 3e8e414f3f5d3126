/*
 * Reads colour and size groups as SyncProductColorSizeGroup objects for a filter the caller gives.
 * One instance is created on demand. createTable sets the inherited database handle from
 * DatabaseHelper and creates the table, and searchDatas reads through that handle.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;

import cn.garravan.valririo.sync.entity.SyncProductColorSizeGroup;

/** The groups of colour (type 1) and size (type 2) codes kept on this device. */
public class SyncProductColorSizeGroupDao extends BaseTable {
    private static SyncProductColorSizeGroupDao instance;

    public static synchronized SyncProductColorSizeGroupDao getInstance() {
        if (instance == null) {
            instance = new SyncProductColorSizeGroupDao();
        }
        return instance;
    }

    private SyncProductColorSizeGroupDao() {
        tableName = "productColorSizeGroup";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // type is stored with each group, but searchDatas does not copy it into the result. A
        // caller picks a type through where instead, for example "type=?" with "2".
        database.execSQL("CREATE TABLE IF NOT EXISTS productColorSizeGroup (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "groupName TEXT," +
                "type INTEGER" +
                ");");
        return true;
    }

    public ArrayList<SyncProductColorSizeGroup> searchDatas(String where, String[] args) {
        ArrayList<SyncProductColorSizeGroup> groups = new ArrayList<>();
        // Columns are read by name and rows are sorted by id. A null cursor gives an empty list.
        Cursor cursor = database.query(tableName, null, where, args, null, null, "id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SyncProductColorSizeGroup group = new SyncProductColorSizeGroup();
                group.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                group.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                groups.add(group);
            }
            cursor.close();
        }
        return groups;
    }
}
