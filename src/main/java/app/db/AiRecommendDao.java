/*
 * Creates the aiRecommend table on the shared database handle from DatabaseHelper; the class is a
 * lazily built singleton with no read or write methods.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class AiRecommendDao {
    private static AiRecommendDao instance;
    private SQLiteDatabase database;

    private AiRecommendDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized AiRecommendDao getInstance() {
        if (instance == null) {
            instance = new AiRecommendDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(barcode, replaceBarcode) allows one row per barcode pair, so a second insert of
        // the same pair is rejected instead of adding a duplicate.
        database.execSQL("CREATE TABLE IF NOT EXISTS aiRecommend (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "barcode TEXT," +
                "replaceBarcode TEXT," +
                "replaceCount INTEGER," +
                "updatedDatetime TEXT," +
                "UNIQUE(barcode, replaceBarcode)" +
                ");");
        return true;
    }
}
