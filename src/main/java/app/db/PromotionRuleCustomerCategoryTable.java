/*
 * Creates the "promotionrulecustomercategory" table, which links a promotion rule (ruleUserId,
 * ruleUid) to a customer category (customerUserId, customerCategoryUid); the shared instance holds
 * the database handle.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionRuleCustomerCategoryTable {
    private static PromotionRuleCustomerCategoryTable instance = null;

    private SQLiteDatabase database;

    private PromotionRuleCustomerCategoryTable() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 获取单例实例
     *
     * @return 获取单例实例返回值
     */
    public static synchronized PromotionRuleCustomerCategoryTable getInstance() {
        if (instance == null) {
            instance = new PromotionRuleCustomerCategoryTable();
        }
        return instance;
    }

    /**
     * 创建表
     *
     * @return 创建结果
     */
    public boolean createTable() {
        // Refreshes the database handle before running the DDL; IF NOT EXISTS makes repeated calls
        // harmless, every link column is NOT NULL, and UNIQUE(uid) allows only one row per uid.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionrulecustomercategory (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER NOT NULL," +
                "ruleUserId INT(10) NOT NULL," +
                "ruleUid INTEGER NOT NULL," +
                "customerUserId INT(10) NOT NULL," +
                "customerCategoryUid INTEGER NOT NULL," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }
}
