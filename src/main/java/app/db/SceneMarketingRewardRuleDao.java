/*
 * Only creates the SceneMarketingRewardRule table, one row per reward uid. createTable fetches the
 * handle from DatabaseHelper again before running, and IF NOT EXISTS makes repeat calls harmless.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SceneMarketingRewardRuleDao {

    private SQLiteDatabase database;

    private static SceneMarketingRewardRuleDao instance;

    public static synchronized SceneMarketingRewardRuleDao getInstance() {
        if (instance == null) {
            instance = new SceneMarketingRewardRuleDao();
        }
        return instance;
    }

    private SceneMarketingRewardRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS SceneMarketingRewardRule (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +//主键
                "`uid` BIGINT(19) NOT NULL,"+//营销规则唯一id
                "`ruleUserId` INT(10) NOT NULL," +//规则所属用户id
                "`ruleUid` BIGINT(19) NOT NULL," +//规则id
                "`giftType` TINYINT(2) NOT NULL," +
                "`giftUserId` INT(10) NULL DEFAULT NULL," +
                "`giftUid` BIGINT(19) NULL DEFAULT NULL," +
                "`giftQuantity` DECIMAL(10,2) NOT NULL," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }


}
