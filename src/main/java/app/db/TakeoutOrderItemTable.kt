/*
 * Maps web order Item objects to rows of the takeoutorderItem table and back. Money and quantity
 * fields are written as strings from NumberUtil2.toStr. They are read back through
 * TextUtil.toBigDecimal, except packageCount, which uses NumberUtil2.parseBigDecimal. Attributes
 * pass through TextUtil.normalizeAttributes, are stored as a Gson JSON array, and are normalized
 * again after parsing on read. Each row is identified by the id carried on the Item, which
 * updateItem matches on.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.ItemAttribute
import cn.valririo.www.vo.web_order.Item

import com.google.gson.reflect.TypeToken

object TakeoutOrderItemTable : BaseTable() {

    init {
        tableName = "takeoutorderItem"
    }

    /**
     * id comes from the Item itself and is always put, so rows take the caller's id rather than a
     * generated one.
     */
    private fun toContentValues(data: Item): ContentValues = ContentValues().apply {
        put("id", data.id)
        put("orderId", data.orderId)
        put("productUid", data.productUid)
        put("productName", data.productName)
        put("productBarcode", data.productBarcode)
        // Each decimal field is stored as the text from NumberUtil2.toStr, so queryItems reads it
        // with getString and parses it again.
        put("productQuantity", NumberUtil2.toStr(data.productQuantity))
        put("productPrice", NumberUtil2.toStr(data.productPrice))
        put("eShopSellPrice", NumberUtil2.toStr(data.eshopSellPrice))
        put("productBuyPrice", NumberUtil2.toStr(data.productBuyPrice))
        put("productSellPrice", NumberUtil2.toStr(data.productSellPrice))
        put("productEShopSellPrice", NumberUtil2.toStr(data.productEShopSellPrice))
        put("isCustomerDiscount", data.isCustomerDiscount)
        put("customerDiscount", NumberUtil2.toStr(data.customerDiscount))
        put("customerPrice", NumberUtil2.toStr(data.customerPrice))
        put("promotionRuleUid", data.promotionRuleUid)
        // The column is named isCustomerPoint while the Item property is customerPoint. queryItems
        // reads it from position 15 and turns 1 into true.
        put("isCustomerPoint", data.customerPoint)
        put("comment", data.comment)
        put("boxNum", data.boxNum)
        put("boxPrice", NumberUtil2.toStr(data.boxPrice))
        put("unit", data.unit)
        put("manualDiscount", NumberUtil2.toStr(data.manualDiscount))
        put("productTotalProfit", NumberUtil2.toStr(data.productTotalProfit))
        put("productTotalAmount", NumberUtil2.toStr(data.productTotalAmount))
        put("productDiscount", NumberUtil2.toStr(data.productDiscount))
        put("discountTypes", data.discountTypes)
        // Runs before serialization, so the stored JSON holds the normalized list. queryItems
        // calls it again on the parsed list.
        TextUtil.normalizeAttributes(data.attributes)
        put("orderItemAttributes", GsonUtil.gson().toJson(data.attributes))
        put("packageNo", data.packageNo)
        put("appliedCustomerPassProductUid", data.appliedCustomerPassProductUid)
        put("isNeedPackage", data.isNeedPackage)
        put("sceneMarketingRule", data.sceneMarketingRule)
        put("state", data.state)
        put("packageComboGroupUid", data.packageComboGroupUid)
        put("packageCount", NumberUtil2.toStr(data.packageCount))
        put("packageUid", data.packageUid)
        put("cartId", data.cartId)
        put("productPackageUid", data.productPackageUid)
        put("takeAwayNum", NumberUtil2.toStr(data.takeAwayNum))
        // totalAmount is only put when present. An insert then leaves the column at its NULL
        // default, and an update keeps the old value. For example, an item saved with 12.5 and
        // later updated with a null totalAmount still reads back 12.5.
        if (data.totalAmount != null) {
            put("totalAmount", NumberUtil2.toStr(data.totalAmount))
        }
    }

    override fun createTable(): Boolean {
        // queryItems reads these columns by position, so this order is fixed: id is 0, cartId is
        // 34, takeAwayNum is 36 and totalAmount is 37. A column inserted earlier in the list would
        // shift every later index.
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY,
            orderId INTEGER,
            productUid INTEGER,
            productName VARCHAR,
            productBarcode VARCHAR,
            productQuantity DECIMAL(10,5),
            productPrice DECIMAL(10,5),
            eShopSellPrice DECIMAL(10,5), 
            productBuyPrice DECIMAL(10,5),
            productSellPrice DECIMAL(10,5),
            productEShopSellPrice DECIMAL(10,5),
            isCustomerDiscount INT(2) DEFAULT 0,
            customerDiscount DECIMAL(10,5),
            customerPrice DECIMAL(10,5),
            promotionRuleUid INTEGER,
            isCustomerPoint INT(2) DEFAULT 0,
            comment VARCHAR,
            boxNum INTEGER,
            boxPrice DECIMAL(10,5),
            unit VARCHAR,
            manualDiscount DECIMAL(10,5),
            productTotalProfit DECIMAL(10,5),
            productTotalAmount DECIMAL(10,5),
            productDiscount DECIMAL(10,5),
            discountTypes VARCHAR,
            orderItemAttributes TEXT DEFAULT '[]',
            packageNo VARCHAR,
            appliedCustomerPassProductUid INTEGER,
            isNeedPackage INT(2),
            sceneMarketingRule VARCHAR,
            state INT(2),
            packageComboGroupUid INTEGER,
            packageCount DECIMAL(10,5),
            packageUid INTEGER,
            cartId VARCHAR(127),
            productPackageUid INT(19) DEFAULT NULL,
            takeAwayNum DECIMAL(10,5) DEFAULT '0',
            totalAmount DECIMAL(10,5) DEFAULT NULL
            );
        """.trimIndent()
        )
        // These indexes serve selections that filter by productName or orderId. IF NOT EXISTS lets
        // createTable run again without error.
        db.execSQL("CREATE INDEX IF NOT EXISTS `takeoutOrderItemProductNameIds` ON `takeoutorderItem` (`productName`);")
        db.execSQL("CREATE INDEX IF NOT EXISTS `takeoutOrderItemOrderId` ON `takeoutorderItem` (`orderId`);")
        return true
    }

    fun updateItem(data: Item): Boolean = toContentValues(data).run {
        // Returns true only when a row with this id existed. An unknown id gives false and inserts
        // nothing.
        db.update(tableName, this, "id=?", arrayOf(data.id.toString())) > 0
    }

    fun insertItem(data: Item) {
        toContentValues(data).run {
            db.insert(tableName, null, this)
        }
    }

    /**
     * searchKeywords is a WHERE clause whose ? placeholders are bound in order from values, and
     * null returns every row. Null columns return all columns in table order, which the fixed
     * indices rely on.
     */
    fun queryItems(searchKeywords: String?, values: Array<String>?): List<Item> =
        db.query(tableName, null, searchKeywords, values, null, null, null).let { cursor ->
            val list = arrayListOf<Item>()
            cursor?.apply {
                if (moveToFirst()) {
                    while (!isAfterLast) {
                        list.add(
                            Item().apply {
                                this.id = getLong(0)
                                this.orderId = getLong(1)
                                this.productUid = getLong(2)
                                this.productName = getString(3)
                                this.productBarcode = getString(4)
                                this.productQuantity = TextUtil.toBigDecimal(getString(5))
                                this.productPrice = TextUtil.toBigDecimal(getString(6))
                                this.eshopSellPrice = TextUtil.toBigDecimal(getString(7))
                                this.productBuyPrice = TextUtil.toBigDecimal(getString(8))
                                this.productSellPrice = TextUtil.toBigDecimal(getString(9))
                                this.productEShopSellPrice = TextUtil.toBigDecimal(getString(10))
                                // Flag columns count as true only when they hold exactly 1.
                                this.isCustomerDiscount = getInt(11) == 1
                                this.customerDiscount = TextUtil.toBigDecimal(getString(12))
                                this.customerPrice = TextUtil.toBigDecimal(getString(13))
                                this.promotionRuleUid = getLong(14)
                                this.customerPoint = getInt(15) == 1
                                this.comment = getString(16)
                                this.boxNum = getInt(17)
                                this.boxPrice = TextUtil.toBigDecimal(getString(18))
                                this.unit = getString(19)
                                this.manualDiscount = TextUtil.toBigDecimal(getString(20))
                                this.productTotalProfit = TextUtil.toBigDecimal(getString(21))
                                this.productTotalAmount = TextUtil.toBigDecimal(getString(22))
                                this.productDiscount = TextUtil.toBigDecimal(getString(23))
                                this.discountTypes = getString(24)
                                // The TypeToken keeps the generic List<ItemAttribute> type, so
                                // Gson builds ItemAttribute elements. The column default '[]'
                                // parses to an empty list.
                                val type = object : TypeToken<List<ItemAttribute>>() {}.type
                                this.attributes = GsonUtil.gson().fromJson(getString(25), type)
                                TextUtil.normalizeAttributes(this.attributes)
                                this.packageNo = getString(26)
                                this.appliedCustomerPassProductUid = getLong(27)
                                this.isNeedPackage = getInt(28)
                                this.sceneMarketingRule = getString(29)
                                this.state = getInt(30)
                                this.packageComboGroupUid = getLong(31)
                                // Unlike the other decimals, this one is parsed with
                                // NumberUtil2.parseBigDecimal, so blank or malformed text is
                                // handled the way that helper handles it.
                                this.packageCount = NumberUtil2.parseBigDecimal(getString(32))
                                this.packageUid = getLong(33)
                                this.cartId = getString(34)
                                // 该列可能不存在
                                val productPackageUcIndex = getColumnIndex("productPackageUid")
                                if (productPackageUcIndex != -1) {
                                    this.productPackageUid = getLong(productPackageUcIndex)
                                }
                                this.takeAwayNum = TextUtil.toBigDecimal(getString(36))
                                // Checks for NULL first, so a row written without totalAmount
                                // leaves the property unset rather than passing null to
                                // TextUtil.toBigDecimal.
                                if (!isNull(37)) {
                                    this.totalAmount = TextUtil.toBigDecimal(getString(37))
                                }
                            }
                        )
                        moveToNext()
                    }
                }
                // Closes the cursor whether or not any row matched. A null cursor yields the empty
                // list.
                close()
            }
            list
        }

}
