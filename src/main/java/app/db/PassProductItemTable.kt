/*
 * Stores pass-product item rows, each with a times count for one product under a pass product uid,
 * and reads them back as sync entities. queryItems reads each column by its position in
 * createTable, so the two must change together.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncPassProductItem
import cn.valririo.www.util.DateUtil2

import java.util.ArrayList

/**
 * @description： 划菜单:产品数量表
 */
object PassProductItemTable : BaseTable() {

    private const val TABLE_NAME = "passProductItem"

    init {
        tableName = TABLE_NAME
    }

    override fun createTable(): Boolean {
        // The column order here fixes positions 0 to 6 read in queryItems. Adding or reordering
        // columns needs queryItems updated to match.
        db.execSQL("""CREATE TABLE IF NOT EXISTS $tableName(
            `uid` INTEGER PRIMARY KEY,
            `userId` INTEGER ,
            `times` SMALLINT(4) NOT NULL,
            `passProductUid` INTEGER NOT NULL,
            `productUid` INTEGER NOT NULL,
            `createdDatetime` DATETIME NOT NULL,
            `updatedDatetime` DATETIME,
            UNIQUE(`uid`));
            """.trimMargin())
        return true
    }

    /**
     * A null selection and null args return every row. The list is empty when nothing matches or
     * the cursor is null, and the cursor is closed before returning.
     */
    fun queryItems(selection: String?, selectionArgs: Array<String>?): MutableList<SyncPassProductItem> {
        val cursor = db.query(tableName, null, selection, selectionArgs, null, null, null)
        val list = ArrayList<SyncPassProductItem>()
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    val uid = it.getLong(0)
                    val userId = it.getInt(1)
                    val times = it.getInt(2)
                    val passProductUid = it.getLong(3)
                    val productUid = it.getLong(4)
                    val createdDatetime = it.getString(5)
                    val updatedDatetime = it.getString(6)

                    val item = SyncPassProductItem()
                    item.uid = uid
                    item.userId = userId
                    item.times = times
                    item.passProductUid = passProductUid
                    item.productUid = productUid
                    // Stored datetime text is parsed back into date values here. updatedDatetime
                    // has no NOT NULL constraint, so a null string can reach the parser.
                    item.createdDatetime = DateUtil2.parseDateTime(createdDatetime)
                    item.updatedDatetime = DateUtil2.parseDateTime(updatedDatetime)
                    list.add(item)
                    it.moveToNext()
                }
            }
        }
        cursor?.close()
        return list
    }

}
