/*
 * Reads the package label layouts in packageLabelMode into PackageLabelMode objects, in id order.
 * The singleton's constructor takes the database handle once.
 */
package app.db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import cn.valririo.www.vo.PackageLabelMode;

/** The package label layouts, by index. */
public class PackageLabelModeTable {
    private static PackageLabelModeTable instance;
    private SQLiteDatabase database;

    private PackageLabelModeTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PackageLabelModeTable getInstance() {
        if (instance == null) {
            instance = new PackageLabelModeTable();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS packageLabelMode ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "index_ INTEGER,"
                + "width INTEGER,"
                + "height INTEGER,"
                + "gap INTEGER,"
                + "margin INTEGER,"
                + "reverse INTEGER);");
        return true;
    }

    public ArrayList<PackageLabelMode> query(String selection, String[] selectionArgs) {
        ArrayList<PackageLabelMode> list = new ArrayList<>();
        // A null projection gives table order: index 1 is index_, then width, height, gap, margin
        // and reverse sit at 2 to 6.
        Cursor cursor = database.query("packageLabelMode", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            PackageLabelMode item = new PackageLabelMode();
            item.setIndex_(cursor.getInt(1));
            // The columns go to setSize in table order. reverse is true only for a stored 1, so 0,
            // 2 or NULL all give false.
            item.setSize(cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6) == 1);
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
