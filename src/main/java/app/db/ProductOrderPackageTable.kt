/*
 * Persists the items of package products within orders and rebuilds them as SdkProductOrderPackage
 * objects. insertPackage writes decimals as formatted text and readRow parses them back by column
 * position, so createTable, insertPackage and readRow must agree on the column list. queryPackages
 * is the single read path: updateRefundQuantity uses it to skip when no row matches, and
 * sumPackageFee uses it to total an order's package amounts net of refunds. The figures
 * sumPackageFee adjusts exist only in memory and are never written back.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProductOrderPackage

import com.tencent.wcdb.Cursor

import java.math.BigDecimal

/**
 * @description： 商品订单套餐表
 */
object ProductOrderPackageTable : BaseTable() {

    private const val TABLE_NAME = "productorderpackage"

    init {
        tableName = TABLE_NAME
    }

    /**
     * Maps the row under the cursor by position. Index 0 is the autoincrement id and is skipped,
     * and indexes 1 to 25 follow the createTable column order. It therefore needs the full row
     * that queryPackages selects with *.
     */
    private fun readRow(cursor: Cursor): SdkProductOrderPackage {
        val userId = cursor.getInt(1)
        val productOrderId = cursor.getInt(2)
        val orderNo = cursor.getString(3)
        val productUid = cursor.getLong(4)
        val productName = cursor.getString(5)
        // insertPackage stores decimal columns as text, so each is read as a string and parsed
        // back through NumberUtil2.parseDecimal.
        val productQuantity = NumberUtil2.parseDecimal(cursor.getString(6))
        val eShopSellPrice = NumberUtil2.parseDecimal(cursor.getString(7))
        val productBuyPrice = NumberUtil2.parseDecimal(cursor.getString(8))
        val productSellPrice = NumberUtil2.parseDecimal(cursor.getString(9))
        val productTotalProfit = NumberUtil2.parseDecimal(cursor.getString(10))
        val productTotalAmount = NumberUtil2.parseDecimal(cursor.getString(11))
        val productDiscount = NumberUtil2.parseDecimal(cursor.getString(12))
        val isCustomerDiscount = cursor.getInt(13)
        val customerDiscount = NumberUtil2.parseDecimal(cursor.getString(14))
        val customerPrice = NumberUtil2.parseDecimal(cursor.getString(15))
        // isCustomerPoint is stored as 1 or 0, and any value other than 1 maps to false.
        val isCustomerPoint = cursor.getInt(16) == 1
        val usedPoint = NumberUtil2.parseDecimal(cursor.getString(17))
        val discountTypes = cursor.getString(18)
        val packageUserId = cursor.getInt(19)
        val packageUid = cursor.getLong(20)
        val packageOptionName = cursor.getString(21)
        val state = cursor.getInt(22)
        val refundQuantity = NumberUtil2.parseDecimal(cursor.getString(23))
        val refundState = cursor.getInt(24)
        val comment = cursor.getString(25)

        val productOrderPackage = SdkProductOrderPackage()
        productOrderPackage.userId = userId
        productOrderPackage.productOrderId = productOrderId
        productOrderPackage.orderNo = orderNo
        productOrderPackage.productUid = productUid
        productOrderPackage.productName = productName
        productOrderPackage.productQuantity = productQuantity
        productOrderPackage.eShopSellPrice = eShopSellPrice
        productOrderPackage.productBuyPrice = productBuyPrice
        productOrderPackage.productSellPrice = productSellPrice
        productOrderPackage.productTotalProfit = productTotalProfit
        productOrderPackage.productTotalAmount = productTotalAmount
        productOrderPackage.productDiscount = productDiscount
        productOrderPackage.isCustomerDiscount = isCustomerDiscount
        productOrderPackage.customerDiscount = customerDiscount
        productOrderPackage.customerPrice = customerPrice
        productOrderPackage.isCustomerPoint = isCustomerPoint
        productOrderPackage.usedPoint = usedPoint
        productOrderPackage.discountTypes = discountTypes
        productOrderPackage.packageUserId = packageUserId
        productOrderPackage.packageUid = packageUid
        productOrderPackage.packageOptionName = packageOptionName
        productOrderPackage.state = state
        productOrderPackage.refundQuantity = refundQuantity
        productOrderPackage.refundState = refundState
        productOrderPackage.comment = comment
        return productOrderPackage
    }

