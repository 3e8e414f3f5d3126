/*
 * Creates the recommendationproduct table linking a rule uid to a product uid and reads its rows
 * into SdkRecommenDationProduct objects. The singleton takes its handle in the constructor and
 * refreshes it in createTable.
 */
package app.db;

import cn.valririo.www.vo.SdkRecommenDationProduct;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class RecommendationProductDao {
    private static RecommendationProductDao instance;
    private SQLiteDatabase database;

    private RecommendationProductDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized RecommendationProductDao getInstance() {
        if (instance == null) {
            instance = new RecommendationProductDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Under SQLite's type-affinity rules, columns declared LONG get NUMERIC affinity, so whole
        // numbers are stored as integers and query reads them back with getLong.
        database.execSQL("CREATE TABLE IF NOT EXISTS recommendationproduct" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid LONG," +
                "userId INTEGER," +
                "ruleUid LONG," +
                "productUid LONG," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }

    /**
     * Selects all columns with the given WHERE clause and args; a null selection returns every row
     * and no match gives an empty list. Reads by position from index 1, skipping the autoincrement
     * id, so the indexes must follow the CREATE TABLE order.
     */
    public ArrayList<SdkRecommenDationProduct> query(String selection, String[] selectionArgs) {
        ArrayList<SdkRecommenDationProduct> products = new ArrayList<>();
        Cursor cursor = database.query("recommendationproduct", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long ruleUid = cursor.getLong(3);
                    long productUid = cursor.getLong(4);

                    SdkRecommenDationProduct product = new SdkRecommenDationProduct(uid, userId, ruleUid, productUid);
                    products.add(product);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return products;
    }
}
