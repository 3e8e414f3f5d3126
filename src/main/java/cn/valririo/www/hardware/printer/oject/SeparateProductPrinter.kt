/*
 * Builds a product separation receipt. It opens with a centered title, the company name, the
 * cashier and the print time. Next comes the source product with its unit and quantity, then one
 * row per separated item with unit, quantity and a yield percentage. Rows are made by replacing
 * #{...} placeholders with values padded to fixed column widths, and formatRow wraps long product
 * names onto extra lines. toPrintStrings assigns printer and printUtil before the builders run,
 * since all of them read those fields. separatedProduct, separateItems and printTime must be set
 * beforehand.
 */
package cn.valririo.www.hardware.printer.oject

import app.data.SessionState
import app.db.ProductDao2
import logging.Logger
import app.printer.Printer
import app.printer.PrintUtil
import cn.valririo.www.android_phone_pos.valririoWk.R.string as StringRes2
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkSeparateProductItem
import cn.valririo.www.vo.SdkUser

class SeparateProductPrinter : BaseReceipt() {

    lateinit var separatedProduct: Product
    lateinit var separateItems: List<SdkSeparateProductItem>
    lateinit var printTime: String

    // The column widths that line the rows up under the headers below.
    private var productNameLen: Int = 12
    private var unitLen: Int = 4
    private var qtyLen: Int = 6
    private var percentLen: Int = 6

    private fun buildProductHeader(): List<String> = mutableListOf<String>().apply {
        addAll(printUtil.getTitleLines(getResourceString(StringRes2.separate_product)))
        add(printer.lineEnd)
        val productStr: String = "商品名称      单位    数量\n"
        add(productStr)
        val unitSpace: String = StringUtil.padLeft(' ', unitLen, separatedProduct.sdkProduct.baseUnitName, printer)
        // The name placeholder is left in place for formatRow, which fills it after measuring the
        // name's width.
        val productRowStr: String = "#{商品名称}  #{单位}  #{数量}".replace("#{单位}", unitSpace)
                .replace("#{数量}", StringUtil.padLeft(
                        ' ', qtyLen,
                        NumberUtil2.formatDecimal(separatedProduct.qty), printer
                )
                )
        add(formatRow(separatedProduct.sdkProduct.name, productRowStr))
        add(printUtil.getDividerLine())
    }

    private fun buildCashierInfo(): List<String> = mutableListOf<String>().apply {
        addAll(printUtil.centerText(getResourceString(StringRes2.separate_product_receipt)))
        // With no session user, bizInfoStr is null and is passed to centerText as is.
        val user: SdkUser? = SessionState.sdkUser
        val bizInfoStr: String? = user?.company
        addAll(printUtil.centerText(bizInfoStr))
        val cashier = SessionState.cashierData.loginCashier
        val cashierStr: String = cashier.name + "/" + cashier.jobNumber
        add(getResourceString(StringRes2.cashier_str) + cashierStr + printer.lineEnd)
        add(getResourceString(StringRes2.time_str) + ": " + printTime + printer.lineEnd)
        add(printUtil.getDividerLine())
    }

    private fun buildItemRows(): List<String> = mutableListOf<String>().apply {
        addAll(printUtil.getTitleLines(getResourceString(StringRes2.separate_product_detail)))
        add(printer.lineEnd)
        add("商品名称      单位   数量 出肉率\n")
        val sep: String = "/"
        for (item in separateItems) {
            // Items whose sub-product uid is not found produce no row.
            val product: SdkProduct = ProductDao2.getInstance().findByUid(item.subProductUid) ?: continue
            // A yield is shown only when both the item and the source product are weighed;
            // otherwise the column shows a slash. For example, 3.5 separated from a source
            // quantity of 10 gives 350 / 10 = 35.00, rounded half-up at two decimals, then a
            // percent sign.
            val rate: String = if (!(product.isWeighting && separatedProduct.sdkProduct.isWeighting)) {
                sep
            } else {
                NumberUtil2.formatDecimal(item.separateQuantity.multiply(NumberUtil2.ONE_HUNDRED)
                        .divide(
                                separatedProduct.qty, 2, java.math.BigDecimal.ROUND_HALF_UP
                        )) + "%"
            }
            // Each value is left-padded to its column width so that it lines up under the header
            // row.
            val unitSpace: String = StringUtil.padLeft(' ', unitLen, product.baseUnitName, printer)
            val rowStr: String = "#{商品名称}  #{单位} #{数量} #{出肉率}"
                    .replace("#{单位}", unitSpace)
                    .replace("#{数量}", StringUtil.padLeft(' ', qtyLen, NumberUtil2.formatDecimal(item.separateQuantity), printer))
                    .replace("#{出肉率}", StringUtil.padLeft(' ', percentLen, rate, printer))
            add(formatRow(product.name, rowStr))
        }
    }

    private fun formatRow(productName: String?, itemStr: String): String {
        var content: String = ""
        // Names wider than productNameLen are split by wrapLines. The first piece goes into the
        // row, and each later piece gets a line of its own, padded to maxLineLen - 2.
        if (StringUtil.displayWidth(productName, printer) > productNameLen) {
            val lines: MutableList<String> = printUtil.wrapLines(productName, productNameLen)
            for (index in lines.indices) {
                if (index == 0) {
                    var nameStr: String = lines[0]
                    // A first piece narrower than the column gets one extra space before padRight
                    // fills it to the column width.
                    if (StringUtil.displayWidth(nameStr, printer) < productNameLen) {
                        nameStr += " "
                    }
                    val paddedStr: String = StringUtil.padRight(' ', productNameLen, nameStr, printer)
                    content += itemStr.replace("#{商品名称}", paddedStr) + printer.lineEnd
                } else {
                    val line: String = StringUtil.padRight(' ', maxLineLen - 2, lines[index], printer)
                    content += line + printer.lineEnd
                }
            }
        } else {
            // Short names are padded to the column width so the following columns stay aligned.
            val paddedStr: String = StringUtil.padRight(' ', productNameLen, productName, printer)
            content += itemStr.replace("#{商品名称}", paddedStr) + printer.lineEnd
        }
        return content
    }

    override fun toPrintStrings(printer: Printer?): List<String> {
        this.printer = printer
        printUtil = PrintUtil(printer)
        return mutableListOf<String>().apply {
            addAll(buildCashierInfo())
            addAll(buildProductHeader())
            addAll(buildItemRows())
            // Each built line is also written to the info log.
            for (line in this) {
                Logger.info("lucky---->", line)
            }
        }
    }
}