    /**
     * The column order below is the positional contract readRow depends on. Appending a column
     * needs readRow and insertPackage extended to match.
     */
    override fun createTable(): Boolean {
        val sb = StringBuilder()
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
        sb.append(" (")
        sb.append("`id` INTEGER PRIMARY KEY AUTOINCREMENT,")
        sb.append("`userId` INT(10) NOT NULL,")
        sb.append("`productOrderId` INT(10) NOT NULL,")
        sb.append("`orderNo` VARCHAR(32) NOT NULL,")
        sb.append("`productUid` BIGINT(19) NOT NULL,")
        sb.append("`productName` VARCHAR(255) DEFAULT NULL,")
        sb.append("`productQuantity` DECIMAL(10,2) DEFAULT NULL,")
        sb.append("`eShopSellPrice` DECIMAL(10,2) DEFAULT NULL,")
        sb.append("`productBuyPrice` DECIMAL(10,2) DEFAULT NULL,")
        sb.append("`productSellPrice` DECIMAL(10,2) DEFAULT NULL,")
        sb.append("`productTotalProfit` DECIMAL(10,2) DEFAULT NULL,")
        sb.append("`productTotalAmount` DECIMAL(10,2) DEFAULT NULL,")
        sb.append("`productDiscount` DECIMAL(10,2) DEFAULT NULL,")
        sb.append("`isCustomerDiscount` INT(1) DEFAULT NULL,")
        sb.append("`customerDiscount` DECIMAL(10,2) DEFAULT NULL,")
        sb.append("`customerPrice` DECIMAL(10,2) DEFAULT NULL,")
        sb.append("`isCustomerPoint` SMALLINT(1) DEFAULT NULL,")
        sb.append("`usedPoint` DECIMAL(10,2) DEFAULT NULL,")
        sb.append("`discountTypes` VARCHAR(5000) DEFAULT NULL,")
        sb.append("`packageUserId` INT(10) DEFAULT NULL,")
        sb.append("`packageUid` BIGINT(19) DEFAULT NULL,")
        sb.append("`packageOptionName` VARCHAR(50) DEFAULT NULL,")
        sb.append("`state` SMALLINT(4) NOT NULL DEFAULT 0,")
        sb.append("`refundQuantity` DECIMAL(10,2) DEFAULT '0.00',")
        // Rows inserted without these values get refundQuantity 0.00 and refundState -2.
        // insertPackage always sets both, so it never relies on these defaults.
        sb.append("`refundState` SMALLINT(4) DEFAULT '-2',")
        sb.append("`comment` VARCHAR(300) DEFAULT NULL")
        sb.append(");")
        db.execSQL(sb.toString())
        return true
    }

    /**
     * 更新退款数量
     */
    fun updateRefundQuantity(productOrderPackage: SdkProductOrderPackage) {
        // The lookup is only an existence check. When no row has this orderNo and packageUid, the
        // method returns without touching the database.
        val orderPackages = queryPackages("orderNo=? AND packageUid=?",
            arrayOf(productOrderPackage.orderNo, productOrderPackage.packageUid.toString()))
        if (orderPackages.size == 0) {
            return
        }

        val contentValues = ContentValues()
        contentValues.put("refundQuantity", NumberUtil2.formatDecimal(productOrderPackage.refundQuantity))
        // Only refundQuantity changes. Every row sharing the orderNo and packageUid gets the same
        // value, which replaces the stored one rather than adding to it.
        db.update(tableName, contentValues, "orderNo=? AND packageUid=?",
            arrayOf(productOrderPackage.orderNo, productOrderPackage.packageUid.toString()))
    }

    /**
     * 计算套餐商品总额
     */
    fun sumPackageFee(webOrderNo: String): BigDecimal {
        var totalPackageFee = BigDecimal.ZERO
        val orderPackages = queryPackages("orderNo=?", arrayOf(webOrderNo))
        if (ListUtil.isNotEmpty(orderPackages)) {
            for (orderPackage in orderPackages) {
                val sellQuantity = orderPackage.productQuantity
                val refundQuantity = orderPackage.refundQuantity
                // Rows whose refund is null or zero keep their stored productTotalAmount unchanged
                // in the sum.
                if (refundQuantity != null && refundQuantity.signum() > 0) {
                    val newSellQuantity = sellQuantity.subtract(refundQuantity)
                    // Only a remaining quantity above zero is re-priced. Refunding as much as or
                    // more than was sold drops the row's amount to zero. Because refundQuantity is
                    // positive here, this branch also ensures sellQuantity is positive before the
                    // division below.
                    if (newSellQuantity.signum() > 0) {
                        // The unit amount is computed to nine decimals with half-up rounding, then
                        // multiplied by the remaining quantity. Example: a total of 20.00 over
                        // quantity 4 with 1 refunded gives 5.000000000 per unit and a new amount
                        // of 15.000000000 for quantity 3.
                        val averageFee = orderPackage.productTotalAmount.divide(sellQuantity, 9, BigDecimal.ROUND_HALF_UP)
                        val newSellFee = newSellQuantity.multiply(averageFee)
                        // These assignments change only the objects just read. Nothing is written
                        // back to the table.
                        orderPackage.productQuantity = newSellQuantity
                        orderPackage.productTotalAmount = newSellFee
                        // Profit is set to the same figure as the new amount, not derived from the
                        // buy price.
                        orderPackage.productTotalProfit = newSellFee
                    } else {
                        orderPackage.productTotalAmount = BigDecimal.ZERO
                    }
                }
                // Each row's amount, adjusted or not, is added at full precision. The total is not
                // rounded to two decimals, and an order with no package rows returns zero.
                totalPackageFee = totalPackageFee.add(orderPackage.productTotalAmount)
            }
        }
        return totalPackageFee
    }

