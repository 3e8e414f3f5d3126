/*
 * Builds a coupon purchase receipt in three parts: company lines from the shared printer bus, a
 * header with the cashier and the current time, and then one line per coupon with its face value,
 * followed by the count, the summed amount and the payment type. toPrintStrings stores the printer
 * and a new PrintUtil first, because both builders read those fields. The coupons, cashier and
 * payType fields are lateinit and must be set before printing, or reading them throws.
 */
package cn.valririo.www.hardware.printer.oject

import app.data.AppState
import app.data.CurrencySymbols
import app.data.SettingsLoader
import app.printer.Printer
import app.printer.PrintUtil
import cn.valririo.www.android_phone_pos.valririoWk.R.string as StringRes2
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkPromotionCoupon

import java.math.BigDecimal

class CouponReceiptPrinter : BaseReceipt() {
    private lateinit var coupons: List<SdkPromotionCoupon>
    private lateinit var cashier: SdkCashier

    private lateinit var payType: String

    private fun buildCouponDetails(printer: Printer?): List<String> = mutableListOf<String>().apply {
        add(getResourceString(StringRes2.coupon_for_this_purchase))
        // Falls back to a plain newline when no printer is passed.
        add(printer?.lineEnd ?: "\n")
        // Running total of selling prices. For coupons of 5.00 and 10.00, the amount line carries
        // 15.00 after the currency symbol.
        var sell: BigDecimal = BigDecimal.ZERO
        for (index in coupons.indices) {
            val coupon: SdkPromotionCoupon = coupons[index]
            sell = sell.add(coupon.sellingPrice)
            add("No. " + coupon.promotionCouponCode + "(" + getResourceString(StringRes2.face_value) + NumberUtil2.formatDecimal(coupon.sellingPrice) + ")")
            add(printer?.lineEnd ?: "\n")
        }
        add(printUtil.getDividerLine())
        add(getResourceString(StringRes2.total_cnt) + ": " + coupons.size + printer?.lineEnd)
        val amountStr: String = getResourceString(StringRes2.amount) + ": " + CurrencySymbols.symbol + NumberUtil2.formatDecimal(sell)
        val payTypeStr: String = getResourceString(StringRes2.pin_print_pay_type) + ": " + payType
        // The amount and the pay type are passed together to formatTwoColumns, which returns the
        // lines that are added.
        addAll(printUtil.formatTwoColumns(amountStr, payTypeStr))
    }

    private fun buildCashierHeader(): List<String> = mutableListOf<String>().apply {
        addAll(printUtil.getTitleLines(getResourceString(StringRes2.buy_coupon)))
        val cashierStr: String = cashier.name + "-" + cashier.jobNumber
        // Reads the printer field rather than a parameter, so it depends on toPrintStrings having
        // assigned it first.
        add(getResourceString(StringRes2.cashier_str) + cashierStr + printer.lineEnd)
        add(getResourceString(StringRes2.time_str) + ": " + DateUtil2.nowDateTimeSeconds() + printer.lineEnd)
        add(printUtil.getDividerLine())
    }

    override fun toPrintStrings(printer: Printer?): List<String> {
        this.printer = printer
        printUtil = PrintUtil(printer)
        return mutableListOf<String>().apply {
            addAll(AppState.printerBus.buildCompanyLines(printUtil))
            addAll(buildCashierHeader())
            addAll(buildCouponDetails(printer))
        }
    }

    /**
     * The copy count comes from the coupon print setting.
     */
    override fun getPrintTimes(): Int {
        return SettingsLoader.couponPrintTimes
    }
}
