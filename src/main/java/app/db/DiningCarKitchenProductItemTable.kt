/*
 * Creates the local table of product lines sent to the kitchen for dining-car orders. Each row
 * holds one product with its order uid, quantity, unit, image and production state.
 */
package app.db

/**
 * @description： 餐车厨打：产品条目表
 */
object DiningCarKitchenProductItemTable : BaseTable() {

    private const val TABLE_NAME = "diningCarKitchenProductItem"

    init {
        tableName = TABLE_NAME
    }

    override fun createTable(): Boolean {
        val sb = StringBuilder()
        sb.append("CREATE TABLE IF NOT EXISTS ")
        sb.append(tableName)
        sb.append(" (")
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
        sb.append("userId INT(10) NOT NULL,")
        sb.append("uid BIGINT NOT NULL,")
        sb.append("orderUid BIGINT NOT NULL,")
        sb.append("productUid BIGINT NOT NULL,")
        sb.append("productBarcode VARCHAR(50) NOT NULL,")
        sb.append("productName VARCHAR(50) NOT NULL,")
        // Quantity keeps three decimal places, so weighed or fractional amounts fit.
        sb.append("quantity DECIMAL(10,3) NOT NULL,")
        sb.append("productUnitUid BIGINT NOT NULL,")
        sb.append("produceDatetime TEXT,")
        sb.append("imageUrl TEXT,")
        // Rows inserted without a state value start in state 0.
        sb.append("state SMALLINT(2) DEFAULT `0`")
        sb.append(");")
        db.execSQL(sb.toString())
        return true
    }

}
