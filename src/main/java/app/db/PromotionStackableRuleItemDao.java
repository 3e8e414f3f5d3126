/*
 * Only creates the promotionstackableruleitem table, whose rows link a stackable rule uid to a
 * promotion rule with an optional orderIndex. The singleton takes its handle from DatabaseHelper,
 * and createTable fetches it again.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 可以和促销规则同享的规则规则顺序明细表
 */
public class PromotionStackableRuleItemDao {

    private SQLiteDatabase database;

    private static PromotionStackableRuleItemDao instance;

    public static synchronized PromotionStackableRuleItemDao getInstance() {
        if (instance == null) {
            instance = new PromotionStackableRuleItemDao();
        }
        return instance;
    }

    private PromotionStackableRuleItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionstackableruleitem (" +
                "id"  + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId"  + " INTEGER," +
                "stackableRuleUid"  + " INTEGER," +//同享规则的uid
                "promotionRuleUserId"  + " INTEGER," +
                "promotionRuleUid"  + " INTEGER," +
                "orderIndex" + " SMALLINT(4) DEFAULT NULL" +
                ");");
        return true;
    }


}
