/*
 * Fills receipt and label print templates by swapping placeholder markers for ticket, product,
 * customer, store, payment and web-order values. Nearly every function takes the template text and
 * returns a new string, so a caller threads one string through a chain of these calls, and
 * replaceTicketInfo itself runs four such helpers in a fixed order. The BaseReceipt extensions
 * rely on the receipt's isAdvancedMode, maxLineLen, printer.lineEnd, printUtil and
 * getResourceString. These settings choose prefixes, wrap long text to the paper width, and decide
 * how removePlaceholder, replacePlaceholder and markCheckPassed treat the surrounding markup.
 * Values are read from the ticket objects, SessionState and SettingsLoader, plus local tables such
 * as CashierDao, PromotionRuleDao and the produce-cipher tables. getPrintDayNo may also write a
 * new row to PrintDayNoTable.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import api2.ApiConfig
import app.ticket.calc.SellingManager
import app.ticket.calc.TableMarkFormatter
import cn.garravan.valririo.checkout.vo.ActivityType
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.garravan.valririo.sync.entity.SyncProductProduceCipher
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.CustomerBalanceUsedLogData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.util.AddressUtil
import cn.valririo.www.util.CalcUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2 as NumUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.PrintDayNo
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.SdkUser
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.vo.web_order.Productorder
import app.data.AppState
import app.data.CurrencySymbols
import app.data.SessionState
import app.data.SettingsLoader
import logging.Logger
import app.db.AreaDao
import app.db.CashierDao
import app.db.DatabaseHelper
import app.db.OrderCache
import app.db.PrintDayNoTable
import app.db.ProductAttributePackageTable
import app.db.ProductCommonAttributeTable
import app.db.ProductProduceCipherGroupTable
import app.db.ProductProduceCipherTable
import app.db.PromotionRuleDao
import app.pay.OnlinePayApi
import app.pay.OrderSourceUtil
import paymethod.PayMethodChecker
import printing.DayNoGenerator
import app.printer.PrintUtil
import cn.valririo.www.android_phone_pos.valririoWk.R
import tagging.TagUtil
import java.math.BigDecimal
import java.util.Collections

/**
 * Adds up the savings from V2 prepaid coupons. replaceTicketTotals and getPayMethodStr call this
 * when the ticket holds no old-style coupons. A null or empty list, or a couponValueMode other
 * than 1 or 2, gives BigDecimal.ZERO.
 */
fun sumCouponV2Savings(usePrepareCouponV2s: List<UsePrepareCouponV2>?): BigDecimal {
    var sum = BigDecimal.ZERO
    if (!usePrepareCouponV2s.isNullOrEmpty()) {
        // couponValueMode picks what each coupon's saving is measured against; both modes subtract
        // the booked amount. For example, with a use amount of 50, a sell price of 45 and a book
        // amount of 30, mode 1 adds 20 and mode 2 adds 15.
        when (SettingsLoader.couponValueMode) {
            1 -> {
                for (usePrepareCouponV2 in usePrepareCouponV2s) {
                    val prepareCoupon: PrepareCouponResponse = usePrepareCouponV2.getPrepareCoupon()
                    val savingsAmount = prepareCoupon.getCouponUseAmount()
                        .subtract(prepareCoupon.getBookAmount())
                    sum = sum.add(savingsAmount)
                }
            }
            2 -> {
                for (usePrepareCouponV2 in usePrepareCouponV2s) {
                    val prepareCoupon: PrepareCouponResponse = usePrepareCouponV2.getPrepareCoupon()
                    val savingsAmount = prepareCoupon.getCouponSellPrice()
                        .subtract(prepareCoupon.getBookAmount())
                    sum = sum.add(savingsAmount)
                }
            }
        }
    }
    return sum
}

/**
 * 根据类型，判断商品金额格式化规则
 *
 * @param product 商品对象，包含商品金额和其他信息
 * @return 格式化后的商品金额字符串
 */
fun BaseReceipt.formatProductAmount(product: Product): String {
    val amount = if (this is PriceLabelPrint || this is ProductLabelReceipt) {
        // 对于ShelfLabelReceipt或ProductLabelReceipt类型，金额按设置取整后再转换为打印字符串
        val roundedAmount = SellingManager.roundPrice(SettingsLoader.roundingMode, product.getAmount())
        NumUtil.dcm2PrintString(roundedAmount)
    } else {
        // 其他类型，直接将金额转换为金额字符串
        NumUtil.dcm2AmountString(product.getAmount())
    }
    return amount
}

/**
 * Substitutes the product's tags in two forms. The inline form is a single string from
 * getTagPrintStr(tags, false). The multi-line form is filled only when its marker is still present
 * after the inline replacement.
 */
private fun BaseReceipt.replaceProductTags(printStr: String?, tags: List<SdkProductAttribute>?): String {
    val inlineTags = SessionState.getTagPrintStr(tags, false).toString()
    var printStr = printStr!!.replace("", inlineTags)
    if (printStr.contains("")) {
        // Builds one tag per line so that each line can be wrapped separately in the font type
        // declared on the marker. If the template gives no font type, the wrapped text can run
        // past the paper width.
        val tagPrintStr = SessionState.getTagPrintStr(tags, true, "\n", false).toString()
        if (tagPrintStr.isNotEmpty()) {
            val fontType = PrintUtil.getFontType(printStr, "")
            // 去掉末尾的空行
            val split = tagPrintStr.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Presizes the buffer at twice (maxLineLen + 1) per tag line. Wrapping can split one
            // tag over several printed lines, and the larger buffer avoids regrowth. For example,
            // 3 tags on 32-column paper reserve 198 chars.
            val sb = StringBuilder((maxLineLen + 1) * split.size * 2)
            var i = 0
            // Joins the wrapped tag lines with "\n" and puts no newline after the last one, so the
            // replacement ends where the marker ended and no blank line is added.
            while (i < split.size) {
                sb.append(printUtil.splitWithFontType(fontType, split[i]))
                if (i != split.size - 1) {
                    sb.append("\n")
                }
                i++
            }
            printStr = printStr.replace(PrintUtil.getTargetStrWithFontType(fontType, ""), sb.toString())
        } else {
            // When the ticket has no tags, both parts of the multi-line tag markup are removed, so
            // no empty tag block is printed.
            printStr = printStr.replace("", "").replace("", "")
        }
    }
    return printStr
}

/**
 * Lists the waiters who opened each table, but only in restaurant table mode and only when the
 * template contains the waiter marker. In every other case the string comes back unchanged.
 */
fun replaceTableWaiterNames(ticket: Ticket, printStr: String): String {
    var printStr = printStr
    if (DeviceUtil.isRestaurantMode() && DeviceUtil.isTableMode() && printStr.contains("")) {
        val sdkRestaurantTables = ticket.getSdkRestaurantTables()
        if (sdkRestaurantTables != null && sdkRestaurantTables.isNotEmpty()) {
            // Sorts the ticket's own table list in place, so the names come out in the tables'
            // natural order. This changes the ticket's list for any later caller as well.
            sdkRestaurantTables.sort()
            val waiterNames: ArrayList<String> = ArrayList()
            for (tb in sdkRestaurantTables) {
                val tableStatus: TableStatus? = tb.getTableStatus()
                if (tableStatus != null) {
                    val waiterUid: Long = tableStatus.getOpenTableCashierUid()
                    // A uid of 0 or below means no cashier is recorded as having opened the table.
                    // Such tables, and cashiers not found in CashierDao, add nothing to the list.
                    if (waiterUid > 0L) {
                        val cashiers: ArrayList<SdkCashier>? = CashierDao.getInstance()
                            .query("uid=?", arrayOf(waiterUid.toString()))
                        if (cashiers != null && !cashiers.isEmpty()) {
                            val waiter = cashiers.get(0)
                            waiterNames.add("${waiter.getName()}(${waiter.getJobNumber()})")
                        }
                    }
                }
            }
            // Each waiter prints as name(jobNumber), joined by commas, for example
            // "A(007),B(012)". If every lookup misses, the marker is replaced by an empty string.
            printStr = printStr.replace("", waiterNames.joinToString(","))
        } else {
            printStr = printStr.replace("", "")
        }
    }
    return printStr
}

/**
 * 执行替换 优惠券使用明细
 */
fun BaseReceipt.replaceCouponUsageDetail(printStr: String?, ticket: Ticket): String? {
    var printStr = printStr

    val discountDetails: List<TicketDiscountDetailDto>? = ticket.getSdkTicket().getDiscountDetails()
    if (discountDetails != null && !discountDetails.isEmpty()) {
        val couponPrintBuffer = StringBuilder(256)
        // The heading is added before any rows. The buffer is therefore never blank when discount
        // details exist, even if no rule passes the useType filter, and in advanced mode
        // markCheckPassed then marks the block as PASSED.
        val suki = "* 本单使用优惠券信息： " + printer.lineEnd
        couponPrintBuffer.append(suki)

        // 处理优惠券使用明细
        for (discountDetail: TicketDiscountDetailDto in discountDetails) {
            // Each discount detail is matched to its promotion rule by uid. Details without a
            // local rule, or whose rule's useType is not 1, are left out of the coupon block.
            val promotionRules = PromotionRuleDao.getInstance()
                .query("uid=?", arrayOf(discountDetail.getPromotionRuleUid().toString()))
            if (!promotionRules.isEmpty()) {
                val useType = promotionRules.get(0).getUseType()
                // 只处理使用类型为1的优惠规则
                if (useType != null && useType == 1) {
                    val activityName = "[" + discountDetail.getActivityName() + "" + discountDetail.getDiscountTimes()
                    // Rounds the discount to two places, half-up, before formatting. For example,
                    // 3.455 becomes 3.46 and 3.454 becomes 3.45.
                    val discountTotalAmount = discountDetail.getDiscountTotalAmount().setScale(2, BigDecimal.ROUND_HALF_UP)
                    val useAmount = "-" + CurrencySymbols.symbol + NumUtil.dcm2AmountString(discountTotalAmount)
                    // formatTwoColumns returns one or more printed rows, with the name on the left
                    // and the amount on the right. A long activity name can take more than one
                    // row, so every row is appended.
                    val rows: ArrayList<String> = printUtil.formatTwoColumns(activityName, useAmount)
                    for (row in rows) {
                        couponPrintBuffer.append(row)
                    }
                }
            }
        }
        val result = couponPrintBuffer.toString()
        // The check marker is rewritten before the placeholder is replaced. In advanced mode the
        // template then records whether this block received content.
        printStr = markCheckPassed(printStr, "#{优惠券使用明细}", result)
        printStr = printStr!!.replace("#{优惠券使用明细}", result)
    } else {
        // With no discount details, removePlaceholder strips the coupon block marker, together
        // with its wrapper in non-advanced mode.
        printStr = removePlaceholder(printStr, "#{优惠券使用明细}")
    }

    return printStr
}

/**
 * Fills one ticket line's placeholders from a Product in a fixed order. Tags first, then remark,
 * guider names, quantity, unit and line amounts, discounts, the item-uid barcode and special
 * price, and the produce cipher text last.
 */
