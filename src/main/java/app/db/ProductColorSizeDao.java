/*
 * Keeps color and size entries, each with a type, name, pinyin and number, and reads them back
 * filtered by type. insertData writes one row per synced entry, and query maps rows by column
 * name. queryColorSizes and searchDatas both run query with a type filter, and the first keeps
 * only the listed names. Every reader returns rows in id order, which is insertion order.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncProductColorSizeBase;
import cn.valririo.www.vo.SdkProductColorSize;

/** The colors (type 1) and sizes (type 2) of clothing products kept on this device, in the order they were added. */
public class ProductColorSizeDao extends BaseTable {
    private static ProductColorSizeDao instance;

    public static synchronized ProductColorSizeDao getInstance() {
        if (instance == null) {
            instance = new ProductColorSizeDao();
        }
        return instance;
    }

    private ProductColorSizeDao() {
        tableName = "productColorSize";
    }

    @Override
    public boolean createTable() {
        // The handle is taken from DatabaseHelper again here, replacing whatever the inherited
        // field held, so the table is created on the database DatabaseHelper returns at that
        // moment.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productColorSize (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "name TEXT," +
                "pinyin TEXT," +
                "type INTEGER," +
                "number TEXT" +
                ");");
        return true;
    }

    /**
     * Synchronized on the singleton, so inserts from different threads run one at a time.
     */
    public synchronized void insertData(SyncProductColorSizeBase colorSize) {
        ContentValues cv = new ContentValues();
        cv.put("uid", colorSize.getUid());
        cv.put("userId", colorSize.getUserId());
        cv.put("name", colorSize.getName());
        cv.put("pinyin", colorSize.getPinyin());
        cv.put("type", colorSize.getType());
        cv.put("number", colorSize.getNumber());
        database.insert(tableName, null, cv);
    }

    public List<SdkProductColorSize> query(String where, String[] args) {
        List<SdkProductColorSize> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, null, where, args, null, null, "id");
        // A null cursor gives an empty list rather than an exception.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SdkProductColorSize colorSize = new SdkProductColorSize();
                // Columns are found by name, so this mapping does not depend on the column order
                // in createTable.
                colorSize.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
                colorSize.setName(cursor.getString(cursor.getColumnIndex("name")));
                colorSize.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
                colorSize.setType(cursor.getInt(cursor.getColumnIndex("type")));
                colorSize.setNumber(cursor.getString(cursor.getColumnIndex("number")));
                list.add(colorSize);
            }
            cursor.close();
        }
        return list;
    }

    /** The entries of the type whose names are listed, in the table's order. */
    public ArrayList<SdkProductColorSize> queryColorSizes(int type, List<String> names) {
        ArrayList<SdkProductColorSize> result = new ArrayList<>();
        // Filtering happens in memory after every row of the type is loaded. Example: type 2 rows
        // S, M, L with names [L, S] give [S, L], the table's order rather than the order of names.
        for (SdkProductColorSize colorSize : query("type=?", new String[]{type + ""})) {
            // A null names list matches nothing, so the result is empty.
            if (names != null && names.contains(colorSize.getName())) {
                result.add(colorSize);
            }
        }
        return result;
    }

    /** All entries of the type, in the table's order. */
    public ArrayList<SdkProductColorSize> searchDatas(int type) {
        // Returns a new list, so changes a caller makes to it do not reach the list query built.
        return new ArrayList<>(query("type=?", new String[]{type + ""}));
    }
}
