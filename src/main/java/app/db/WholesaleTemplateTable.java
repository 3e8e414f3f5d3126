/*
 * Creates the "wholesaleTemplateInfo" table for wholesale templates (name, paper style, type and
 * timestamps stored as text); the shared instance holds the database handle.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class WholesaleTemplateTable {
    private static WholesaleTemplateTable instance = null;

    private SQLiteDatabase database;

    private WholesaleTemplateTable() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 获取单例实例
     *
     * @return 获取单例实例返回值
     */
    public static synchronized WholesaleTemplateTable getInstance() {
        if (instance == null) {
            instance = new WholesaleTemplateTable();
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
        // harmless, and UNIQUE(uid) makes a second row with the same uid fail on insert.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS wholesaleTemplateInfo (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19)," +
                "userId INT(10)," +
                "name VARCHAR(255)," +
                "paperStyle VARCHAR(255)," +
                "templateType SMALLINT(5)," +
                "createdDatetime VARCHAR(50)," +
                "updatedDatetime VARCHAR(50)," +
                "UNIQUE(uid)" +
                ");");

        return true;
    }
}