fun BaseReceipt.replaceProductLine(product: Product, printStr: String?): String {
    val sdkProduct = product.getSdkProduct()
    val qty = product.getQty()
    val isWeight = sdkProduct.isWeighting()
    val tags = app.util.TagUtil.toProductAttributeList(product.getTags())
    // Tag placeholders are handled before the remark. The remark value below also includes the
    // tags, so both sets of markers get their text from the same tag list.
    var printStr: String? = replaceProductTags(printStr, tags)
    val productTags = SessionState.getTagPrintStr(tags).toString()
    // When the product has neither remarks nor tags, both remark markers are removed through
    // removePlaceholder. This also removes their wrapper markup outside advanced mode.
    if (TextUtils.isEmpty(product.getRemarks()) && TextUtils.isEmpty(productTags)) {
        printStr = removePlaceholder(printStr, "")
        printStr = removePlaceholder(printStr, "")
    } else {
        // The remark joins the free-text remarks and the tag string with a comma, or uses
        // whichever one is present. For example, remarks "no ice" and tags "large" give "no
        // ice,large".
        val remarkSb = StringBuilder()
        if (!TextUtils.isEmpty(product.getRemarks())) {
            remarkSb.append(product.getRemarks())
        }
        if (!TextUtils.isEmpty(productTags)) {
            if (remarkSb.isNotEmpty()) {
                remarkSb.append(",").append(productTags)
            } else {
                remarkSb.append(productTags)
            }
        }
        val remark = remarkSb.toString()
        printStr = printStr!!.replace("", remark)
        // The wrapped remark form is split to the marker's font type, the same way
        // replaceProductTags wraps tags.
        if (printStr.contains("")) {
            val fontType = PrintUtil.getFontType(printStr, "")
            val splitRemark: String = printUtil.splitWithFontType(fontType, remark)
            printStr = printStr.replace(PrintUtil.getTargetStrWithFontType(fontType, ""), splitRemark)
        }
    }

    printStr = printStr!!.replace("", getGuiderNames(product.getSdkGuiders()))
    printStr = printStr.replace("", NumUtil.dcm2String(product.getQty()))
    // Weighted products print their unit amount through formatProductAmount. On label receipts
    // that rounds with the store's rounding mode, and on other receipts it formats the plain
    // amount.
    printStr = if (isWeight) {
        printStr.replace("", CurrencySymbols.symbol + formatProductAmount(product))
    } else {
        printStr.replace("", CurrencySymbols.symbol + NumUtil.dcm2AmountString(product.getAmount()))
    }
    // The line subtotal is amount × qty. For example, 12.50 × 3 prints 37.50. Weighted items print
    // formatProductAmount instead and are not multiplied, because their amount is used as the line
    // amount.
    val item = NumUtil.dcm2AmountString(NumUtil.multiply(product.getAmount(), qty))
    printStr = printStr.replace("", CurrencySymbols.symbol + (if (isWeight) formatProductAmount(product) else item))
    printStr = printStr.replace("", CurrencySymbols.symbol + NumUtil.dcm2AmountString(product.getDiscountedSellPrice()))
    printStr = printStr.replace("", CurrencySymbols.symbol + NumUtil.dcm2AmountString(product.getDiscountedSellPrice()))
    printStr = printStr.replace("", NumUtil.dcm2RoundingString(product.getPromotionDiscount()))

    printStr = printStr.replace("", NumUtil.dcm2PrintString(product.getOriginalAmount()))

    // 单据商品UID一维码
    printStr = printStr.replace("#{单据商品UID一维码}", "" + product.getTicketItemUid() + "###")
    // The ticket item uid is printed inside barcode markup. The "###" after it marks where the
    // code ends, so a regex can find it even when alignment pads the line with spaces.
    printStr = printStr.replace("", "" + product.getTicketItemUid() + "}")

    // The special price is looked up only when its marker is present. A null special price
    // replaces the marker with an empty string.
    if (printStr.contains("")) {
        val specialPrice = product.getSpecialPrice()
        printStr = if (specialPrice != null) {
            printStr.replace("", CurrencySymbols.symbol + NumUtil.dcm2AmountString(specialPrice))
        } else {
            printStr.replace("", "")
        }
    }

    // The cipher lookup runs last, on the fully substituted string. It queries the database only
    // if the cipher marker is still in the text.
    return printStr.replace("", getProductCipherText(printStr, sdkProduct, tags))
}

/**
 * Fills the stored-value card block from the first entry of the ticket's JSON customer balance
 * log. Only a non-reversed ticket with a non-empty log fills the block; in every other case the
 * whole block is cut out.
 */
fun replaceCustomerBalance(ticket: Ticket, printStr: String): String {
    var printStr = printStr
    var hasReplaced = false // 标记是否进行了替换
    // 正向时才显示
    if (StringUtil.isNotEmpty(ticket.getCustomerBalanceUsedLog()) && ticket.getSdkTicket() != null && ticket.getSdkTicket().getReversed() != 1) {
        val customerBalanceUsedLogData = GsonUtil.getInstance().fromJson(ticket.getCustomerBalanceUsedLog(), CustomerBalanceUsedLogData::class.java)
        if (customerBalanceUsedLogData.getCustomerBalanceUsedLogsBean().isNotEmpty()) {
            val customerBalanceUsedLogDataBean = customerBalanceUsedLogData.getCustomerBalanceUsedLogsBean().get(0)
            if (customerBalanceUsedLogDataBean != null) {
                // The balance before payment is usedMoney + afterUsedMoney. For example, used 30
                // and after 70 give 100 before. If used gift is 5 and after gift is 15, the gift
                // balance before is 20 and the principal before is 80. This payment then spent 25
                // of principal and 5 of gift.
                printStr = printStr.replace("#{支付前卡余额}", customerBalanceUsedLogDataBean.getUsedMoney().add(customerBalanceUsedLogDataBean.getAfterUsedMoney()).toString())
                printStr = printStr.replace("", customerBalanceUsedLogDataBean.getUsedMoney().add(customerBalanceUsedLogDataBean.getAfterUsedMoney()).subtract(customerBalanceUsedLogDataBean.getUsedGiftMoney().add(customerBalanceUsedLogDataBean.getAfterUsedGiftMoney())).toString())
                printStr = printStr.replace("", customerBalanceUsedLogDataBean.getUsedGiftMoney().add(customerBalanceUsedLogDataBean.getAfterUsedGiftMoney()).toString())
                printStr = printStr.replace("#{本次支付卡余额}", customerBalanceUsedLogDataBean.getUsedMoney().toString())
                printStr = printStr.replace("#{本次支付本金}", customerBalanceUsedLogDataBean.getUsedMoney().subtract(customerBalanceUsedLogDataBean.getUsedGiftMoney()).toString())
                printStr = printStr.replace("#{本次支付赠金}", customerBalanceUsedLogDataBean.getUsedGiftMoney().toString())
                printStr = printStr.replace("#{支付后卡余额}", customerBalanceUsedLogDataBean.getAfterUsedMoney().toString())
                printStr = printStr.replace("", customerBalanceUsedLogDataBean.getAfterUsedMoney().subtract(customerBalanceUsedLogDataBean.getAfterUsedGiftMoney()).toString())
                printStr = printStr.replace("", customerBalanceUsedLogDataBean.getAfterUsedGiftMoney().toString())
                // replaceBetweenEnd and the replacement after it keep the block's contents and
                // drop only its start marker and the "#{:end}" line.
                printStr = StringUtil.replaceBetweenEnd(printStr, "", "#{:end}\n", "")
                printStr = printStr.replace("", "")
                hasReplaced = true
            }
        }
    }
    if (!hasReplaced) {
        // When no log entry was applied, replaceBetween removes the whole block, from its start
        // marker through the "#{:end}" line and its newline. The card fields then never print
        // empty.
        printStr = StringUtil.replaceBetween(printStr, "", "#{:end}\n", "")
    }
    return printStr
}

/**
 * 执行去除占位符替换
 */
fun BaseReceipt.removePlaceholder(originalStr: String?, targetStr: String): String? {
    // A null template passes through as null, so callers can chain this function without checking.
    if (originalStr == null) return null

    var printStr: String = originalStr
    // Outside advanced mode the marker is first removed together with its surrounding wrapper
    // text, so no stray label or line is left behind. The bare marker is removed in both modes.
    if (!isAdvancedMode) {
        printStr = printStr.replace(("" + targetStr + "").trimIndent(), "")
    }
    return printStr.replace(targetStr, "")
}

/**
 * Only advanced templates carry check markers. For any other template the string is returned
 * untouched.
 */
fun BaseReceipt.markCheckPassed(originalStr: String?, targetStr: String, replaceStr: String): String? {
    if (originalStr == null) return null

    var printStr: String = originalStr
    if (!isAdvancedMode) {
        return printStr
    }
    // For example, when the target is "#{优惠券使用明细}" and the replacement has non-blank text,
    // "-check<#{优惠券使用明细}>" becomes "-check<PASSED>". A blank replacement turns it into "-check<>".
    val replaceMark = if (replaceStr.isNotBlank()) "-check<PASSED>" else "-check<>"
    printStr = printStr.replace("-check<$targetStr>", replaceMark)
    return printStr
}

/**
 * 执行占位符替换
 */
fun BaseReceipt.replacePlaceholder(originalStr: String?, targetStr: String, replaceStr: String?): String? {
    // Works like removePlaceholder but inserts replaceStr. A null template gives null, while a
    // null replaceStr throws at the !! assertions.
    if (originalStr == null) return null

    var printStr: String = originalStr
    if (!isAdvancedMode) {
        printStr = printStr.replace(("" + targetStr + "").trimIndent(), replaceStr!!)
    }
    return printStr.replace(targetStr, replaceStr!!)
}

/**
 * 执行替换 商品会员价
 */
fun replaceProductCustomerPrice(sdkCustomer: SdkCustomer?, sdkProduct: SdkProduct?, printStr: String): String {
    var printStr = printStr
    // The customer price lookup is skipped unless the template contains its marker.
    if (printStr.contains("")) {
        val customerPrice = SessionState.getCustomerPrice(sdkCustomer, sdkProduct)
        printStr = printStr.replace("", CurrencySymbols.symbol + NumUtil.dcm2AmountString(customerPrice))
    }
    return printStr
}

/**
 * Fills a product or shelf label from an SdkProduct. It covers print time, shelf life, name
 * variants, prices, custom attributes, the unit, barcodes, the brand and the supplier. Null
 * attributes become empty strings.
 */
