/*
 * Creates the separable product record table, with uid and productUid unique as a pair. quantity
 * is a decimal, and isBase defaults to 0 when an insert leaves it out.
 */
package app.db

object SeparableProductRecordTable : BaseTable() {
    init {
        tableName = "separableProductRecord"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName" +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`quantity` decimal(10,5)," +
                "`isBase` INT(2) DEFAULT 0," +
                "UNIQUE(uid,productUid)" +
                ");"

        database.execSQL(sql)

        return true
    }
}
