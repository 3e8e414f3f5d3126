/*
 * Creates the SceneMarketingRule table of scene marketing rules. Each rule has a marketing type
 * and required value, an active window from startDatetime to endDatetime with an optional cron
 * expression and excluded times, and flags on combining with coupons, promotions and discounts.
 * createTable builds the table and then its date-range index.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 场景营销规则
 */
public class SceneMarketingRuleTable {

    private static SceneMarketingRuleTable instance = null;

    /**
     * Set by the constructor and replaced by createTable; createIndex runs on whatever it holds.
     */
    private SQLiteDatabase database;

    private SceneMarketingRuleTable() {
        database = AppDatabase.getDatabase();
    }

    public synchronized static SceneMarketingRuleTable getInstance() {
        if (instance == null) {
            instance = new SceneMarketingRuleTable();
        }

        return instance;
    }


    public boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS SceneMarketingRule (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," + // PK
                "`userId` INT(10)," +
                "`uid` BIGINT(19) NOT NULL," +
                "`marketingType` TINYINT(4) NOT NULL," +
                "`requireValue` DECIMAL(10,2) NOT NULL," +
                "`limitDay` INT(10) NULL DEFAULT NULL," +
                "`startDatetime` DATETIME NOT NULL," +
                "`endDatetime` DATETIME NOT NULL," +
                "`cronExpression` VARCHAR(200) NULL DEFAULT NULL," +
                "`excludeDateTime` VARCHAR(500) NULL DEFAULT NULL," +
                "`doubleReward` TINYINT(4) NULL DEFAULT NULL," +
                "`createDateTime` DATETIME NOT NULL," +
                "`enable` TINYINT(4) NOT NULL," +
                "`isIncludeAll` INT(2) DEFAULT NULL," + // 是否应用在所有商品  0：非所有商品，1：所有商品
                "`couponNotAllow` INT(2) DEFAULT NULL," + // 是否不允许使用代金券(0:允许使用，1：不允许使用)
                "`payMethodCode` VARCHAR(128) NULL DEFAULT NULL," + //指定支付方式
                "`promotionNotAllow` INT(2) DEFAULT NULL," + //是否不允许使用促销(0:允许使用，1：不允许使用)
                "`customerDiscountNotAllow` INT(2) DEFAULT NULL," + //是否不允许使用会员价(0:允许使用，1：不允许使用)
                "`manualDiscountNotAllow` INT(2) DEFAULT NULL," + //是否不允许使用手动折扣(0:允许使用，1：不允许使用)
                "`entireDiscountNotAllow` INT(2) DEFAULT NULL," + //是否不允许使用整单折扣(0:允许使用，1：不允许使用)
                "UNIQUE(uid)" +
                ");";

        database = AppDatabase.getDatabase();
        database.execSQL(sql);

        // Runs after the table exists because the index is built on SceneMarketingRule. Calling
        // createIndex alone needs the table created first.
        createIndex();

        return true;
    }

    public void createIndex() {
        // The index covers startDatetime and then endDatetime, so filters on the start time, or on
        // start and end together, can use it.
        String sql = "CREATE INDEX IF NOT EXISTS SceneMarketingRule_startDatetime_endDatetime ON SceneMarketingRule (startDatetime, endDatetime);";

        database.execSQL(sql);
    }
}
