/*
 * Creates the kitchen process table, which holds plateDish and cookDish integers and their
 * over-time text for each product. Its database handle comes straight from DatabaseHelper when the
 * object is first used, not through BaseTable.
 */
package app.db

import com.tencent.wcdb.database.SQLiteDatabase

/**
 * @description： 厨打流程产品表
 */
object KitchenProcessProductTable {

    private val db: SQLiteDatabase = DatabaseHelper.getDatabase()

    fun createTable(): Boolean {
        val sb = StringBuilder()
        sb.append("CREATE TABLE IF NOT EXISTS kitchenProcessProduct (")
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
        sb.append("uid INTEGER,")
        sb.append("productUid INTEGER,")
        sb.append("plateDish INTEGER,")
        sb.append("plateDishOverTime VARCHAR,")
        sb.append("cookDish INTEGER,")
        sb.append("cookDishOverTime VARCHAR")
        sb.append(");")
        db.execSQL(sb.toString())
        return true
    }

}
