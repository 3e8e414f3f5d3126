/*
 * Creates the promotiongradientdiscountitem table, whose rows are unique by uid and each point to
 * a parent through promotiongradientdiscountUid, and indexes that parent column.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionGradientDiscountItemDao {
    private static PromotionGradientDiscountItemDao instance;
    private SQLiteDatabase database;

    private PromotionGradientDiscountItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PromotionGradientDiscountItemDao getInstance() {
        if (instance == null) {
            instance = new PromotionGradientDiscountItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotiongradientdiscountitem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER NOT NULL," +
                "userId INT(10)," +
                "promotiongradientdiscountUid INTEGER NOT NULL," +
                "requireQuantity DECIMAL(10,2) NOT NULL," +
                "discount DECIMAL(10,5) DEFAULT NULL," +
                "deductAmount DECIMAL(10,2) DEFAULT NULL," +
                "specialAmount DECIMAL(10,2) DEFAULT NULL," +
                "overRequireQuantity TINYINT(2) DEFAULT 0," +
                "UNIQUE(uid)" +
                ");");

        // The index is created after the table because CREATE INDEX needs the table to exist; both
        // statements use IF NOT EXISTS, so calling this again changes nothing.
        createIndex();
        return true;
    }

    /**
     * Uses the database field, which the constructor and createTable set. The index serves lookups
     * of all items that share one promotiongradientdiscountUid.
     */
    public void createIndex() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotiongradientdiscountitem_promotiongradientdiscountUid ON promotiongradientdiscountitem (promotiongradientdiscountUid);");
    }
}