    /**
     * Writes one new row from the given object. userId is always stored as 0 whatever the object
     * holds, and id is left to autoincrement. Decimals are stored as text from
     * NumberUtil2.formatDecimal, which readRow parses back. Nothing here checks for an existing
     * row, so inserting the same package twice leaves two rows.
     */
    fun insertPackage(sdkProductOrderPackage: SdkProductOrderPackage) {
        val cv = ContentValues()
        cv.put("userId", 0)
        cv.put("productOrderId", sdkProductOrderPackage.productOrderId)
        cv.put("orderNo", sdkProductOrderPackage.orderNo)
        cv.put("productUid", sdkProductOrderPackage.productUid)
        cv.put("productName", sdkProductOrderPackage.productName)
        cv.put("productQuantity", NumberUtil2.formatDecimal(sdkProductOrderPackage.productQuantity))
        cv.put("eShopSellPrice", NumberUtil2.formatDecimal(sdkProductOrderPackage.eShopSellPrice))
        cv.put("productBuyPrice", NumberUtil2.formatDecimal(sdkProductOrderPackage.productBuyPrice))
        cv.put("productSellPrice", NumberUtil2.formatDecimal(sdkProductOrderPackage.productSellPrice))
        cv.put("productTotalProfit", NumberUtil2.formatDecimal(sdkProductOrderPackage.productTotalProfit))
        cv.put("productTotalAmount", NumberUtil2.formatDecimal(sdkProductOrderPackage.productTotalAmount))
        cv.put("productDiscount", NumberUtil2.formatDecimal(sdkProductOrderPackage.productDiscount))
        cv.put("isCustomerDiscount", sdkProductOrderPackage.isCustomerDiscount)
        cv.put("customerDiscount", NumberUtil2.formatDecimal(sdkProductOrderPackage.customerDiscount))
        cv.put("customerPrice", NumberUtil2.formatDecimal(sdkProductOrderPackage.customerPrice))
        // The boolean is stored as 1 or 0, and readRow turns only 1 back into true.
        cv.put("isCustomerPoint", if (sdkProductOrderPackage.isCustomerPoint) 1 else 0)
        cv.put("usedPoint", NumberUtil2.formatDecimal(sdkProductOrderPackage.usedPoint))
        cv.put("discountTypes", sdkProductOrderPackage.discountTypes)
        cv.put("packageUserId", sdkProductOrderPackage.packageUserId)
        cv.put("packageUid", sdkProductOrderPackage.packageUid)
        cv.put("packageOptionName", sdkProductOrderPackage.packageOptionName)
        cv.put("state", sdkProductOrderPackage.state)
        cv.put("refundQuantity", NumberUtil2.formatDecimal(sdkProductOrderPackage.refundQuantity))
        cv.put("refundState", sdkProductOrderPackage.refundState)
        cv.put("comment", sdkProductOrderPackage.comment)

        db.insert(tableName, null, cv)
    }

    /**
     * Returns every column of the matching rows, in cursor order, as new objects. The list is
     * empty when nothing matches or the cursor is null, and the cursor is closed inside the let.
     * selectionArgs is non-null, so an unfiltered query needs an empty array.
     */
    fun queryPackages(selection: String?, selectionArgs: Array<String>): java.util.ArrayList<SdkProductOrderPackage> {
        val list = java.util.ArrayList<SdkProductOrderPackage>(16)
        val cursor = db.query(tableName, arrayOf("*"), selection, selectionArgs, null, null, null)
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast()) {
                    list.add(readRow(it))
                    it.moveToNext()
                }
            }
            it.close()
        }
        return list
    }

}