fun BaseReceipt.replaceProductInfo(sdkProduct: SdkProduct, printStr: String): String {
    var printStr = printStr
    val now = DateUtil2.getDateTimeStr()
    printStr = printStr.replace("", now)
    // A shelf life of zero or less clears both shelf-life markers, so no days count and no expiry
    // date print.
    if (sdkProduct.getShelfLife() > 0) {
        printStr = printStr.replace("", sdkProduct.getShelfLife().toString())
        printStr = printStr.replace("", getShelfLifeDate(sdkProduct.getShelfLife())!!)
    } else {
        printStr = printStr.replace("", "")
        printStr = printStr.replace("", "")
    }
    val today = DateUtil2.todayDate()
    printStr = printStr.replace("", today)
    // Every name marker gets the same name, formatted by TextUtil.formatName, or an empty string
    // if the product has no name.
    val productName: String = if (sdkProduct.getName() == null) {
        ""
    } else {
        TextUtil.formatName(sdkProduct.getName())!!
    }
    printStr = printStr.replace("", productName)
    printStr = printStr.replace("", productName)
    printStr = printStr.replace("", productName)
    printStr = printStr.replace("", CurrencySymbols.symbol + NumUtil.dcm2AmountString(sdkProduct.getSellPrice()))
    printStr = printStr.replace("", CurrencySymbols.symbol + NumUtil.dcm2AmountString(sdkProduct.getSellPrice()))
    printStr = printStr.replace("", CurrencySymbols.symbol + NumUtil.dcm2AmountString(sdkProduct.getSellPrice2()))

    // 会员价
    val customerPriceStr = CurrencySymbols.symbol + NumUtil.dcm2AmountString(sdkProduct.getCustomerPrice())
    // Both member-price markers print the product's own customer price.
    // replaceProductCustomerPrice gives a price chosen for a specific customer instead.
    printStr = printStr.replace("#{会员价（多级）}", customerPriceStr)
    printStr = printStr.replace("", customerPriceStr)
    printStr = printStr.replace("", if (sdkProduct.getAttribute4() == null) "" else sdkProduct.getAttribute4())
    printStr = printStr.replace("", if (sdkProduct.getAttribute6() == null) "" else sdkProduct.getAttribute6())
    printStr = printStr.replace("", if (sdkProduct.getAttribute6() == null) "" else sdkProduct.getAttribute6())
    printStr = printStr.replace("", getProductUnitName(sdkProduct))
    // The barcode is printed plain, then again inside barcode markup ending in "###". The marker
    // lets a regex find the code past any padding that alignment adds.
    val barcode: String = sdkProduct.getBarcode()
    printStr = printStr.replace("", barcode)
    // 条形码打印排列后，后面出现空格，故把字符转义，使用正则查找
    printStr = printStr.replace("", "" + sdkProduct.getBarcode() + "###")
    printStr = printStr.replace("", if (sdkProduct.getAttribute1() == null) "" else sdkProduct.getAttribute1())
    printStr = printStr.replace("", if (sdkProduct.getAttribute2() == null) "" else sdkProduct.getAttribute2())
    printStr = printStr.replace("", if (sdkProduct.getAttribute3() == null) "" else sdkProduct.getAttribute3())
    printStr = printStr.replace("", if (sdkProduct.getAttribute4() == null) "" else sdkProduct.getAttribute4())
    printStr = printStr.replace("", if (sdkProduct.getAttribute5() == null) "" else sdkProduct.getAttribute5())
    printStr = printStr.replace("", if (sdkProduct.getAttribute5() == null) "" else sdkProduct.getAttribute5())

    val attribute1: String? = sdkProduct.getAttribute1()
    val attribute2: String? = sdkProduct.getAttribute2()
    val attribute1Str = if (attribute1 != null && !attribute1.equals("", ignoreCase = true) && !attribute1.equals("", ignoreCase = true)) attribute1 else ""
    val attribute2Str = if (attribute2 == null || attribute2.equals("", ignoreCase = true) || attribute2.equals("", ignoreCase = true)) "" else attribute2
    printStr = printStr.replace("", attribute1Str)
    printStr = printStr.replace("", attribute2Str)
    printStr = printStr.replace("", if (sdkProduct.getPinyin() == null) "" else sdkProduct.getPinyin())
    printStr = printStr.replace("", if (sdkProduct.getProductionDate() == null) "" else sdkProduct.getProductionDate())
    printStr = printStr.replace("", if (sdkProduct.getDescription() == null) "" else sdkProduct.getDescription())
    val barcode1: String = sdkProduct.getBarcode()
    printStr = printStr.replace("", barcode1)
    printStr = printStr.replace("", "" + sdkProduct.getBarcode() + "###")
    printStr = printStr.replace("", "" + sdkProduct.getBarcode() + "###")
    printStr = printStr.replace("", if (sdkProduct.getAttribute4() == null) "" else sdkProduct.getAttribute4())
    printStr = printStr.replace("", if (sdkProduct.getAttribute5() == null) "" else sdkProduct.getAttribute5())

    // 品牌
    if (printStr.contains("")) {
        // A missing or zero brandUid falls back to the first common attribute row for this product
        // that has a brand. The lookup runs only when the brand marker is present.
        var brandUid: Long? = sdkProduct.getBrandUid()
        if (brandUid == null || brandUid == 0L) {
            val productCommonAttributes: MutableList<SyncProductCommonAttribute>? = ProductCommonAttributeTable.getInstance()
                .queryAttributes("productUid=? AND brandUid IS NOT NULL", arrayOf(sdkProduct.getUid().toString()))
            if (ListUtil.isNotEmpty(productCommonAttributes)) {
                brandUid = productCommonAttributes!!.get(0).getBrandUid()
            }
        }
        var brandName = ""
        if (brandUid != null && brandUid != 0L) {
            // Brand names come from a linear scan of the cached brand list. An unknown uid prints
            // an empty name.
            for (productBrand: SdkProductBrand in cache.CategoryCountCache.productBrands) {
                if (productBrand.getUid() == brandUid) {
                    brandName = productBrand.getName()
                    break
                }
            }
        }
        printStr = printStr.replace("", brandName)
    }
    // 商品供应商
    val supplierName: String = if (sdkProduct.getSdkSupplier() != null && sdkProduct.getSdkSupplier().getName() != null) sdkProduct.getSdkSupplier().getName() else ""
    return printStr.replace("", supplierName)
}

/**
 * Appends the cipher of every group referenced by the given cipher rows, each followed by a comma.
 * The caller removes the final comma. An empty row list adds nothing.
 */
private fun appendProductCiphers(cipherSb: StringBuilder, productProduceCiphers: List<SyncProductProduceCipher>) {
    val cg = StringBuilder(64)
    for (productProduceCipher in productProduceCiphers) {
        // Group uids are quoted and joined into an SQL IN list. For example, groups 5 and 9 give
        // '5','9' after the trailing comma is removed.
        cg.append("'").append(productProduceCipher.getCipherGroupUid()).append("',")
    }
    if (cg.isNotEmpty()) {
        cg.deleteCharAt(cg.length - 1)
        val tgs = ProductProduceCipherGroupTable.instance.queryGroups("groupUid IN($cg)", null)
        if (!tgs.isEmpty()) {
            for (tg in tgs) {
                cipherSb.append(tg.getCipher()).append(',')
            }
        }
    }
}

/**
 * 替换整单汇总数据
 */
fun BaseReceipt.replaceTicketTotals(
    ticket: Ticket, ticketItemCnt: BigDecimal?,
    originalAmount: BigDecimal, allNum: BigDecimal?,
    printStr: String,
): String {
    var printStr = printStr
    val sdkTicket = ticket.getSdkTicket()
    // When isMeiTuanOrder holds, every money marker in this function is replaced with an empty
    // string. Item counts are still filled in.
    val isMeiTuanOrder = ticket.getOrderSource() != null && ticket.getOrderSource().contains("")
    val taxFee = sdkTicket.getTaxFee()
    val serviceFee = sdkTicket.getServiceFee()
    val surchargeAmount = ticket.getSurchargeAmount()
    val tippingAmount = sdkTicket.getGratuity()
    val packageFee = sdkTicket.getPackageFee()

    printStr = printStr.replace("", if (isMeiTuanOrder) "" else NumUtil.dcm2AmountString(taxFee))
    printStr = printStr.replace("", if (isMeiTuanOrder) "" else NumUtil.dcm2AmountString(serviceFee))
    printStr = printStr.replace("", if (isMeiTuanOrder) "" else NumUtil.dcm2PrintString(surchargeAmount))
    printStr = printStr.replace("", if (isMeiTuanOrder) "" else NumUtil.dcm2PrintString(tippingAmount))
    printStr = printStr.replace("", if (isMeiTuanOrder) "" else NumUtil.dcm2PrintString(packageFee))
    // The amount without fees is the ticket total minus any non-zero tax and service fee. For
    // example, 110 − 8 − 2 = 100.
    var totalAmountWithoutTaxFee = ticket.getSdkTicket().getTotalAmount()
    if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
        totalAmountWithoutTaxFee = totalAmountWithoutTaxFee.subtract(taxFee)
    }
    if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
        totalAmountWithoutTaxFee = totalAmountWithoutTaxFee.subtract(serviceFee)
    }
    printStr = printStr.replace("", if (isMeiTuanOrder) "" else NumUtil.dcm2AmountString(totalAmountWithoutTaxFee))

    // paidAmount adds up every recorded ticket payment. It stays zero when the ticket has none.
    var paidAmount = BigDecimal.ZERO
    val ticketPayments = ticket.getSdkTicketpayments()
    if (ListUtil.isNotEmpty(ticketPayments)) {
        paidAmount = BigDecimal.ZERO
        for (sdkTicketPayment in ticketPayments) {
            paidAmount = paidAmount.add(sdkTicketPayment.getAmount())
        }
    }
    // 优惠信息,分老版本和新版本的
    var couponSave = BigDecimal.ZERO
    // Old-style prepaid coupons take priority. V2 coupons are summed only when the ticket carries
    // no old-style coupons.
    if (ListUtil.isNotEmpty(ticket.getUsePrepareCoupons())) {
        couponSave = sumCouponOriginalSavings(ticket.getUsePrepareCoupons())
    } else {
        couponSave = sumCouponV2Savings(ticket.getUsePrepareCouponV2s())
    }
    val originalAmountStr = NumUtil.dcm2AmountString(originalAmount)
    val allCnt = NumUtil.dcm2String(allNum)
    // The payable amount is the ticket total plus coupon savings. Outside restaurant mode, a paid
    // sum smaller than that is added on as well.
    var discountAmount = sdkTicket.getTotalAmount().add(couponSave)
    if (!DeviceUtil.isRestaurantMode() && paidAmount.compareTo(discountAmount) < 0) {
        discountAmount = discountAmount.add(paidAmount)
    }
    val discountAmountStr = NumUtil.dcm2AmountString(discountAmount)
    val takeMoney: BigDecimal? = ticket.getTakeMoney()
    val takeMoneyStr = NumUtil.dcm2AmountString(if (takeMoney != null) takeMoney.add(couponSave) else takeMoney)
    val changeMoneyStr = NumUtil.dcm2AmountString(ticket.getChangeMoney())
    val changeSaveStr = NumUtil.dcm2PrintString(ticket.getChangeSave())
    val totalOriginalMoneyWithTaxStr = NumUtil.dcm2AmountString(ticket.getSdkTicket().getTotalOriginalMoneyWithTax())
    val webOrderNo: String? = sdkTicket.getWebOrderNo()
    // For a web order found in OrderCache, the amount due prints the order's own total instead of
    // the computed discount amount.
    var shouldReceiveMoney: BigDecimal = discountAmount
    if (StringUtil.isNotEmpty(webOrderNo)) {
        val productOrderAndItems: ProductOrderAndItems? = OrderCache.getInstance().findByOrderNo(webOrderNo)
        if (productOrderAndItems != null) {
            shouldReceiveMoney = productOrderAndItems.getTotalAmount()
        }
    }

    printStr = printStr.replace("", if (isMeiTuanOrder) "" else originalAmountStr)
    printStr = printStr.replace("", if (isMeiTuanOrder) "" else originalAmountStr)
    printStr = printStr.replace("", allCnt)
    printStr = printStr.replace("", if (isMeiTuanOrder) "" else NumUtil.dcm2AmountString(shouldReceiveMoney))
    printStr = printStr.replace("", if (isMeiTuanOrder) "" else discountAmountStr)
    printStr = printStr.replace("", if (isMeiTuanOrder) "" else takeMoneyStr)
    printStr = printStr.replace("", if (isMeiTuanOrder) "" else changeMoneyStr)
    printStr = printStr.replace("", if (isMeiTuanOrder) "" else changeSaveStr)
    // With earlier payments, the remainder is discountAmount − paidAmount; for example, 100 − 30 =
    // 70. With no payments, the paid marker prints 0 and the remainder is the full discountAmount.
    if (paidAmount.signum() > 0) {
        val finalAmount = discountAmount.subtract(paidAmount)
        printStr = printStr.replace("", if (isMeiTuanOrder) "" else NumUtil.dcm2AmountString(paidAmount))
        printStr = printStr.replace("", if (isMeiTuanOrder) "" else NumUtil.dcm2AmountString(finalAmount))
        printStr = printStr.replace("", if (isMeiTuanOrder) "" else NumUtil.dcm2AmountString(paidAmount))
        printStr = printStr.replace("", if (isMeiTuanOrder) "" else NumUtil.dcm2AmountString(finalAmount))
    } else {
        printStr = printStr.replace("", if (isMeiTuanOrder) "" else NumUtil.dcm2AmountString(BigDecimal.ZERO))
        printStr = printStr.replace("", if (isMeiTuanOrder) "" else discountAmountStr)
        printStr = printStr.replace("", if (isMeiTuanOrder) "" else NumUtil.dcm2AmountString(BigDecimal.ZERO))
        printStr = printStr.replace("", if (isMeiTuanOrder) "" else discountAmountStr)
    }
    printStr = printStr.replace("", getResourceString(R.string.buy_count_cnt, NumUtil.dcm2String(ticketItemCnt)))
    printStr = printStr.replace("", if (isMeiTuanOrder) "" else totalOriginalMoneyWithTaxStr)
    val discountStr = NumUtil.dcm2String(CalcUtil.toDiscountPercent(sdkTicket.getDiscount())) + "%"
    printStr = printStr.replace("", if (isMeiTuanOrder) "" else discountStr)
    // The saving is computed only when its marker is present. With cash rounding rules set, the
    // amount is rounded by the cash rule, in one of two ways depending on whether a cash payment
    // exists. Without such rules it uses the discount rounding.
    if (printStr.contains("")) {
        val roundedDiscountAmount: BigDecimal = if (ListUtil.isNotEmpty(SettingsLoader.cashRoundingRules)) {
            if (TextUtil.hasCashPayment(ticketPayments)) {
                NumUtil.roundCash(discountAmount)
            } else {
                NumUtil.roundByCashRule(discountAmount)
            }
        } else {
            NumUtil.roundDiscountAmount(discountAmount)
        }
        // saving = original − rounded payable. Fees that are already part of the payable amount
        // are added back. For example, original 120, payable 100 and service fee 5 give 25.
        var saveAmount = originalAmount.subtract(roundedDiscountAmount)
        if (!SettingsLoader.taxIncluded && taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
            saveAmount = saveAmount.add(taxFee)
        }
        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
            saveAmount = saveAmount.add(serviceFee)
        }
        if (tippingAmount != null && tippingAmount.compareTo(BigDecimal.ZERO) != 0) {
            saveAmount = saveAmount.add(tippingAmount)
        }
        // A surcharge counts toward the saving only when the first payment uses code -205 or a
        // surcharge pay method.
        if (ListUtil.isNotEmpty(ticket.getSdkTicketpayments())) {
            val payMethodCode = ticket.getSdkTicketpayments().get(0).getPayMethodCode()
            if ((payMethodCode == -205 || PayMethodChecker.isSurchargePayMethod(payMethodCode)) && surchargeAmount != null) {
                saveAmount = saveAmount.add(surchargeAmount)
            }
        }
        var saveAmountStr = NumUtil.dcm2AmountString(saveAmount)
        val webOriginalOrderSource = ticket.getWebOriginalOrderSource()
        // For a web order whose original source OrderSourceUtil accepts, the saving prints as an
        // empty string.
        if (!TextUtils.isEmpty(webOriginalOrderSource) && OrderSourceUtil.isValidSource(webOriginalOrderSource)) {
            saveAmountStr = ""
        }
        printStr = printStr.replace("", if (isMeiTuanOrder) "" else saveAmountStr)
        printStr = printStr.replace("", if (isMeiTuanOrder) "" else saveAmountStr)
    }
    // Lists each payment that has a positive coupon fee as its name, " -" and the fee. The last
    // character is dropped at the end, and no entries leave the marker empty.
    if (printStr.contains("")) {
        val sb = StringBuilder(32)
        val payments = ticket.getSdkTicketpayments()
        if (payments != null) {
            for (payment in payments) {
                val couponFee = payment.getCouponFee()
                if (couponFee != null && couponFee.compareTo(BigDecimal.ZERO) > 0) {
                    sb.append(getPayMethodName(payment))
                    sb.append(" -")
                    sb.append(NumUtil.dcm2AmountString(couponFee))
                    sb.append("")
                }
            }
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
            printStr = printStr.replace("", if (isMeiTuanOrder) "" else sb.toString())
        } else {
            printStr = printStr.replace("", "")
        }
    }
    // CalcUtil.isRoundingNegated decides whether the rounding prints with its stored sign or
    // negated. For example, a stored 0.30 prints as -0.3 in negated form. A null rounding prints
    // "0".
    val rounding = sdkTicket.getRounding()
    return if (rounding != null) {
        if (CalcUtil.isRoundingNegated()) {
            printStr.replace("", if (isMeiTuanOrder) "" else NumUtil.dcm2PrintString(rounding.negate()))
        } else {
            printStr.replace("", if (isMeiTuanOrder) "" else NumUtil.dcm2PrintString(rounding))
        }
    } else {
        printStr.replace("", if (isMeiTuanOrder) "" else "0")
    }
}

