/*
 * Builds the print content for an electronic invoice proof slip as an ordered list of strings that
 * mixes control sequences from the job's printer with text laid out by its print utility.
 * buildInvoiceLines is the public entry. It writes the header, period, number, time, amounts,
 * seller and buyer, a marker line and a QR payload, then appends the lines from
 * buildReceiptDetailLines. Whether twInvoiceBuyer is empty switches the layout and adds tax rows.
 * Whether twInvoiceNo is set chooses between InvoiceTerminal and FallbackInvoiceInfo codes.
 */
@file:JvmName("TicketInvoiceUtil")

package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import logging.Logger
import app.data.SessionState
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkTicketItem
import invoice.InvoiceTerminal
import fallback.FallbackInvoiceInfo
import app.printer.Printer as HiPrinter
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * Returns twInvoiceDatetime unchanged when miRleInvoiceNo is non-empty. Otherwise it drops every
 * "T", parses the rest as yyyyMMddHHmmss and reformats it as yyyy-MM-dd HH:mm:ss. A value that
 * fails to parse yields the current time from DateUtil2 instead of an exception.
 */
private fun formatInvoiceDatetime(ticketExt: TicketExt): String {
    val rawDatetime = ticketExt.twInvoiceDatetime
    return if (!ticketExt.miRleInvoiceNo.isNullOrEmpty()) {
        rawDatetime
    } else {
        val compact = rawDatetime.replace("T", "")
        try {
            val parsed = SimpleDateFormat("yyyyMMddHHmmss").parse(compact)
            val formatted = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(parsed)
            Logger.log("xxx--->formatDatetime===$formatted")
            formatted
        } catch (e: ParseException) {
            e.printStackTrace()
            DateUtil2.nowDateTimeSeconds()
        }
    }
}

/**
 * The QR payload is, in order: invoice number, shifted year, month, day, random number, sale and
 * total amounts as 8-digit hex, eight zeros, seller code, encrypt data and a fixed suffix. It
 * reads the raw twInvoiceDatetime, so the first eight characters must be digits in yyyyMMdd order
 * or substring and parseInt throw.
 */
private fun buildInvoiceQrCode(totalAmount: BigDecimal, ticketExt: TicketExt): String {
    // The number falls back to miRleInvoiceNo when twInvoiceNo is null or empty, the same choice
    // buildInvoiceLines makes.
    val prefix = StringBuilder(ticketExt.twInvoiceNo?.takeIf { it.isNotEmpty() } ?: ticketExt.miRleInvoiceNo)
    val datetime = ticketExt.twInvoiceDatetime
    var saleAmount = BigDecimal.ZERO
    // The sale amount stays zero without a buyer. With a buyer it is the total minus the rounded
    // tax, matching buildReceiptDetailLines: for a total of 100 the tax is about 4.76, rounded
    // half-up to 5, so the sale amount is 95.
    if (!TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
        saleAmount = totalAmount.subtract(
            totalAmount.divide(BigDecimal(1.05), 9, 4).multiply(BigDecimal(0.05)).setScale(0, 4),
        ).stripTrailingZeros()
    }
    // toBigInteger drops any fraction before hex conversion, so a total of 100 becomes "64" and is
    // padded to "00000064". Values needing more than eight hex digits are left longer.
    var hexTotal = totalAmount.toBigInteger().toString(16)
    var hexSale = saleAmount.toBigInteger().toString(16)
    // left-pad both hex amounts to 8 digits
    if (hexTotal.length < 8) {
        repeat(8 - hexTotal.length) {
            hexTotal = "0$hexTotal"
        }
    }
    if (hexSale.length < 8) {
        repeat(8 - hexSale.length) {
            hexSale = "0$hexSale"
        }
    }
    Logger.log("xxx--->saleAmount===${NumberUtil2.formatAmount(saleAmount)},totalAmount===${NumberUtil2.formatAmount(totalAmount)}")
    Logger.log("xxx--->hexSaleAmount===$hexSale,hexTotalAmount===$hexTotal")
    // year is written with an offset of 1911
    val year = Integer.parseInt(datetime.substring(0, 4)) - 1911
    val month = datetime.substring(4, 6)
    val day = datetime.substring(6, 8)
    // The seller code comes from InvoiceTerminal only when twInvoiceNo is non-empty.
    val sellerCode = if (!ticketExt.twInvoiceNo.isNullOrEmpty()) {
        InvoiceTerminal.sellerCode()
    } else {
        FallbackInvoiceInfo.fallbackSellerCode()
    }
    // A null encrypt data contributes nothing to the payload.
    val encryptData = ticketExt.twInvoiceEncryptData ?: ""
    Logger.log("xxx---->$encryptData")
    return prefix.append(year)
        .append(month)
        .append(day)
        .append(ticketExt.twInvoiceRandomNumber)
        .append(hexSale)
        .append(hexTotal)
        .append("00000000")
        .append(sellerCode)
        .append(encryptData)
        .append(":**********").toString()
}

