/*
 * Keeps localization text for each entity property and localization code in userLocalization, and
 * looks up a single text.
 */
package app.db

object UserLocalizationTable : BaseTable() {

    init {
        tableName = "userLocalization"
    }

    override fun createTable(): Boolean {
        val sql = """ CREATE TABLE IF NOT EXISTS `$tableName` (
                    `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                    `uid` BIGINT(19) NOT NULL,
                    `userId` INT(10) NOT NULL,
                    `entityUid` BIGINT(19) NOT NULL, /* '实体uid，比如对应product.uid' */
                    `entityPropertyCode` INT(10) NOT NULL, /* '关联entitypropertycode.code' */
                    `localizationCode` SMALLINT(4) NOT NULL DEFAULT '10000', /* '扩展语言的code，默认第二语言为10000' */
                    `localizationText` VARCHAR(255) NOT NULL, /* '语言文本' */
                    `dateTime` DATETIME NOT NULL,
                    `sysUpdateTime` DATETIME DEFAULT NULL
                )
            """.trimMargin()
        database.execSQL(sql)
        // The index covers entityUid, entityPropertyCode and localizationCode in that order, which
        // speeds up selections that filter on those columns.
        val uniqueIndexSql = "CREATE INDEX IF NOT EXISTS `uk_entityUid_entityPropertyCode_localizationCode` ON $tableName (`entityUid`, `entityPropertyCode`, `localizationCode`)"
        database.execSQL(uniqueIndexSql)
        return true
    }

    fun queryLocalizationText(searchKeywords: String?, args: Array<String>?): String? {
        val cols = arrayOf("localizationText")
        // The limit "1" returns at most one row. With no order given, SQLite does not fix which
        // row comes back when several match.
        val cursor = database.query(tableName, cols, searchKeywords, args, null, null, null, "1")
        var ret: String? = null
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // When nothing matches, ret stays null and null is returned.
                ret = cursor.getString(0)
            }
            cursor.close()
        }

        return ret
    }


}