/**
 * Fills ticket-level header fields: delivery type, numbers, pay methods, cashier, times, people
 * count and elapsed minutes. It ends by running the order-source, extra-marker, card-balance and
 * waiter helpers.
 */
fun BaseReceipt.replaceTicketInfo(ticket: Ticket, danHao: String?, printStr: String): String {
    var printStr = printStr
    val sdkTicket = ticket.getSdkTicket()
    val isMeiTuanOrder = ticket.getOrderSource() != null && ticket.getOrderSource().contains("")
    val pickupType = ticket.getPickupType()
    // A positive pickupType takes a fixed label for 1, 2 or any other value. Zero or less uses the
    // ticket's delivery type name, or an empty string.
    val deliveryTypeName: String = if (pickupType > 0) {
        when (pickupType) {
            1 -> ""
            2 -> ""
            else -> ""
        }
    } else {
        val sdkTicketDeliveryType = sdkTicket.getSdkTicketDeliveryType()
        if (sdkTicketDeliveryType != null) sdkTicketDeliveryType.getName() else ""
    }
    var markNO: String? = ticket.getMarkNO()
    printStr = printStr.replace("", deliveryTypeName)
    printStr = printStr.replace("", danHao ?: "")
    var sn: String? = ticket.getSdkTicket().getSn()
    printStr = printStr.replace("", sn ?: "")
    // The first mark-number marker gets the raw markNO. markNO is then replaced by daySeq when
    // present, so the second marker can print a different value.
    printStr = printStr.replace("", markNO ?: "")
    val daySeq = ticket.getDaySeq()
    if (daySeq != null) {
        markNO = daySeq
    }
    printStr = printStr.replace("", markNO ?: "")
    val webOrderNo = ticket.getSdkTicket().getWebOrderNo()
    if (!TextUtils.isEmpty(webOrderNo)) {
        sn = webOrderNo
    }
    // The first serial marker has already received sn. Here sn is swapped for the web order number
    // when one exists, so this marker shows the web number.
    printStr = printStr.replace("", sn ?: "")
    // The pay-method string is built at most twice: once with real amounts, and once for the
    // coupon-sell-price marker with coupon selling prices.
    if (printStr.contains("") || printStr.contains("")) {
        val payMethodStr = getPayMethodStr(ticket, false)
        printStr = printStr.replace("", if (isMeiTuanOrder) "" else payMethodStr)
        printStr = printStr.replace("", if (isMeiTuanOrder) "" else payMethodStr)
    }
    if (printStr.contains("#{支付方式券售价}")) {
        val payMethodStr = getPayMethodStr(ticket, true)
        printStr = printStr.replace("#{支付方式券售价}", if (isMeiTuanOrder) "" else payMethodStr)
    }
    val sdkCashier = sdkTicket.getSdkCashier()
    val cashierName: String = if (sdkCashier == null) "" else sdkCashier.getName()
    printStr = printStr.replace("", cashierName)
    val cashierName1: String = if (sdkCashier == null) "" else sdkCashier.getName()
    printStr = printStr.replace("", cashierName1)
    val jobNumber: String = if (sdkCashier == null) "" else sdkCashier.getJobNumber()
    printStr = printStr.replace("", jobNumber)
    printStr = printStr.replace("#{下单人员姓名}", if (ticket.getOrderOperationName() == null) "" else ticket.getOrderOperationName())
    // For a cached web order, the order's own datetime (without milliseconds) replaces the ticket
    // datetime in the datetime and in-store markers.
    var datetime: String? = sdkTicket.getDatetime()
    if (!TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
        val productorder: ProductOrderAndItems? = OrderCache.getInstance().findByOrderNo(sdkTicket.getWebOrderNo())
        if (productorder != null) {
            datetime = DateUtil2.formatWithoutMillis(productorder.getDatetime())
        }
    }
    // For hang receipts the in-store time is the recorded in-store time, else the hang datetime,
    // else the ticket datetime. Other tickets use the datetime.
    val inStoreTime: String? = if (ticket.getIsHangReceipt() == 1) {
        val storeTime = ticket.getInStoreTime()
        if (StringUtil.isNotEmpty(storeTime)) {
            storeTime
        } else if (!StringUtil.isNotEmpty(ticket.getHangDatetime())) {
            datetime
        } else {
            ticket.getHangDatetime()
        }
    } else {
        datetime
    }
    // Both values must be non-null here. A ticket with no datetime throws at these assertions.
    printStr = printStr.replace("", inStoreTime!!)
    printStr = printStr.replace("", datetime!!)
    val ticketDatetime: String = sdkTicket.getDatetime()
    printStr = printStr.replace("", ticketDatetime)
    val ticketDatetime1: String = sdkTicket.getDatetime()
    printStr = printStr.replace("", ticketDatetime1)
    printStr = printStr.replace("", DateUtil2.getDateTimeStr())
    printStr = printStr.replace("", if (ticket.getReservationTime() == null) "" else ticket.getReservationTime())
    printStr = printStr.replace("", if (ticket.getInStoreTime() == null) "" else ticket.getInStoreTime())
    val peopleNum: Int? = sdkTicket.getPeopleNum()
    if (peopleNum != null && peopleNum > 0) {
        printStr = printStr.replace("", "" + peopleNum)
        printStr = printStr.replace("", "" + peopleNum)
    } else {
        val nullStr = R.string.null_str
        printStr = printStr.replace("", getResourceString(nullStr))
        printStr = printStr.replace("", getResourceString(nullStr))
    }
    // Elapsed time is the whole minutes since the ticket datetime, followed by the localized
    // minute word.
    printStr = printStr.replace("", "${DateUtil2.minutesSinceDateTime(sdkTicket.getDatetime())}${getResourceString(R.string.minute)}")
    // The helpers run innermost first: order source, extra marker cleanup, customer card balance,
    // then table waiters.
    printStr = replaceTableWaiterNames(ticket, replaceCustomerBalance(ticket, clearExtraPlaceholders(replaceOrderSourceInfo(ticket, printStr))))
    val dishDelReason: String = if (ticket.getDishDelReason() != null) ticket.getDishDelReason() else ""
    return printStr.replace("", dishDelReason)
}

/**
 * Fills the day sequence, reservation time and order source markers. When the ticket's source
 * matches the check below, two further markers are also removed.
 */
fun replaceOrderSourceInfo(ticket: Ticket, printStr: String): String {
    var printStr = printStr
    printStr = printStr.replace("", if (ticket.getDaySeq() == null) "" else ticket.getDaySeq())
    printStr = printStr.replace("", if (ticket.getReservationTime() == null) "" else ticket.getReservationTime())
    printStr = printStr.replace("", if (ticket.getOrderSource() != null) ticket.getOrderSource() else "")
    printStr = printStr.replace("", if (ticket.getOrderSource() == null) "" else "" + ticket.getOrderSource() + "")
    val isMeiTuanOrder = ticket.getOrderSource() != null && ticket.getOrderSource().contains("")
    return if (isMeiTuanOrder) printStr.replace("", "").replace("", "") else printStr
}

/**
 * Fills the store address and wraps it to the paper width. Any text in front of the marker on the
 * same line goes into the wrapping, so continued lines start at the left margin.
 */