/**
 * Takes the first three characters as the year part and the rest as the closing month, printing
 * the preceding month as the start. "11302" gives 113年01-02月. The "0" is added only for months up
 * to 10, so "11312" gives 113年11-12月.
 */
private fun formatInvoicePeriod(twInvoicePeriod: String): String {
    return StringBuilder()
        .append(twInvoicePeriod.substring(0, 3))
        .append("年")
        .append(twInvoicePeriod.substring(3).toInt().takeIf { it <= 10 }?.let { "0" } ?: "")
        .append(twInvoicePeriod.substring(3).toInt() - 1)
        .append("-")
        .append(twInvoicePeriod.substring(3))
        .append("月")
        .toString()
}

fun buildInvoiceLines(
    printJob: BaseReceipt,
    ticketExt: TicketExt,
    totalAmount: BigDecimal,
    sdkTicketItems: List<SdkTicketItem>,
    payMethods: String,
    type: Int
): ArrayList<String> {
    // Each entry is either a printer control string or text; centerText, wrapText and
    // formatTwoColumns return collections that are appended in order.
    val printUtil = printJob.printUtil
    val printer: HiPrinter = printJob.printer
    val bytesList = ArrayList<String>()
    bytesList += printer.lineEnd
    bytesList += printer.lineEnd
    bytesList += printer.lineEnd
    bytesList += printer.lineEnd
    bytesList += printer.setFontNormal
    SessionState.sdkUser?.let {
        bytesList.addAll(printUtil.centerText(it.company))
    }
    bytesList += printer.lineEnd
    bytesList += printer.emphasisStart
    // Type 3 selects the reprint heading; every other value prints the normal heading.
    if (type == 3) {
        bytesList.addAll(printUtil.centerText("電子發票證明聯補印"))
    } else {
        bytesList.addAll(printUtil.centerText("電子發票證明聯"))
    }
    val period = ticketExt.twInvoicePeriod
    bytesList.addAll(printUtil.centerText(formatInvoicePeriod(period)))
    val invoiceNo = ticketExt.twInvoiceNo?.takeIf { it.isNotEmpty() } ?: ticketExt.miRleInvoiceNo
    // The number needs at least two characters; "AB12345678" prints as "AB-12345678".
    val formatted = invoiceNo.substring(0, 2) + "-" + invoiceNo.substring(2)
    bytesList.addAll(printUtil.centerText(formatted))
    bytesList += printer.setFontDoubleHeight
    val invoiceTime = formatInvoiceDatetime(ticketExt)
    // With a buyer, the time shares a row with the format label. Without one, it stands alone
    // followed by a line end.
    if (!TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
        bytesList.addAll(printUtil.formatTwoColumns(invoiceTime, "格式:25"))
    } else {
        bytesList += invoiceTime
        bytesList += printer.lineEnd
    }
    bytesList.addAll(
        printUtil.formatTwoColumns(
            "隨機碼:${ticketExt.twInvoiceRandomNumber}",
            "總計：${totalAmount.stripTrailingZeros().toPlainString()}",
        ),
    )
    val sellerCode = if (!ticketExt.twInvoiceNo.isNullOrEmpty()) {
        InvoiceTerminal.sellerCode()
    } else {
        FallbackInvoiceInfo.fallbackSellerCode()
    }
    bytesList.addAll(
        printUtil.formatTwoColumns(
            "賣方:$sellerCode",
            if (TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) "" else "買方:${ticketExt.twInvoiceBuyer}",
        ),
    )
    // Between the fixed markers sit the period, invoice number and random number, joined without
    // separators.
    bytesList += "####ABCD" + ticketExt.twInvoicePeriod + invoiceNo + ticketExt.twInvoiceRandomNumber + "DCBA####" + printer.lineEnd
    bytesList += printer.lineEnd
    val qrCode = buildInvoiceQrCode(totalAmount, ticketExt)
    Logger.log("xxx---->twFirstQrCode===$qrCode")
    // The QR payload is wrapped in #TW-QR{...} and followed by a fixed marker.
    bytesList += "#TW-QR{$qrCode}####AAAA**AAAA####"
    // The store, terminal and sequence line is printed only when twInvoiceNo is non-empty.
    if (!ticketExt.twInvoiceNo.isNullOrEmpty()) {
        bytesList.addAll(
            printUtil.wrapText(
                "店${InvoiceTerminal.storeCode()}-機${InvoiceTerminal.terminalCode()}-序${InvoiceTerminal.sequenceNo()}",
            ),
        )
    }
    bytesList.addAll(printUtil.wrapText("發票換開請憑證明聯只正本辦理"))
    bytesList += printer.lineEnd
    bytesList += printer.lineEnd
    bytesList += printer.lineEnd
    // Without a buyer, the font is reset to normal before the detail section; with a buyer, no
    // reset is sent here.
    if (TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
        bytesList += printer.setFontNormal
    }
    bytesList.addAll(
        buildReceiptDetailLines(printJob, ticketExt, totalAmount, sdkTicketItems, payMethods),
    )
    Logger.log("lucky--->twInvoice== $bytesList")
    return bytesList
}

