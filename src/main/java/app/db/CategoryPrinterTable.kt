/*
 * Stores printer settings per category in SQLite and reads them back as SyncCategoryPrinter
 * objects. createTable must run before queryPrinters. UNIQUE(categoryUid) keeps at most one row
 * per category, and printerUids and printerSetting are stored as raw strings.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncCategoryPrinter

object CategoryPrinterTable : BaseTable() {
    init {
        tableName = "categoryPrinter"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
            `id` INTEGER PRIMARY KEY AUTOINCREMENT,
            `userId` INTEGER,
            `categoryUid` INTEGER,
            `printerUids` VARCHAR(255),
            `printerSetting` TEXT,
            UNIQUE(`categoryUid`));
            """.trimMargin()
        database.execSQL(sql)
        return true
    }

    /**
     * A null selection returns every row. Each '?' in searchKeywords needs one entry in values.
     * Rows are mapped by column position, so the indices must follow the CREATE TABLE order: id,
     * userId, categoryUid, printerUids, printerSetting. No rows or a null cursor gives an empty
     * list.
     */
    fun queryPrinters(searchKeywords: String?, values: Array<String?>?): List<SyncCategoryPrinter> {
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)

        val categoryPrinters = arrayListOf<SyncCategoryPrinter>()

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val categoryPrinter = SyncCategoryPrinter()
                    categoryPrinter.id = cursor.getLong(0)
                    categoryPrinter.userId = cursor.getInt(1)
                    categoryPrinter.categoryUid = cursor.getLong(2)
                    categoryPrinter.printerUids = cursor.getString(3)
                    categoryPrinter.printerSetting = cursor.getString(4)

                    categoryPrinters.add(categoryPrinter)
                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return categoryPrinters
    }
}