fun BaseReceipt.replaceStoreAddressWrapped(printStr: String): String {
    var printStr = printStr
    val index = printStr.indexOf("")
    if (index > -1) {
        val address = SessionState.sdkUser.getAddress()
        if (address != null) {
            var userAddress = address.replace("\n", " ").trim { it <= ' ' }
            // lineStart is the index just after the previous newline. If it equals the marker
            // index, the marker starts its line and there is no header.
            val lineStart = printStr.lastIndexOf("\n", index) + 1
            // 占位符所在行前面的内容
            val header: String? = if (lineStart != index) printStr.substring(lineStart, index) else null
            if (userAddress != "") {
                val addr = StringBuilder(maxLineLen * 2)
                if (header != null) {
                    userAddress = header + userAddress
                }
                val rightAddress = AddressUtil.formatAddress(userAddress)
                // Unless addressNoSplit or addressSingleLine is set, the address is wrapped with
                // printUtil.wrapText. Each line's printer line end becomes "\n", and the last
                // line's is dropped so the template's own newline ends it.
                if (!AppState.addressNoSplit && !AppState.addressSingleLine) {
                    val stringList = printUtil.wrapText(rightAddress)
                    for (i in 0 until stringList.size) {
                        val string = stringList[i]
                        val line = if (i == stringList.size - 1) {
                            string.replace(printer.lineEnd, "")
                        } else {
                            string.replace(printer.lineEnd, "\n")
                        }
                        addr.append(line)
                    }
                    val target = if (header != null) header + "" else ""
                    printStr = printStr.replace(target, addr.toString())
                    return printStr
                }
                // Either flag prints the formatted address whole, in place of the header and
                // marker.
                val target = if (header == null) "" else header + ""
                printStr = printStr.replace(target, rightAddress)
                return printStr
            }
            // A blank address, or a null one below, prints the null_str resource so the field is
            // not left empty.
            printStr = printStr.replace("", getResourceString(R.string.null_str))
            return printStr
        }
        printStr = printStr.replace("", getResourceString(R.string.null_str))
    }
    return printStr
}

/**
 * Replaces the address marker with the raw store address, with no wrapping or formatting. A null
 * address prints null_str.
 */
fun BaseReceipt.replaceStoreAddress(printStr: String): String {
    var printStr = printStr
    if (printStr.indexOf("") > -1) {
        val address = SessionState.sdkUser.getAddress()
        if (address != null) {
            printStr = printStr.replace("", address)
        } else {
            printStr = printStr.replace("", getResourceString(R.string.null_str))
        }
    }
    return printStr
}

/**
 * Stock flow type 1 prints the normal_billing text and type 2 the picking_billing text. Any other
 * value prints an empty string.
 */
fun replaceStockFlowInfo(ticket: Ticket, printStr: String): String {
    val warehouseUserName: String = if (ticket.getWarehouseUserName() == null) "" else ticket.getWarehouseUserName()
    val replaced = printStr.replace("", warehouseUserName)
    var stockFlowTypeName = ""
    if (1 == ticket.getStockFlowType()) {
        stockFlowTypeName = ManagerApp.getInstance().getString(R.string.normal_billing)
    } else if (2 == ticket.getStockFlowType()) {
        stockFlowTypeName = ManagerApp.getInstance().getString(R.string.picking_billing)
    }
    return replaced.replace("", stockFlowTypeName)
}

/**
 * Removes four leftover markers that the ticket being printed has no values for.
 */
fun clearExtraPlaceholders(printStr: String): String {
    return printStr.replace("", "").replace("", "").replace("", "").replace("", "")
}

/**
 * Fills one web-order item line the same way replaceProductLine fills a ticket line. It uses the
 * item's comment, its attribute tags, the quantity and the per-unit total amount.
 */
fun BaseReceipt.replaceWebOrderItem(sdkSocketOrderItem: Item, printStr: String?): String {
    val productTotalAmount = sdkSocketOrderItem.getProductTotalAmount()
    val totalAmountStr = NumUtil.dcm2AmountString(productTotalAmount)
    val realQty = sdkSocketOrderItem.getProductQuantity()
    val tags = TagUtil.toTagList(sdkSocketOrderItem.getAttributes())
    val tagReplaced = replaceProductTags(printStr, tags)
    val inlineTagStr = SessionState.getTagPrintStr(tags, false).toString()
    val empty = TextUtils.isEmpty(sdkSocketOrderItem.getComment())
    // The first remark form puts the comment and the inline tags together. It is removed only when
    // both are empty.
    var str: String? = if (empty && TextUtils.isEmpty(inlineTagStr)) {
        removePlaceholder(tagReplaced, "")
    } else {
        val comment = sdkSocketOrderItem.getComment()
        tagReplaced.replace("", StringBuilder().append(if (TextUtils.isEmpty(comment)) "" else comment + "").append(inlineTagStr).toString())
    }
    val tagStr = SessionState.getTagPrintStr(tags).toString()
    if (TextUtils.isEmpty(sdkSocketOrderItem.getComment()) && TextUtils.isEmpty(tagStr)) {
        str = removePlaceholder(str, "")
    } else {
        // The second remark form strips newlines from the comment before adding the tag string, so
        // it prints on one logical line.
        var remarks = sdkSocketOrderItem.getComment()
        if (!TextUtils.isEmpty(remarks)) {
            remarks = remarks.replace("\n", "")
        }
        val remarkStr = StringBuilder().append(if (!TextUtils.isEmpty(remarks)) remarks + "" else "").append(tagStr).toString()
        str = str!!.replace("", remarkStr)
    }
    var result = str!!.replace("", "")
    result = result.replace("", NumUtil.dcm2String(realQty))
    result = result.replace("", CurrencySymbols.symbol + totalAmountStr)
    // Line totals are productTotalAmount × quantity. For example, 8.00 × 2 prints 16.00, and every
    // subtotal marker gets the same value.
    result = result.replace("", CurrencySymbols.symbol + NumUtil.dcm2AmountString(NumUtil.multiply(productTotalAmount, realQty)))
    result = result.replace("", CurrencySymbols.symbol + NumUtil.dcm2AmountString(NumUtil.multiply(productTotalAmount, realQty)))
    result = result.replace("", CurrencySymbols.symbol + NumUtil.dcm2AmountString(NumUtil.multiply(productTotalAmount, realQty)))
    result = result.replace("", CurrencySymbols.symbol + NumUtil.dcm2AmountString(NumUtil.multiply(productTotalAmount, realQty)))
    result = result.replace("", CurrencySymbols.symbol + NumUtil.dcm2AmountString(NumUtil.multiply(productTotalAmount, realQty)))
    return result.replace("", NumUtil.dcm2RoundingString(sdkSocketOrderItem.getProductDiscount()))
}

/**
 * Every argument must be non-null. A null value throws at its !! instead of printing as an empty
 * string.
 */
fun replaceWebOrderInfo(
    webOrderDate: String?, webOrderDaySeq: String?, webOrderSource: String?,
    reservationTime: String?, webOrderRemark: String?, sendWord: String?, printStr: String,
): String {
    var printStr = printStr
    printStr = printStr.replace("", webOrderDate!!)
    printStr = printStr.replace("", webOrderDaySeq!!)
    printStr = printStr.replace("", webOrderSource!!)
    printStr = printStr.replace("", reservationTime!!)
    printStr = printStr.replace("", webOrderRemark!!)
    return printStr.replace("", sendWord!!)
}

/**
 * Prints the guider as "name/jobNumber" when one with a non-zero uid is set. Otherwise it prints
 * the guider_null and null_str resources.
 */
fun BaseReceipt.replaceGuiderAndRemark(ticket: Ticket, printStr: String): String {
    val sdkGuider = ticket.getSdkGuider()
    Logger.log("sdkGuider = $sdkGuider")
    var str: String
    if (sdkGuider != null && sdkGuider.getUid() != 0L) {
        str = printStr.replace("", sdkGuider.getName() + "/" + sdkGuider.getJobNumber())
        val jobNumber: String = sdkGuider.getJobNumber()
        str = str.replace("", jobNumber)
    } else {
        str = printStr.replace("", getResourceString(R.string.guider_null))
        str = str.replace("", getResourceString(R.string.null_str))
    }
    val remark = ticket.getRemark()
    if (remark != null && remark != "") {
        // Newlines are removed from the remark so it stays on one line. Non-advanced templates get
        // the localized remark label in front.
        val remarkStr = remark.replace("\n", "")
        str = str.replace(
            "",
            StringBuilder().append(if (isAdvancedMode) "" else getResourceString(R.string.mark_str)).append(remarkStr).toString()
        )
        return str.replace(
            "",
            StringBuilder().append("")
                .append(if (!isAdvancedMode) getResourceString(R.string.mark_str) else "").append(remarkStr)
                .append("").toString().trimIndent()
        )
    }
    // A null or empty remark removes its marker and, outside advanced mode, the marker's wrapper
    // too.
    return removePlaceholder(str, "")!!
}

/**
 * Fills the store name from the user's company, plus the store phone, dates and times in two
 * formats, and the account name and user id from SessionState.
 */
fun replaceStoreInfo(printStr: String): String {
    var printStr = printStr
    val sdkUser: SdkUser? = SessionState.sdkUser
    val storeName: String = if (sdkUser == null) "" else sdkUser.getCompany()
    val sdkUser1: SdkUser? = SessionState.sdkUser
    val storeTel: String = if (sdkUser1 != null) sdkUser1.getTel() ?: "" else ""
    printStr = printStr.replace("", storeName)
    printStr = printStr.replace("", storeTel)
    printStr = printStr.replace("#{打印日期无时间}", DateUtil2.todayDateByLocale())
    printStr = printStr.replace("", DateUtil2.nowDateTimeByLocale())
    printStr = printStr.replace("", DateUtil2.getDateTimeStr())
    printStr = printStr.replace("", DateUtil2.todayDate())
    val account: String = SessionState.account.getAccount()
    printStr = printStr.replace("", account)
    return printStr.replace("#{UserId}", SessionState.account.getUserId().toString())
}

/**
 * Fills member account fields for the ticket's customer: arrears, balance, subsidy balance, points
 * earned and held, and credit. A prefix label goes in front of each value only outside advanced
 * mode.
 */
