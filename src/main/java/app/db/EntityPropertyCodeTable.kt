/*
 * Creates the entityPropertyCode table, which ties an integer code to an entity name and a
 * property name with timestamps, and adds an index on code so rows can be looked up by code.
 */
package app.db

object EntityPropertyCodeTable : BaseTable() {


    override fun createTable(): Boolean {
        db.execSQL(
            """ CREATE TABLE IF NOT EXISTS `$tableName` (
                    `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                    `code` INT(10) NOT NULL,
                    `entityName` VARCHAR(32) NOT NULL, /* '表名' */
                    `propertyName` VARCHAR(32) NOT NULL, /* '列名' */
                    `dateTime` DATETIME NOT NULL,
                    `sysUpdateTime` DATETIME DEFAULT NULL
                )
            """.trimMargin()
        )
        // Both statements use IF NOT EXISTS, so createTable can run again on an existing database
        // without error.
        db.execSQL("CREATE INDEX IF NOT EXISTS `uk_$tableName" + "_code` ON $tableName (`code`)")
        return true
    }


    init {
        tableName = "entityPropertyCode"
    }
}
