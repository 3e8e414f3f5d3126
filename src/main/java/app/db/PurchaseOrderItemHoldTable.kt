/*
 * Only creates the table, whose rows each hold a generated id, a purchase order id, a barcode, a
 * quantity and a gift quantity.
 */
package app.db

object PurchaseOrderItemHoldTable : BaseTable() {

    init {
        tableName = "purchaseOrderItemHold"
    }

    override fun createTable(): Boolean {
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,purchaseOrderId INTEGER,barcode VARCHAR,quantity DECIMAL(10,5),giftQuantity DECIMAL(10,5));")
        return true
    }

}