fun BaseReceipt.replaceCustomerAccount(ticket: Ticket, printStr: String?, isRePrint: Boolean): String {
    val showPrefix = !isAdvancedMode
    val sdkTicket = ticket.getSdkTicket()
    val sdkCustomer = sdkTicket.getSdkCustomer()
    val result: String
    if (sdkCustomer != null && sdkCustomer.getUid() != 0L) {
        var arrear = BigDecimal.ZERO
        if (ListUtil.isNotEmpty(ticket.getSdkTicketpayments())) {
            // When the first payment uses code -600, the money taken is added to the customer's
            // stored arrears. For example, 20 taken on top of 50 owed prints 70.
            val payMethodCode = ticket.getSdkTicketpayments().get(0).getPayMethodCode()
            if (payMethodCode != null && payMethodCode == -600) {
                arrear = arrear.add(ticket.getTakeMoney())
            }
        }
        val amountInArrear = arrear.add(if (sdkCustomer.getAmountInArrear() == null) BigDecimal.ZERO else sdkCustomer.getAmountInArrear())
        var str = printStr!!.replace(
            "",
            StringBuilder().append(if (showPrefix) getResourceString(R.string.amount_arrear) else "")
                .append(NumUtil.dcm2PrintString(amountInArrear)).toString()
        )
        var money = sdkCustomer.getMoney()
        var point = sdkCustomer.getPoint()
        var subsidyBalance: BigDecimal? = sdkCustomer.getSubsidyBalance()
        if (subsidyBalance == null) {
            subsidyBalance = BigDecimal.ZERO
        }
        // Works out the balance shown after this ticket from the customer's stored money, adjusted
        // for each payment.
        val sdkTicketpayments = ticket.getSdkTicketpayments()
        if (sdkTicketpayments != null) {
            for (payment in sdkTicketpayments) {
                val payMethodCode = payment.getPayMethodCode()
                // Payments skipped here never change the money balance. Only code -2003 on a
                // non-reversed ticket lowers the subsidy balance, by the payment amount.
                if ((payMethodCode == null || payMethodCode != 2) && "" != payment.getPayMethod()) {
                    if (payment.getPayMethodCode() != null) {
                        val code = payment.getPayMethodCode()
                        if (code != null && code == -2003 && sdkTicket.getReversed() == 0) {
                            subsidyBalance = subsidyBalance!!.subtract(payment.getAmount())
                        }
                    }
                    continue
                }
                // On a non-reversed ticket, a refund flag other than 0 or 2 adds the payment back
                // to the balance. A sale subtracts it.
                if (sdkTicket.getReversed() == 0) {
                    if (sdkTicket.getRefund() != 0 && sdkTicket.getRefund() != 2) {
                        money = money.add(payment.getAmount())
                        continue
                    }
                    money = money.subtract(payment.getAmount())
                    continue
                }
                // On a reversed ticket, refund 1 subtracts the payment. Any other refund adds it
                // back, except on a reprint, where the stored balance is assumed to already
                // include it.
                if (sdkTicket.getRefund() == 1) {
                    money = money.subtract(payment.getAmount())
                    continue
                }
                if (!isRePrint) {
                    money = money.add(payment.getAmount())
                }
            }
        }
        var customerRewardPoint = ticket.getCustomerRewardPoint()
        if (point != null) {
            // On a refund linked to a sell ticket, the earned-points field prints "--". Points
            // held are restored by adding the points used and removing the points rewarded.
            if (sdkTicket.getRefund() != 0 && ticket.getSellTicketUid() != 0L) {
                str = str.replace("", "--")
                point = point.add(ticket.getCustomerPoint()).subtract(customerRewardPoint)
            } else {
                if (customerRewardPoint == null) {
                    customerRewardPoint = BigDecimal.ZERO
                }
                // negate is false for a plain sale (reversed 0, refund 0). The balance is then
                // points − used + rewarded, and the reward prints positive. A reversed sale
                // (reversed 1, refund 0) gives true and undoes both, printing the reward negated.
                val negate = (sdkTicket.getReversed() == 0) xor (sdkTicket.getRefund() == 0 || sdkTicket.getRefund() == 2)
                var customerPoint = ticket.getCustomerPoint()
                if (customerPoint == null) {
                    customerPoint = BigDecimal.ZERO
                }
                point = if (negate) {
                    point.add(customerPoint).subtract(customerRewardPoint)
                } else {
                    point.subtract(customerPoint).add(customerRewardPoint)
                }
                str = str.replace("", NumUtil.dcm2String(if (negate) customerRewardPoint!!.negate() else customerRewardPoint))
            }
        } else {
            str = str.replace("", "--")
        }
        // The subsidy balance marker is filled only when subsidies are enabled on the device.
        if (DeviceUtil.isSubsidyEnabled()) {
            str = str.replace(
                "",
                StringBuilder().append(if (showPrefix) getResourceString(R.string.subsidy_balance_str) else "")
                    .append(subsidyBalance).toString()
            )
        }
        val moneyStr = NumUtil.dcm2AmountString(money)
        str = str.replace(
            "",
            StringBuilder().append(if (showPrefix) getResourceString(R.string.balance_str) else "").append(moneyStr).toString()
        )
        str = str.replace(
            "",
            StringBuilder().append(if (showPrefix) getResourceString(R.string.advance_balance) else "").append(moneyStr).toString()
        )
        // A refund linked to a sell ticket, or a customer with no point value, removes the points
        // marker instead of printing a number.
        val pointReplaced: String? = if (sdkTicket.getRefund() != 0 && (ticket.getSellTicketUid() != 0L || point == null)) {
            removePlaceholder(str, "")
        } else {
            val pointStr = NumUtil.dcm2String(point)
            str.replace(
                "",
                StringBuilder().append(if (showPrefix) getResourceString(R.string.point_str) else "").append(pointStr).toString()
            )
        }
        val creditAmount = sdkTicket.getCreditAmount()
        // Credit prints as a value only on tickets that are neither reversed nor refund 1.
        // Otherwise it prints "-".
        val creditReplaced = if (sdkTicket.getReversed() != 1 && sdkTicket.getRefund() != 1) {
            pointReplaced!!.replace(
                "",
                StringBuilder().append(if (showPrefix) getResourceString(R.string.credit_amount) else "")
                    .append(NumUtil.dcm2PrintString(creditAmount)).toString()
            )
        } else {
            pointReplaced!!.replace(
                "",
                StringBuilder().append(if (showPrefix) getResourceString(R.string.credit_amount) else "").append('-').toString()
            )
        }
        result = creditReplaced.replace("", NumUtil.dcm2String(ticket.getCustomerPoint()))
    } else {
        // With no customer, or one whose uid is 0, every member marker is removed through
        // removePlaceholder so no empty labels remain.
        val cleared = removePlaceholder(
            removePlaceholder(
                removePlaceholder(
                    removePlaceholder(removePlaceholder(removePlaceholder(printStr, ""), ""), ""),
                    ""
                ),
                ""
            ),
            ""
        )!!
        result = cleared.replace("", "").replace("", "")
    }
    return if (Regex("").matches(printStr!!) || !Regex("").matches(result)) result else ""
}

/**
 * Same as replaceCustomerInfoWithPrefix with prefix false, so the values print without labels.
 */
fun BaseReceipt.replaceCustomerInfo(sdkCustomer: SdkCustomer?, printStr: String?): String {
    return replaceCustomerInfoWithPrefix(sdkCustomer, printStr, false)
}

/**
 * Fills member identity fields: name, number, category, phone, masked phone and a wrapped address.
 * When prefix is true, each value gets its localized label in front.
 */
fun BaseReceipt.replaceCustomerInfoWithPrefix(sdkCustomer: SdkCustomer?, printStr: String?, prefix: Boolean): String {
    var result: String
    if (sdkCustomer != null && sdkCustomer.getUid() != 0L) {
        result = printStr!!.replace(
            "",
            StringBuilder().append(if (prefix) getResourceString(R.string.customer_str) else "").append(sdkCustomer.getName()).toString()
        )
        result = result.replace(
            "",
            StringBuilder().append(if (prefix) getResourceString(R.string.the_customer) else "").append(sdkCustomer.getName()).toString()
        )
        result = result.replace(
            "",
            StringBuilder().append(if (prefix) getResourceString(R.string.customer_num_str) else "").append(sdkCustomer.getNumber()).toString()
        )
        val categoryName: String = if (sdkCustomer.getSdkCustomerCategory() != null) {
            sdkCustomer.getSdkCustomerCategory().getName()
        } else {
            ""
        }
        result = result.replace(
            "",
            StringBuilder().append(if (prefix) getResourceString(R.string.customer_category_str) else "").append(categoryName).toString()
        )
        val tel = sdkCustomer.getTel()
        if (tel != null) {
            result = result.replace(
                "",
                StringBuilder().append(if (prefix) getResourceString(R.string.tel_str) else "").append(tel).toString()
            )
            result = result.replace(
                "",
                StringBuilder().append(if (prefix) getResourceString(R.string.tel_str) else "").append(tel).toString()
            )
            // The masked phone keeps capture groups 1 and 2 of the pattern and puts four asterisks
            // between them.
            val maskedTel = Regex("").replace(tel, "\$1****\$2")
            result = result.replace(
                "",
                StringBuilder().append(if (prefix) getResourceString(R.string.tel_str) else "").append(maskedTel).toString()
            )
            result = result.replace(
                "#{会员模糊手机号}",
                StringBuilder().append(if (prefix) getResourceString(R.string.tel_str) else "").append(maskedTel).toString()
            )
        }
        // The address is wrapped like the store address. The difference is that non-final lines
        // keep printer.lineEnd rather than being turned into "\n".
        val index = result.indexOf("")
        if (index > -1) {
            var address = sdkCustomer.getAddress()
            if (address != null) {
                if (address.contains("")) {
                    address = address.replace("", "")
                }
                var trimmedAddress = address.replace("\n", " ").trim { it <= ' ' }
                val lineStart = result.lastIndexOf("\n", index) + 1
                // 占位符所在行前面的内容
                val header: String? = if (lineStart != index) result.substring(lineStart, index) else null
                if (trimmedAddress != "") {
                    val addr2 = StringBuilder(maxLineLen * 2)
                    if (header != null) {
                        trimmedAddress = header + trimmedAddress
                    }
                    val stringList = printUtil.wrapText(trimmedAddress)
                    for (i in 0 until stringList.size) {
                        var line: String = stringList[i]
                        if (i == stringList.size - 1) {
                            line = line.replace(printer.lineEnd, "")
                        }
                        addr2.append(line)
                    }
                    result = result.replace(if (header != null) header + "" else "", addr2.toString())
                    result = result.replace(if (header != null) header + "" else "", addr2.toString())
                } else {
                    // A blank or null address prints the null_str resource in both address
                    // markers.
                    val nullStr = R.string.null_str
                    result = result.replace("", getResourceString(nullStr))
                    result = result.replace("", getResourceString(nullStr))
                }
            } else {
                val nullStr = R.string.null_str
                result = result.replace("", getResourceString(nullStr))
                result = result.replace("", getResourceString(nullStr))
            }
        }
    } else {
        // With no customer, or a customer whose uid is 0, every customer marker is removed,
        // including the masked-phone marker.
        val cleared = removePlaceholder(
            removePlaceholder(
                removePlaceholder(
                    removePlaceholder(removePlaceholder(removePlaceholder(printStr, ""), ""), ""),
                    ""
                ),
                ""
            ),
            ""
        )!!
        result = cleared.replace("", "").replace("", "").replace("#{会员模糊手机号}", "").replace("", "")
    }
    return if (Regex("").matches(printStr!!) || !Regex("").matches(result)) result else ""
}

/**
 * getPrintDayNo is called only when the marker is present, because it can assign and store a new
 * day number.
 */
fun replaceDayNo(ticket: Ticket, printStr: String): String {
    return if (printStr.contains("")) printStr.replace("", getPrintDayNo(ticket)) else printStr
}

/**
 * Builds the order discount block from the ticket's discount details. It adds a rounding line when
 * the rounding is non-zero, and blanks the block for orders that pass the order-source check.
 */