/**
 * Builds the sales detail section. Without a buyer it adds its own company heading and title
 * before the item list and a store footer after it. With a buyer it adds taxable amount and tax
 * rows instead.
 */
private fun buildReceiptDetailLines(
    printJob: BaseReceipt,
    ticketExt: TicketExt,
    totalAmount: BigDecimal,
    sdkTicketItems: List<SdkTicketItem>,
    payMethods: String
): ArrayList<String> {
    val printer = printJob.printer
    val printUtil = printJob.printUtil
    val bytesList = ArrayList<String>()
    if (TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
        bytesList += printer.lineEnd
        SessionState.sdkUser?.let {
            bytesList.addAll(printUtil.wrapText(it.company))
        }
        bytesList += printer.lineEnd
        bytesList += printer.wideStart
        bytesList.addAll(printUtil.wrapText("交易明細"))
        bytesList += printer.printDivider
    }
    bytesList += printUtil.getDividerLine()
    bytesList.addAll(printUtil.wrapText("銷貨明細表"))
    // Each item becomes one row with trailing zeros stripped; quantity 2.00 and amount 150.00 give
    // "x2     150TX" after the name.
    for (item in sdkTicketItems) {
        val row = "${item.name} " +
            "x${item.quantity.stripTrailingZeros().toPlainString()}     " +
            "${item.totalAmount.stripTrailingZeros().toPlainString()}TX"
        bytesList += row
        bytesList += printer.lineEnd
    }
    bytesList += printer.lineEnd
    bytesList += printer.lineEnd
    bytesList.addAll(printUtil.formatTwoColumns("統計金額", "$" + NumberUtil2.formatPrice(totalAmount)))
    if (!TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
        // split the tax-inclusive total into taxable amount and 5% tax
        val taxAmount = totalAmount
            .divide(BigDecimal(1.05), 9, 4)
            .multiply(BigDecimal(0.05))
            .setScale(0, 4)
        // The tax is the total divided by 1.05 at nine decimals, times 0.05, rounded half-up to a
        // whole number, and the sale amount is the remainder; 210 splits into 200 and 10.
        val saleAmount = totalAmount.subtract(taxAmount)
        bytesList.addAll(printUtil.formatTwoColumns("應稅銷售額", "$" + NumberUtil2.formatPrice(saleAmount)))
        bytesList.addAll(printUtil.formatTwoColumns("稅額", "$" + NumberUtil2.formatPrice(taxAmount)))
    }
    bytesList += payMethods
    bytesList += printer.lineEnd
    bytesList += printer.lineEnd
    // This check is for null only, so an empty twInvoiceNo still reads InvoiceTerminal, unlike the
    // isNullOrEmpty checks in buildInvoiceLines.
    val terminalCode = if (ticketExt.twInvoiceNo != null) {
        InvoiceTerminal.terminalCode()
    } else {
        FallbackInvoiceInfo.fallbackTerminalCode()
    }
    bytesList += "機台:$terminalCode"
    bytesList += printer.lineEnd
    bytesList += "交易時間:${formatInvoiceDatetime(ticketExt)}"
    bytesList += printer.lineEnd
    // The sequence line appears for any non-null twInvoiceNo.
    ticketExt.twInvoiceNo?.let {
        bytesList += "交易序號:${InvoiceTerminal.sequenceNo()}"
    }
    bytesList += printer.lineEnd
    if (TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
        // The store code always comes from InvoiceTerminal, while the terminal code follows the
        // null check above. The sequence suffix is added only for a non-null twInvoiceNo.
        val storeInfo = "店${InvoiceTerminal.storeCode()}-機$terminalCode"
        bytesList += ticketExt.twInvoiceNo?.let { "$storeInfo-序${InvoiceTerminal.sequenceNo()}" }
            ?: storeInfo
        bytesList += printer.lineEnd
        bytesList.addAll(printUtil.wrapText("發票換開請憑證明聯只正本辦理"))
        bytesList += printer.lineEnd
    }
    Logger.log("lucky--->twReceipt== $bytesList")
    return bytesList
}
