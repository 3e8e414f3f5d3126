/*
 * Stores links that tie a product or a product attribute to a cipher group, each with its own uid
 * and type, and reads them back as SyncProductProduceCipher objects. The lazily created instance
 * uses the database inherited from BaseTable, so createTable must have run before queryCiphers.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncProductProduceCipher

/** The kitchen cipher links of products and tags (SyncProductProduceCipher), ordered by group. */
class ProductProduceCipherTable private constructor() : BaseTable() {

    init {
        tableName = "productProduceCipher"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` BIGINT(19), `type` INT(2), " +
                "`productUid` BIGINT(19), `productAttributeUid` BIGINT(19), `cipherGroupUid` BIGINT(19));"
        )
        return true
    }

    fun queryCiphers(where: String?, args: Array<String>?): MutableList<SyncProductProduceCipher> {
        val ciphers = mutableListOf<SyncProductProduceCipher>()
        // Sorting by cipherGroupUid keeps the rows of one group together; within a group, the
        // query sets no order.
        val cursor = database.query(tableName, null, where, args, null, null, "cipherGroupUid")
        while (cursor.moveToNext()) {
            val cipher = SyncProductProduceCipher()
            // Indexes follow createTable's column order, and id at 0 is skipped. A NULL productUid
            // or productAttributeUid is read as 0, so a link that sets only one of them shows 0
            // for the other.
            cipher.uid = cursor.getLong(1)
            cipher.type = cursor.getInt(2)
            cipher.productUid = cursor.getLong(3)
            cipher.productAttributeUid = cursor.getLong(4)
            cipher.cipherGroupUid = cursor.getLong(5)
            ciphers.add(cipher)
        }
        cursor.close()
        return ciphers
    }

    companion object {
        @JvmStatic
        val instance: ProductProduceCipherTable by lazy { ProductProduceCipherTable() }
    }
}
