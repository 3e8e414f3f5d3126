/*
 * Reads restaurant areas from the restaurantArea table through one shared instance whose table
 * name is set in the constructor. queryWhere passes the caller's filter straight to the query and
 * copies each row's uid and name into an SdkRestaurantArea.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkRestaurantArea;

/**
 * The restaurant areas kept on the device (table restaurantArea), looked up by a filter.
 * <p>Callers' other names (joined here): searchData, queryAreas → queryWhere.
 */
public class AreaDao extends BaseTable {
    private static AreaDao instance;

    public static synchronized AreaDao getInstance() {
        if (instance == null) {
            instance = new AreaDao();
        }
        return instance;
    }

    private AreaDao() {
        tbname = "restaurantArea";
    }

    @Override
    public boolean createTable() {
        // Uses the handle the base constructor stored and does not fetch a new one.
        database.execSQL("CREATE TABLE IF NOT EXISTS restaurantArea (id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, name TEXT);");
        return true;
    }

    public List<SdkRestaurantArea> queryWhere(String selection, String[] selectionArgs) {
        List<SdkRestaurantArea> areas = new ArrayList<>();
        // Rows come back in id order, which for an AUTOINCREMENT key is the order they were added;
        // a null selection returns every area.
        Cursor cursor = database.query(tbname, new String[]{"uid", "name"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkRestaurantArea area = new SdkRestaurantArea();
            area.setUid(cursor.getLong(0));
            area.setName(cursor.getString(1));
            areas.add(area);
        }
        cursor.close();
        return areas;
    }
}
