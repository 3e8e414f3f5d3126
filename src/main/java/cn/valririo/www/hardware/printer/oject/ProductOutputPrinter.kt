/*
 * Builds the lines for a weighing output label: the product name, the latest weight with its unit,
 * today's date and time, the logged-in cashier, and the number of outputs weighed. Each field is
 * wrapped in [% %] markers, and the list ends with a "finish" entry. processOrderProduct and
 * productWeights must be set first.
 */
package cn.valririo.www.hardware.printer.oject

import app.data.SessionState
import app.printer.Printer
import app.printer.PrintUtil
import cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.DateUtil2

import java.math.BigDecimal

/**
 * 商品产出标签打印（称重商品多次产出之后的标签打印）
 */
class ProductOutputPrinter : PrintJobBase() {

    lateinit var processOrderProduct: ProcessOrderProductDTO

    lateinit var productWeights: List<BigDecimal>

    /**
     * Synchronized because the method overwrites the printer and printUtil fields it then reads.
     */
    @Synchronized
    override fun toPrintStrings(printer: Printer): ArrayList<String> {
        this.printer = printer
        this.printUtil = PrintUtil(printer)
        val receiptContent = ArrayList<String>()

        val productName = processOrderProduct.productName
        receiptContent.add(wrapField(productName))
        receiptContent.add(printer.lineEnd)
        // Uses the last weight, so an empty productWeights list throws here. With weights 1.2 and
        // 0.8, the label shows 0.8 and an output count of 2.
        receiptContent.add(wrapField("产出重量：" + NumberUtil2.formatDecimal(productWeights[productWeights.size - 1]) + processOrderProduct.productUnitName))
        receiptContent.add(wrapField("生产日期：" + DateUtil2.todayDate()))
        receiptContent.add(wrapField("生产时间：" + DateUtil2.nowTimeOnly()))
        receiptContent.add(wrapField("称重人：" + SessionState.cashierData.loginCashier.name))
        receiptContent.add(wrapField("产出次数：" + productWeights.size))

        receiptContent.add("finish")
        return receiptContent
    }

    private fun wrapField(printStr: String): String {
        return "[%$printStr%]"
    }
}
