/*
 * Persists takeaway order sub-items in takeoutOrderItemTakeawaySubItem. insertItem turns decimal
 * fields into strings with NumberUtil2.decimalToString and turns the attributes list into JSON
 * with the shared gson. queryItems reverses this with TextUtil.parseDecimal and with Gson using
 * the ItemAttributeListType type. Reads go by column position, so the column order in createTable
 * must match the cursor indexes.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem
import com.google.gson.Gson

/**
 *
 * 外卖订单项-标准组成 数据库表
 *
 */
object TakeoutOrderItemSubItemTable : BaseTable() {

    init {
        tableName = "takeoutOrderItemTakeawaySubItem"
    }

    /**
     * One Gson instance serves both writing and reading attributes, so both directions use the
     * same configuration.
     */
    private val gson: Gson = GsonUtil.getGson()

    override fun createTable(): Boolean {
        // attributes defaults to '[]', the JSON for an empty list, so rows inserted without
        // attributes still parse to a list in queryItems.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY,
            productOrderId INTEGER,
            productOrderItemId INTEGER,
            productName VARCHAR,
            productUid INTEGER,
            productBarcode VARCHAR,
            comment VARCHAR,
            eShopSellPrice DECIMAL(10,5),
            productEShopSellPrice DECIMAL(10,5),
            productBuyPrice DECIMAL(10,5),
            productSellPrice DECIMAL(10,5),
            productTotalAmount DECIMAL(10,5),
            productTotalProfit DECIMAL(10,5),
            productQuantity DECIMAL(10,5),
            manualDiscount DECIMAL(10,5),
            discountTypes VARCHAR,
            attributes TEXT DEFAULT '[]'
            );
        """.trimIndent()
        database.execSQL(sql)
        return true
    }

    fun insertItem(data: ProductOrderItemTakeawaySubItem) {
        val values = ContentValues()
        // The caller's id is stored as given. Since id is INTEGER PRIMARY KEY, inserting an id
        // that is already present conflicts with the key.
        values.put("id", data.id)
        values.put("productOrderId", data.productOrderId)
        values.put("productOrderItemId", data.productOrderItemId)
        values.put("productName", data.productName)
        values.put("productUid", data.productUid)
        values.put("productBarcode", data.productBarcode)
        values.put("comment", data.comment)
        values.put("eShopSellPrice", NumberUtil2.decimalToString(data.geteShopSellPrice()))
        values.put("productEShopSellPrice", NumberUtil2.decimalToString(data.productEShopSellPrice))
        values.put("productBuyPrice", NumberUtil2.decimalToString(data.productBuyPrice))
        values.put("productSellPrice", NumberUtil2.decimalToString(data.productSellPrice))
        values.put("productTotalAmount", NumberUtil2.decimalToString(data.productTotalAmount))
        values.put("productTotalProfit", NumberUtil2.decimalToString(data.productTotalProfit))
        values.put("productQuantity", NumberUtil2.decimalToString(data.productQuantity))
        values.put("manualDiscount", NumberUtil2.decimalToString(data.manualDiscount))
        values.put("discountTypes", data.discountTypes)
        // When attributes is null the column is left out of the insert, so the '[]' default is
        // stored instead of JSON null.
        if (data.attributes != null)
            values.put("attributes", gson.toJson(data.attributes))

        database.insert(tableName, null, values)
    }


    fun queryItems(searchKeywords: String?, args: Array<String>?): MutableList<ProductOrderItemTakeawaySubItem> {
        val ret = mutableListOf<ProductOrderItemTakeawaySubItem>()
        val cursor = database.query(tableName, null, searchKeywords, args, null, null, null)
        //属性列表对象类型
        val attributeListType = ItemAttributeListType().type
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val item = ProductOrderItemTakeawaySubItem()
                    // Indexes 0 to 16 match the column order of createTable, since the query
                    // selects all columns.
                    item.id = cursor.getLong(0)
                    item.productOrderId = cursor.getLong(1)
                    item.productOrderItemId = cursor.getLong(2)
                    item.productName = cursor.getString(3)
                    item.productUid = cursor.getLong(4)
                    item.productBarcode = cursor.getString(5)
                    item.comment = cursor.getString(6)
                    item.seteShopSellPrice(TextUtil.parseDecimal(cursor.getString(7)))
                    item.productEShopSellPrice = TextUtil.parseDecimal(cursor.getString(8))
                    item.productBuyPrice = TextUtil.parseDecimal(cursor.getString(9))
                    item.productSellPrice = TextUtil.parseDecimal(cursor.getString(10))
                    item.productTotalAmount = TextUtil.parseDecimal(cursor.getString(11))
                    item.productTotalProfit = TextUtil.parseDecimal(cursor.getString(12))
                    item.productQuantity = TextUtil.parseDecimal(cursor.getString(13))
                    item.manualDiscount = TextUtil.parseDecimal(cursor.getString(14))
                    item.discountTypes = cursor.getString(15)
                    // A stored '[]' yields an empty list here.
                    item.attributes = gson.fromJson(cursor.getString(16), attributeListType)
                    ret.add(item)

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return ret
    }


}
