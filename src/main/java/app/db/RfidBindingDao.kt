/*
 * Stores bindings between RFID card ids and product uids and reads them back as
 * SyncRfidProductBinding objects. The shared instance is made the first time instance is used. The
 * table name set in init is the one that insert, query and deleteByProductUid address. Only id is
 * unique, so one product or one card can appear in several rows.
 */
package app.db

import android.content.ContentValues
import cn.garravan.valririo.sync.entity.SyncRfidProductBinding

/** RFID cards bound to products. */
class RfidBindingDao private constructor() : BaseTable() {
    init {
        tableName = "rfidProductBinding"
    }

    override fun createTable(): Boolean {
        db.execSQL("CREATE TABLE IF NOT EXISTS rfidProductBinding (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER, rfidCardId TEXT, userId INTEGER);")
        return true
    }

    fun insert(item: SyncRfidProductBinding): Long {
        val values = ContentValues()
        values.put("productUid", item.productUid)
        values.put("rfidCardId", item.rfidCardId)
        values.put("userId", item.userId)
        return db.insert(tableName, null, values)
    }

    fun query(where: String?, args: Array<String>?): List<SyncRfidProductBinding> {
        val list = ArrayList<SyncRfidProductBinding>()
        // use closes the cursor even when reading throws. Columns are found by name, so a missing
        // column raises an exception instead of filling the wrong field. No order is given, so
        // SQLite decides the row order.
        db.query(tableName, null, where, args, null, null, null).use {
            while (it.moveToNext()) {
                val item = SyncRfidProductBinding()
                item.productUid = it.getLong(it.getColumnIndexOrThrow("productUid"))
                item.rfidCardId = it.getString(it.getColumnIndexOrThrow("rfidCardId"))
                item.userId = it.getLong(it.getColumnIndexOrThrow("userId"))
                list.add(item)
            }
        }
        return list
    }

    fun listWhere(where: String?, args: Array<String>?): List<SyncRfidProductBinding> = query(where, args)

    /**
     * Returns how many bindings were removed, which is 0 when the product had none.
     */
    fun deleteByProductUid(productUid: Long): Int =
        db.delete(tableName, "productUid=?", arrayOf(productUid.toString()))

    companion object {
        @JvmStatic
        val instance: RfidBindingDao by lazy { RfidBindingDao() }
    }
}
