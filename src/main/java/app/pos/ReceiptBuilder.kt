package app.pos

import app.ticket.calc.SellingData
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkRestaurantTable

/** Builds the hang receipt that prints or records a table's order. */
object ReceiptBuilder {
    /** A receipt of the given products on one table. */
    @JvmStatic
    fun build(table: SdkRestaurantTable, products: List<Product>): HangReceipt {
        val receipt = HangReceipt()
        receipt.uid = NumberUtil2.nextUid()
        receipt.datetime = DateUtil2.nowDateTimeString()
        receipt.sdkRestaurantTables = arrayListOf(table)
        receipt.products = products.toMutableList()
        return receipt
    }

    /** A receipt of the sale: its tables, products, customer, mark number and remark. */
    @JvmStatic
    fun toHangReceipt(sellingData: SellingData): HangReceipt {
        val receipt = HangReceipt()
        receipt.uid = NumberUtil2.nextUid()
        receipt.datetime = DateUtil2.nowDateTimeString()
        receipt.sdkRestaurantTables = sellingData.tables
        receipt.products = sellingData.products
        receipt.sdkCustomer = sellingData.customer
        receipt.markNO = sellingData.markNo
        receipt.remark = sellingData.remark
        return receipt
    }
}