fun BaseReceipt.replaceTicketDiscountDetail(printStr: String?, ticket: Ticket): String? {
    val isMeiTuanOrder = ticket.getOrderSource() != null && ticket.getOrderSource().contains("")
    val discountDetails = ticket.getSdkTicket().getDiscountDetails()
    // Removes round-discount entries from the ticket's own list through the iterator. Later
    // readers of this ticket no longer see them, and rounding prints on its own line instead.
    if (ListUtil.isNotEmpty(discountDetails)) {
        // 去掉抹零类型的优惠
        val iterator = discountDetails.iterator()
        while (iterator.hasNext()) {
            val activityType = iterator.next().getActivityType()
            if (activityType != null && activityType == ActivityType.ROUND_DISCOUNT.getType()) {
                iterator.remove()
            }
        }
    }
    val rounding = ticket.getSdkTicket().getRounding()
    // The rounding line is added only when the rounding, rounded to an amount, is non-zero. For
    // example, a rounding of 0.001 that rounds to 0.00 adds no line.
    val roundingStr = if (rounding != null && NumUtil.toRoundedAmount(rounding).compareTo(BigDecimal.ZERO) != 0) {
        ManagerApp.getInstance().getString(R.string.rounding) + ": " + CurrencySymbols.symbol + NumUtil.dcm2AmountString(rounding) + printer.lineEnd
    } else {
        ""
    }
    var str: String? = if (isMeiTuanOrder) removePlaceholder(printStr, "") else printStr
    var result: String? = null
    // Without details, the block is either removed or filled with the rounding line alone.
    if (discountDetails == null || discountDetails.isEmpty()) {
        if (TextUtils.isEmpty(roundingStr)) {
            result = removePlaceholder(str, "")
        } else if (str != null) {
            result = str.replace("", roundingStr)
        }
    } else {
        val sb = StringBuilder(256)
        // In advanced mode a "-prefix<...>" marker on the order-discount template line supplies a
        // custom heading. The marker is then cut from the template so it never prints.
        if (isAdvancedMode) {
            val regex = Regex(
                "^\\[\\?#\\{订单优惠\\}\\?\\].*?-prefix<(.*?)>(?=\\r?\\n|\$)",
                setOf(RegexOption.MULTILINE)
            )
            val prefix: String? = regex.find(str!!)?.groupValues?.getOrNull(1)
            if (prefix.isNullOrEmpty()) {
                sb.append("* ")
                sb.append(getResourceString(R.string.bill_discount_info))
                sb.append(":")
                sb.append(printer.lineEnd)
            } else {
                sb.append(prefix)
                sb.append(printer.lineEnd)
                str = str.replace("-prefix<$prefix>", "")
            }
            // Advanced mode adds blank lines after the heading and prints rows through
            // printStartEndRow. Each of these rows is a table row, closed by the "#table:end" line
            // added after the loop.
            sb.append(printUtil.printBlankLines(2))
        } else {
            sb.append("* ")
            sb.append(getResourceString(R.string.bill_discount_info))
            sb.append(":")
            sb.append(printer.lineEnd)
        }
        for (discountDetailDto in discountDetails) {
            var name: String = printUtil.promotionString(discountDetailDto.getActivityName())
            val discountTimes: Number = discountDetailDto.getDiscountTimes()
            // The number of times a discount applied is added to the name only when it is greater
            // than 1.
            if (discountTimes.toInt() > 1) {
                name = name + "" + discountDetailDto.getDiscountTimes()
            }
            val discountTotalAmount = discountDetailDto.getDiscountTotalAmount().setScale(2, BigDecimal.ROUND_HALF_UP)
            val amountStr = "-" + CurrencySymbols.symbol + NumUtil.dcm2AmountString(discountTotalAmount)
            if (isAdvancedMode) {
                sb.append(printUtil.printStartEndRow(name, amountStr))
                continue
            }
            for (line in printUtil.formatTwoColumns(name, amountStr)) {
                sb.append(line)
            }
        }
        if (isAdvancedMode) {
            sb.append("#table:end" + printer.lineEnd)
        }
        if (!TextUtils.isEmpty(roundingStr)) {
            sb.append(roundingStr)
        }
        // Everything after the last printer line end is dropped, so the block does not end with an
        // extra line break before the template's own text.
        val replaceStr = sb.substring(0, sb.lastIndexOf(printer.lineEnd))
        val checkedStr = markCheckPassed(str, "", replaceStr)
        result = if (isAdvancedMode) {
            checkedStr!!.replace("", replaceStr)
        } else {
            checkedStr!!.replace("", replaceStr)
        }
    }
    return result
}

/**
 * Looks up the produce cipher text for a product and its tags. A single cipher group that matches
 * all of the unpackaged tags wins. Otherwise the product's type-1 group and the type-2 group of
 * each tag are listed together. Null tags, or a template without the marker, give an empty string.
 */
fun getProductCipherText(printStr: String, sdkProduct: SdkProduct, tags: List<SdkProductAttribute>?): String {
    if (tags == null) {
        return ""
    }
    if (printStr.contains("")) {
        val cipherSb = StringBuilder(32)
        val attributeUidSb = StringBuilder(512)
        val attributeUids = ArrayList<Long>(tags.size)
        for (attribute in tags) {
            // Tags that belong to an attribute package are left out of the type-3 group match.
            if (!ProductAttributePackageTable.instance.exists("productAttributePackageUid=?", arrayOf("" + attribute.getPackageUid()))) {
                attributeUidSb.append("'")
                attributeUidSb.append(attribute.getUid())
                attributeUidSb.append("',")
                attributeUids.add(attribute.getUid())
            }
        }
        if (attributeUidSb.isNotEmpty()) {
            attributeUidSb.deleteCharAt(attributeUidSb.length - 1)
            // Type-3 rows tie a cipher group to this product and to particular attributes. Their
            // attribute uids are quoted into an IN list, the same way appendProductCiphers quotes
            // group uids.
            val ciphers = ProductProduceCipherTable.instance.queryCiphers(
                "type=? AND productUid=? AND productAttributeUid IN ($attributeUidSb)",
                arrayOf("3", "" + sdkProduct.getUid())
            )
            if (ListUtil.isNotEmpty(ciphers)) {
                // lastGroupUid skips a group uid that repeats the previous row's, so the same
                // group is not checked twice in a row.
                var lastGroupUid = 0L
                for (cipher in ciphers) {
                    val cipherGroupUid = cipher.getCipherGroupUid()
                    if (lastGroupUid == cipherGroupUid) {
                        continue
                    }
                    // A group qualifies only if its total row count equals the number of
                    // unpackaged tags and its rows cover every one of them. For example, tags 11
                    // and 12 with group 7 holding exactly those two rows returns group 7's cipher
                    // alone.
                    if (DatabaseHelper.count("productProduceCipher", "cipherGroupUid=?", arrayOf("" + cipherGroupUid)) == attributeUids.size.toLong()) {
                        val groupCiphers = ArrayList<SyncProductProduceCipher>(ciphers.size)
                        val uncoveredUids = ArrayList<Long>(attributeUids)
                        for (groupCipher in ciphers) {
                            if (groupCipher.getCipherGroupUid() == cipherGroupUid) {
                                uncoveredUids.remove(groupCipher.getProductAttributeUid())
                                groupCiphers.add(groupCipher)
                            }
                        }
                        // 所有口味都属于同一组时直接返回该组互码
                        if (uncoveredUids.size == 0) {
                            appendProductCiphers(cipherSb, groupCiphers)
                            if (cipherSb.isNotEmpty() && cipherSb[cipherSb.length - 1] == ',') {
                                cipherSb.deleteCharAt(cipherSb.length - 1)
                            }
                            return cipherSb.toString()
                        }
                    }
                    lastGroupUid = cipherGroupUid
                }
            }
        }
        // The fallback starts with the group of the product's first type-1 cipher row. Then it
        // adds each tag's type-2 groups and drops the trailing comma.
        val productCiphers = ProductProduceCipherTable.instance.queryCiphers("productUid=? AND type=?", arrayOf("" + sdkProduct.getUid(), "1"))
        if (!productCiphers.isEmpty()) {
            val groups = ProductProduceCipherGroupTable.instance.queryGroups(
                "groupUid=?",
                arrayOf("" + productCiphers.get(0).getCipherGroupUid())
            )
            if (!groups.isEmpty()) {
                for (group in groups) {
                    cipherSb.append(group.getCipher())
                    cipherSb.append(',')
                }
            }
        }
        for (attribute in tags) {
            appendProductCiphers(
                cipherSb,
                ProductProduceCipherTable.instance.queryCiphers("type=? AND productAttributeUid=?", arrayOf("2", "" + attribute.getUid()))
            )
        }
        if (cipherSb.isNotEmpty() && cipherSb[cipherSb.length - 1] == ',') {
            cipherSb.deleteCharAt(cipherSb.length - 1)
        }
        return cipherSb.toString()
    }
    return ""
}

/**
 * Returns the JSON of the first client template whose type and size match, and passes that
 * template's metadata string to the optional callback before returning. With no template list or
 * no match, it returns null.
 */
fun BaseReceipt.getClientPrintTemplateJson(
    templateType: Int,
    initClientPrintTemplateMetaData: ((String) -> Unit)? = null,
): String? {
    // 按纸宽对应模板尺寸
    val templateSize = when (maxLineLen) {
        // The paper width picks the template size: 32 columns gives 0, 64 gives 2, and any other
        // width, such as 48, gives 1.
        32 -> 0
        64 -> 2
        else -> 1
    }
    if (ListUtil.isNotEmpty(SettingsLoader.clientPrintTemplates)) {
        for (printTemplate in SettingsLoader.clientPrintTemplates) {
            if (printTemplate.getTemplateType().toInt() == templateType && printTemplate.getTemplateSize().toInt() == templateSize) {
                val jsonData = printTemplate.getJsonData()
                if (initClientPrintTemplateMetaData != null) {
                    initClientPrintTemplateMetaData.invoke(printTemplate.getMetaData())
                }
                return jsonData
            }
        }
        return null
    }
    return null
}

/**
 * Returns a stable day number for the ticket. It looks up an existing record by ticket uid, web
 * order number and hang receipt uid, so reprints show the same number.
 */
fun getPrintDayNo(ticket: Ticket): String {
    val printDayNo = PrintDayNo()
    val sdkTicket = ticket.getSdkTicket()
    if (sdkTicket != null) {
        printDayNo.setTicketUid(sdkTicket.getUid())
        printDayNo.setWebOrderNo(sdkTicket.getWebOrderNo())
    }
    printDayNo.setHangReceiptUid(ticket.getSellTicketUid())
    val printDayNoTable = PrintDayNoTable
    val printDayNos: List<PrintDayNo> = printDayNoTable.findMatching(printDayNo)
    return if (!printDayNos.isEmpty()) {
        printDayNos.get(0).getDayNo().toString()
    } else {
        // When no record exists, the next day number is generated and stored before it is
        // returned, so a later call for the same ticket finds it.
        val dayNo = DayNoGenerator.nextDayNo()
        printDayNo.setDayNo(dayNo)
        printDayNoTable.insert(printDayNo)
        dayNo.toString()
    }
}

/**
 * Builds the abroad-invoice address from ApiConfig.baseUrl, the account and the ticket serial
 * number as query parameters.
 */
fun getAbroadInvoiceUrl(ticket: Ticket): String {
    val sdkTicket = ticket.getSdkTicket()
    return ApiConfig.baseUrl + "invoice/Home/abroad?account=" + SessionState.account.getAccount() + "&ticketSn=" + sdkTicket.getSn()
}

fun BaseReceipt.getTableOrMarkNo(
    clientPrintTemplateMetaData: ClientPrintTemplateMetaData?,
    sdkRestaurantTables: List<SdkRestaurantTable>?, markNo: String, sn: String?, daySeq: String?,
): String? {
    // When the template's global settings turn off table numbers, the day sequence prints if
    // present, otherwise the mark number or serial fallback.
    if (clientPrintTemplateMetaData != null && clientPrintTemplateMetaData.getGlobalSettings() != null
        && clientPrintTemplateMetaData.getGlobalSettings().isNotPrintTableNo()
    ) {
        return daySeq ?: getMarkNoOrSn(markNo, sn)
    }
    return if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
        TableMarkFormatter.format(sdkRestaurantTables, markNo)
    } else {
        getMarkNoOrSn(markNo, sn)
    }
}

/**
 * Builds the invoice address with the account. It adds the web order number when the ticket has
 * one, otherwise the ticket serial number.
 */
fun getInvoiceUrl(ticket: Ticket): String {
    val sdkTicket = ticket.getSdkTicket()
    val snParam = if (StringUtil.isNotEmpty(sdkTicket.getWebOrderNo())) {
        "&webOrderNo=" + sdkTicket.getWebOrderNo()
    } else {
        "&ticketSn=" + sdkTicket.getSn()
    }
    return ApiConfig.baseUrl + "invoice/Home/MyInvoice?account=" + SessionState.account.getAccount() + snParam
}

/**
 * Lists the ticket's tables, grouped under area names, or falls back to a mark number. An area
 * name missing on a table is looked up in AreaDao by the table's area uid.
 */
