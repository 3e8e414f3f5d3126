/*
 * Stores pairs of a group uid and a cipher text and reads them back as
 * SyncProductProduceCipherGroup objects. instance is created lazily on first use, and createTable
 * must run on the database inherited from BaseTable before queryGroups.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncProductProduceCipherGroup

/** The ciphers of the kitchen cipher groups. */
class ProductProduceCipherGroupTable private constructor() : BaseTable() {

    init {
        tableName = "productProduceCipherGroup"
    }

    override fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `groupUid` BIGINT(19), `cipher` TEXT);")
        return true
    }

    fun queryGroups(where: String?, args: Array<String>?): MutableList<SyncProductProduceCipherGroup> {
        val groups = mutableListOf<SyncProductProduceCipherGroup>()
        // Every column is read in declared order, so index 1 is groupUid and index 2 is cipher.
        // Rows come back in insertion order, and a null where returns every row.
        val cursor = database.query(tableName, null, where, args, null, null, "id")
        while (cursor.moveToNext()) {
            val group = SyncProductProduceCipherGroup()
            group.groupUid = cursor.getLong(1)
            group.cipher = cursor.getString(2)
            groups.add(group)
        }
        cursor.close()
        return groups
    }

    companion object {
        @JvmStatic
        val instance: ProductProduceCipherGroupTable by lazy { ProductProduceCipherGroupTable() }
    }
}
