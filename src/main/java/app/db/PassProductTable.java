/*
 * Keeps the store's pass products in passProduct, one row per uid, and maps them to and from
 * PassProduct. toValues writes prices as text through NumberUtil2, and query parses them back with
 * the same helper, so update and query work on the same columns. The singleton takes the database
 * handle once, when it is built.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.util.NumberUtil2;

/** The pass products the store sells. */
public class PassProductTable {
    private static PassProductTable instance;
    private SQLiteDatabase database;

    private PassProductTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PassProductTable getInstance() {
        if (instance == null) {
            instance = new PassProductTable();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS passProduct ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER UNIQUE,"
                + "description TEXT,"
                + "price TEXT,"
                + "actualTotalPrice TEXT,"
                + "times INTEGER,"
                + "availableTimes INTEGER,"
                + "enable INTEGER,"
                + "timeLimitable INTEGER,"
                + "showInRShop INTEGER);");
        return true;
    }

    /**
     * Covers eight fields. showInRShop is not written, so update leaves that column as it was.
     */
    private ContentValues toValues(PassProduct item) {
        ContentValues values = new ContentValues();
        values.put("uid", item.getUid());
        values.put("description", item.getDescription());
        // Prices go into TEXT columns through decimalToString, and query reads them back with
        // parseDecimal.
        values.put("price", NumberUtil2.decimalToString(item.getPrice()));
        values.put("actualTotalPrice", NumberUtil2.decimalToString(item.getActualTotalPrice()));
        values.put("times", item.getTimes());
        values.put("availableTimes", item.getAvailableTimes());
        values.put("enable", item.getEnable());
        values.put("timeLimitable", item.getTimeLimitable());
        return values;
    }

    public void update(PassProduct item) {
        // Only an existing row with the same uid changes. If no row matches, nothing is written,
        // and the count that update returns is dropped.
        database.update("passProduct", toValues(item), "uid=?", new String[]{"" + item.getUid()});
    }

    public List<PassProduct> query(String selection, String[] selectionArgs) {
        List<PassProduct> list = new ArrayList<>();
        // With a null projection the indexes follow the table: 1 uid, 2 description, 3 price, 4
        // actualTotalPrice, 5 times, 6 availableTimes, 7 enable, 8 timeLimitable.
        Cursor cursor = database.query("passProduct", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            PassProduct item = new PassProduct();
            item.setUid(cursor.getLong(1));
            item.setDescription(cursor.getString(2));
            item.setPrice(NumberUtil2.parseDecimal(cursor.getString(3)));
            item.setActualTotalPrice(NumberUtil2.parseDecimal(cursor.getString(4)));
            // times and availableTimes are read without a null check. enable and timeLimitable
            // stay null when unset.
            item.setTimes(cursor.getInt(5));
            item.setAvailableTimes(cursor.getInt(6));
            item.setEnable(cursor.isNull(7) ? null : cursor.getInt(7));
            item.setTimeLimitable(cursor.isNull(8) ? null : cursor.getInt(8));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
