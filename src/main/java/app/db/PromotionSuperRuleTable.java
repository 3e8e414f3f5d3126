/*
 * Creates the promotionsuperrule table, where each row is unique by uid. A row relates a promotion
 * rule and its promotionType to a superPromotionType, with levelType, superType and includeAll
 * values.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionSuperRuleTable {

    private static PromotionSuperRuleTable instance = null;

    private SQLiteDatabase database;

    private PromotionSuperRuleTable() {
        database = AppDatabase.getDatabase();
    }

    public static PromotionSuperRuleTable getInstance() {
        if (instance == null) {
            instance = new PromotionSuperRuleTable();
        }

        return instance;
    }

    public boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS promotionsuperrule (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,promotionType VARCHAR(200),promotionRuleUserId INTEGER,promotionRuleUid INTEGER,superPromotionType VARCHAR(200),levelType INTEGER,superType INTEGER,includeAll INTEGER,UNIQUE(uid));";
        // Re-fetches the database so the table goes to the one current at call time.
        database = AppDatabase.getDatabase();
        database.execSQL(sql);
        return true;
    }

}