fun getTableNamesOrMarkNo(ticket: Ticket): String? {
    val markNO = ticket.getMarkNO()
    val sn = ticket.getSdkTicket().getSn()
    val sdkRestaurantTables = ticket.getSdkRestaurantTables()
    return if (sdkRestaurantTables != null && !sdkRestaurantTables.isEmpty()) {
        // Sorts the ticket's table list in place, so tables from the same area are next to each
        // other and the area-once rule below groups them.
        Collections.sort(sdkRestaurantTables)
        val sb = StringBuilder(32)
        val size = sdkRestaurantTables.size
        var lastAreaName: String? = ""
        for (i in 0 until size) {
            val table = sdkRestaurantTables.get(i)
            var restaurantAreaName: String? = table.getRestaurantAreaName()
            if (restaurantAreaName == null || restaurantAreaName == "") {
                val restaurantAreaUid = table.getRestaurantAreaUid()
                val areas = AreaDao.getInstance().queryWhere("uid=?", arrayOf("" + restaurantAreaUid))
                restaurantAreaName = if (areas != null && !areas.isEmpty()) {
                    areas.get(0).getName()
                } else {
                    ""
                }
            }
            // 同一区域的桌台只显示一次区域名
            if (i == 0 || lastAreaName != restaurantAreaName) {
                sb.append(restaurantAreaName)
                lastAreaName = restaurantAreaName
            }
            // For example, tables 1 and 2 in area Hall and table 5 in area Room print
            // "Hall1,2,Room5".
            sb.append(table.getName())
            sb.append(",")
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        Logger.log("" + sb)
        sb.toString()
    } else {
        // With no tables, a missing mark number or "0" falls back to the last four characters of
        // the ticket serial number.
        if (markNO == null || markNO == "" || markNO == "0") StringUtil.lastChars(sn, 4) else markNO
    }
}

/**
 * A missing or "0" mark number becomes the last four characters of the serial number when
 * showSnAsMarkNo is set and a serial exists. Otherwise it becomes null_str.
 */
private fun BaseReceipt.getMarkNoOrSn(markNo: String?, sn: String?): String? {
    var markNo = markNo
    if (TextUtils.isEmpty(markNo) || markNo == "0") {
        markNo = if (SettingsLoader.showSnAsMarkNo && sn != null) {
            StringUtil.lastChars(sn, 4)
        } else {
            getResourceString(R.string.null_str)
        }
    }
    return markNo
}

private fun getShelfLifeDate(shelfLife: Int): String? {
    // The expiry date is now plus shelfLife days in milliseconds. For example, 3 days adds
    // 259,200,000 ms.
    return DateUtil2.formatDateMillis(System.currentTimeMillis() + shelfLife * 86400 * 1000L)
}

/**
 * Builds "name:symbol amount" for each payment, joined by commas. Coupon savings, coupon selling
 * prices, exchange-refund minus signs and points paid as money can each change the list. A null
 * ticket or no payments give an empty string.
 */
private fun BaseReceipt.getPayMethodStr(ticket: Ticket?, useCouponSellPrice: Boolean): String {
    if (ticket != null) {
        val sdkTicketpayments = ticket.getSdkTicketpayments()
        if (ListUtil.isNotEmpty(sdkTicketpayments)) {
            // 换货退款时，金额前加负号
            val isExchangeRefund: Boolean = if (ticket.getIsExchangeMode() && ticket.getSdkTicket().getRefund() == 1) {
                // An exchange refund with a single payment prints that payment negated. With
                // several payments, the earlier ones are negated only when the last uses code -119
                // and is less than the ticket total.
                val lastPayment = sdkTicketpayments.get(sdkTicketpayments.size - 1)
                if (sdkTicketpayments.size != 1) {
                    val payMethodCode = lastPayment.getPayMethodCode()
                    payMethodCode != null && payMethodCode == -119
                            && lastPayment.getAmount().compareTo(ticket.getSdkTicket().getTotalAmount()) < 0
                } else {
                    true
                }
            } else {
                false
            }
            val payMethodSb = StringBuilder()
            val size = sdkTicketpayments.size
            for (i in 0 until size) {
                val payment = sdkTicketpayments.get(i)
                var amount = payment.getAmount()
                val payMethodName = getPayMethodName(payment)
                // Each coupon payment has the ticket's total coupon saving added to it.
                // replaceTicketTotals uses the same old-coupon-then-V2 order to compute this
                // saving.
                if (payment.isCoupon()) {
                    val couponSave = if (ListUtil.isNotEmpty(ticket.getUsePrepareCoupons())) {
                        sumCouponOriginalSavings(ticket.getUsePrepareCoupons())
                    } else {
                        sumCouponV2Savings(ticket.getUsePrepareCouponV2s())
                    }
                    amount = amount.add(couponSave)
                }
                // For the coupon-sell-price variant, coupon payments and code -201 print their
                // selling price instead, or zero when none is recorded.
                if (useCouponSellPrice && (payment.isCoupon() || payment.getPayMethodCode() == -201)) {
                    val paySellingPrice = payment.getPaySellingPrice()
                    if (paySellingPrice == null) {
                        amount = BigDecimal.ZERO
                    } else {
                        amount = paySellingPrice
                    }
                }
                ticket.getSdkTicket()
                if (isExchangeRefund && (size == 1 || i < size - 1)) {
                    payMethodSb.append(payMethodName)
                    payMethodSb.append(":")
                    payMethodSb.append(CurrencySymbols.symbol)
                    payMethodSb.append('-')
                    payMethodSb.append(NumUtil.dcm2PrintString(amount))
                    payMethodSb.append(",")
                } else {
                    payMethodSb.append(payMethodName)
                    payMethodSb.append(":")
                    payMethodSb.append(CurrencySymbols.symbol)
                    payMethodSb.append(NumUtil.dcm2PrintString(amount))
                    payMethodSb.append(",")
                }
            }
            // Money paid with member points is added as a last entry with its own label, but only
            // when it is above zero.
            val appliedMoneyFromCustomerPoint = ticket.getAppliedMoneyFromCustomerPoint()
            if (appliedMoneyFromCustomerPoint != null && appliedMoneyFromCustomerPoint.compareTo(BigDecimal.ZERO) > 0) {
                payMethodSb.append(getResourceString(R.string.point_ex_money_str))
                payMethodSb.append(CurrencySymbols.symbol)
                payMethodSb.append(appliedMoneyFromCustomerPoint)
                payMethodSb.append(",")
            }
            // Drops the final comma. The list always ends with one here, since there is at least
            // one payment.
            return payMethodSb.substring(0, payMethodSb.length - 1)
        }
    }
    return ""
}

/**
 * Maps in-store wallet and platform-balance method names to localized labels, matching the names
 * regardless of case. Online-pay codes keep their stored name. Other codes take the display name
 * of a matching entry in SessionState.payMethods, and the last match wins.
 */
fun getPayMethodName(payment: SdkTicketPayment): String {
    var name = payment.getPayMethod()
    if ("alipayInStore".equals(name, ignoreCase = true)) {
        name = ManagerApp.getInstance().getString(R.string.alipay)
    } else if ("wxpayInStore".equals(name, ignoreCase = true)) {
        name = ManagerApp.getInstance().getString(R.string.wxpay)
    } else if ("jdpayInStore".equals(name, ignoreCase = true)) {
        name = ManagerApp.getInstance().getString(R.string.jdpay)
    } else if ("posScanJdPay".equals(name, ignoreCase = true)) {
        name = ManagerApp.getInstance().getString(R.string.jdpay)
    } else if ("PlatformBalance".equals(name, ignoreCase = true)) {
        name = ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay)
    } else {
        val payMethodCode: Int = payment.getPayMethodCode()
        if (OnlinePayApi.isOnlinePayCode(payMethodCode)) {
            name = payment.getPayMethod()
        } else {
            for (sdkCustomerPayMethod in SessionState.payMethods) {
                if (sdkCustomerPayMethod.getCode() == payMethodCode) {
                    // Code 1 always prints the localized cash label instead of the configured
                    // display name.
                    if (payMethodCode == 1) {
                        name = ManagerApp.getInstance().getString(R.string.pay_type_cash_space)
                        continue
                    }
                    name = sdkCustomerPayMethod.getDisplayName()
                }
            }
        }
    }
    return name
}

/**
 * Joins guider names with commas and cuts the final comma. A null or empty list gives an empty
 * string.
 */
private fun getGuiderNames(guiders: List<SdkGuider>?): String {
    val guiderSb = StringBuilder()
    return if (ListUtil.isNotEmpty(guiders)) {
        for (guider in guiders!!) {
            guiderSb.append(guider.getName())
            guiderSb.append(",")
        }
        guiderSb.toString().substring(0, guiderSb.toString().length - 1)
    } else {
        ""
    }
}

/**
 * Returns the name of the product's base unit. A null product, base unit or unit falls back to the
 * localized default unit resource.
 */
fun BaseReceipt.getProductUnitName(product: SdkProduct?): String {
    if (product != null) {
        val baseUnit = product.getBaseUnit()
        if (baseUnit != null) {
            val syncProductUnit = baseUnit.getSyncProductUnit()
            if (syncProductUnit != null) {
                return syncProductUnit.getName()
            }
        }
    }
    return getResourceString(R.string.cnt_fen)
}

/**
 * Returns the last four characters of the ticket's serial number; for example, "SN00981234" gives
 * "1234". A serial that is empty or shorter than four gives null_str, and a null ticket gives an
 * empty string.
 */
fun BaseReceipt.getSnLastFour(ticket: Ticket?): String {
    val result: String? = if (ticket != null) {
        val sn = ticket.getSdkTicket().getSn()
        if (!StringUtil.isEmpty(sn) && sn.length >= 4) {
            sn.substring(sn.length - 4)
        } else {
            getResourceString(R.string.null_str)
        }
    } else {
        ""
    }
    return result!!
}

/**
 * The three table helpers format through TableMarkFormatter when tables exist. With no tables they
 * return defaultStr unchanged.
 */
fun getAreaTableStr(sdkRestaurantTables: List<SdkRestaurantTable>?, defaultStr: String?): String? {
    return if (ListUtil.isNotEmpty(sdkRestaurantTables)) TableMarkFormatter.formatAreaTables(sdkRestaurantTables, defaultStr) else defaultStr
}

fun getTableStr(sdkRestaurantTables: List<SdkRestaurantTable>?, defaultStr: String): String? {
    return if (ListUtil.isNotEmpty(sdkRestaurantTables)) TableMarkFormatter.format(sdkRestaurantTables, defaultStr) else defaultStr
}

fun getTableNoStr(sdkRestaurantTables: List<SdkRestaurantTable>?, defaultStr: String?): String? {
    return if (ListUtil.isNotEmpty(sdkRestaurantTables)) TableMarkFormatter.formatTableNos(sdkRestaurantTables, defaultStr) else defaultStr
}

/**
 * Adds up the savings from old-style prepaid coupons, with couponValueMode picking the base price.
 * For example, total 50, original 45 and actual buy price 30 add 20 in mode 1 and 15 in mode 2.
 * Any other mode, or no coupons, gives zero.
 */
fun sumCouponOriginalSavings(usePrepareCoupons: List<UsePrepareCoupon>?): BigDecimal {
    var sum = BigDecimal.ZERO
    if (!usePrepareCoupons.isNullOrEmpty()) {
        when (SettingsLoader.couponValueMode) {
            1 -> {
                for (usePrepareCoupon in usePrepareCoupons) {
                    val prepareCoupon: PrepareCouponResponseDTO = usePrepareCoupon.getPrepareCoupon()
                    val savingsAmount = prepareCoupon.getTotalAmount()
                        .subtract(prepareCoupon.getActualBuyPrice())
                    sum = sum.add(savingsAmount)
                }
            }
            2 -> {
                for (usePrepareCoupon in usePrepareCoupons) {
                    val prepareCoupon: PrepareCouponResponseDTO = usePrepareCoupon.getPrepareCoupon()
                    val savingsAmount = prepareCoupon.getOriginalPrice()
                        .subtract(prepareCoupon.getActualBuyPrice())
                    sum = sum.add(savingsAmount)
                }
            }
        }
    }
    return sum
}
