/*
 * Creates the clientsystemsettingcategory table once; IF NOT EXISTS makes repeat calls leave an
 * existing table and its columns unchanged. UNIQUE(uid) permits one row per uid, parentUid and
 * settingTypeUid are required, and the industry fields default to NULL.
 */
package app.db

object ClientSystemSettingCategoryTable : BaseTable() {

    init {
        tableName = "clientsystemsettingcategory"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "uid INTEGER NOT NULL," +
                "parentUid INTEGER NOT NULL," +
                "categoryName VARCHAR(128)," +
                "settingTypeUid INTEGER NOT NULL," +
                "industry VARCHAR(512) DEFAULT NULL," +
                "categoryOrder INTEGER ," +
                "secondIndustry VARCHAR(512) DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");"
        database.execSQL(sql)
        return true
    }
}
