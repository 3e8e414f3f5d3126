/*
 * Keeps the products that UHF tags are bound to in the syncUhfRfidBinding table. createTable makes
 * the table if it is missing. query reads matching rows back as SyncUhfRfidBinding objects, one
 * per row, through the single instance that is built lazily on first access.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncUhfRfidBinding

/** UHF tags (EPCs) bound to products, as synced from the cloud. */
class UhfRfidBindingDao private constructor() : BaseTable() {
    init {
        tableName = "syncUhfRfidBinding"
    }

    override fun createTable(): Boolean {
        db.execSQL("CREATE TABLE IF NOT EXISTS syncUhfRfidBinding (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER, rfidCardEpc TEXT, rfidCardStatus INTEGER, userId INTEGER);")
        return true
    }

    fun query(where: String?, args: Array<String>?): List<SyncUhfRfidBinding> {
        val list = ArrayList<SyncUhfRfidBinding>()
        // Null columns select every column, and each field is found by name with
        // getColumnIndexOrThrow, so a renamed column throws instead of being read from the wrong
        // place. use closes the cursor even when a read throws.
        db.query(tableName, null, where, args, null, null, null).use {
            while (it.moveToNext()) {
                // The row id is not copied, so the items carry only the four bound values.
                val item = SyncUhfRfidBinding()
                item.productUid = it.getLong(it.getColumnIndexOrThrow("productUid"))
                item.rfidCardEpc = it.getString(it.getColumnIndexOrThrow("rfidCardEpc"))
                item.rfidCardStatus = it.getInt(it.getColumnIndexOrThrow("rfidCardStatus"))
                item.userId = it.getLong(it.getColumnIndexOrThrow("userId"))
                list.add(item)
            }
        }
        return list
    }

    companion object {
        @JvmStatic
        val instance: UhfRfidBindingDao by lazy { UhfRfidBindingDao() }
    }
}
