/*
 * Holds the state and logic for a checkout that mixes returned and exchanged items, and splits
 * such a sale into two tickets. captureTotals takes a snapshot of the return and exchange amounts
 * from sellingManager's state. getTempProductsForCheckout then picks which list goes on the first
 * ticket and, when both lists are non-empty, builds a refund payment worth the smaller total.
 * saveSecondTicket later reuses that payment and flips CheckoutSession.initialized to save the
 * other list. beginTempTransaction and applyPendingToggle move the selling list between the return
 * and exchange lists while swapping discountResult with savedDiscount, so the private fields below
 * and sellingManager are shared by all of them.
 */
package app.sell.state

import android.widget.Button
import android.widget.TextView
import app.data.SessionState.sellingManager
import app.ticket.calc.CheckoutTicket
import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal
import logging.Logger
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

// ============================================================================
//  (退货 + 换货混合)相关的状态与逻辑。
// ============================================================================

// ---------- 内部状态 ----------
private var ticketSplit: Boolean = false
private var sellingActive: Boolean = false
/**
 * Set by beginTempTransaction when it flips reverseMode; applyPendingToggle uses it once, flipping
 * the mode back and clearing the flag.
 */
private var pendingToggle: Boolean = false
/**
 * Created only in the mixed branch of getTempProductsForCheckout; saveSecondTicket dereferences
 * it, so that branch has to run first.
 */
private var refundPayment: SdkTicketPayment? = null
/**
 * The return and exchange totals are snapshots written by captureTotals; they stay zero before
 * that and after resetState.
 */
private var returnTotal: BigDecimal = BigDecimal.ZERO
private var exchangeTotal: BigDecimal = BigDecimal.ZERO

// ---------- 功能函数 ----------

fun captureTotals() {
    sellingActive = isSellingActive()
    if (isSellingActive()) {
        returnTotal = sellingManager.sellingState.tempReturnAmount.add(BigDecimal.ZERO)
        exchangeTotal = sellingManager.sellingState.tempExchangeAmount.add(BigDecimal.ZERO)
    }
}

fun CheckoutNewActivity.updateDifferenceAmount() {
    captureTotals()
    if (isSellingActive()) {
        // Positive when the exchange outweighs the returns: an exchange of 30 against a return of
        // 50 gives -20.
        sellingManager.sellingState.amountDifference = sellingManager.sellingState.tempExchangeAmount.subtract(sellingManager.sellingState.tempReturnAmount)
    }
}

fun clearPendingDiscount() {
    if (sellingManager.isOrderMode()) {
        sellingManager.sellingState.savedDiscount = null
    }
}

fun resetState() {
    sellingActive = false
    ticketSplit = false
    refundPayment = null
    returnTotal = BigDecimal.ZERO
    exchangeTotal = BigDecimal.ZERO
}

fun CheckoutNewActivity.applyLargerTotal() {
    if (isSellingActive()) {
        // Keeps the larger snapshot: with a return of 50 and an exchange of 30, pendingAmount
        // becomes 50; equal totals take exchangeTotal, which has the same value.
        CheckoutSession.pendingAmount = if (returnTotal.compareTo(exchangeTotal) > 0) returnTotal else exchangeTotal
    }
}

fun applyPendingToggle() {
    if (pendingToggle) {
        pendingToggle = false
        // The mode is flipped before rebuilding because rebuildSellingList chooses the list from
        // reverseMode.
        sellingManager.reverseMode = !sellingManager.reverseMode
        rebuildSellingList()
    }
}

fun rebuildSellingList() {
    // Swaps discountResult with savedDiscount, so two calls restore both; it then refills products
    // and tempProducts from the exchange list when reverseMode is true, otherwise from the return
    // list.
    val result: DiscountResult? = sellingManager.sellingState.savedDiscount
    sellingManager.sellingState.savedDiscount = sellingManager.sellingState.discountResult
    sellingManager.sellingState.discountResult = result

    sellingManager.sellingState.products.clear()
    sellingManager.sellingState.tempProducts.clear()

    if (sellingManager.reverseMode) {
        sellingManager.sellingState.products.addAll(sellingManager.sellingState.tempExchangeList)
        sellingManager.sellingState.tempProducts.addAll(sellingManager.sellingState.tempExchangeList)
    } else {
        sellingManager.sellingState.products.addAll(sellingManager.sellingState.tempReturnList)
        sellingManager.sellingState.tempProducts.addAll(sellingManager.sellingState.tempReturnList)
    }
}

fun beginTempTransaction(isRefundMode: Boolean) {
    // Outside order mode there are no temp lists to switch, so it only recalculates.
    if (!sellingManager.isOrderMode()) {
        sellingManager.recalculate()
        return
    }

    // After any branch, reverseMode equals !isRefundMode and the selling lists hold the return
    // list in refund mode, the exchange list otherwise. Only the two branches that change
    // reverseMode store the current discount and set pendingToggle, so applyPendingToggle can
    // later undo that switch.
    if (sellingManager.reverseMode) {
        if (isRefundMode) {
            sellingManager.sellingState.savedDiscount = sellingManager.sellingState.discountResult
            sellingManager.sellingState.products.clear()
            sellingManager.sellingState.tempProducts.clear()
            sellingManager.sellingState.products.addAll(sellingManager.sellingState.tempReturnList)
            sellingManager.sellingState.tempProducts.addAll(sellingManager.sellingState.tempReturnList)
            pendingToggle = true
            sellingManager.reverseMode = false
        } else {
            sellingManager.sellingState.products.clear()
            sellingManager.sellingState.tempProducts.clear()
            sellingManager.sellingState.products.addAll(sellingManager.sellingState.tempExchangeList)
            sellingManager.sellingState.tempProducts.addAll(sellingManager.sellingState.tempExchangeList)
        }
    } else {
        if (!isRefundMode) {
            sellingManager.sellingState.savedDiscount = sellingManager.sellingState.discountResult
            sellingManager.sellingState.products.clear()
            sellingManager.sellingState.tempProducts.clear()
            sellingManager.sellingState.products.addAll(sellingManager.sellingState.tempExchangeList)
            sellingManager.sellingState.tempProducts.addAll(sellingManager.sellingState.tempExchangeList)
            pendingToggle = true
            sellingManager.reverseMode = true
        } else {
            sellingManager.sellingState.products.clear()
            sellingManager.sellingState.tempProducts.clear()
            sellingManager.sellingState.products.addAll(sellingManager.sellingState.tempReturnList)
            sellingManager.sellingState.tempProducts.addAll(sellingManager.sellingState.tempReturnList)
        }
    }

    // Totals are recomputed for whichever list is now loaded.
    sellingManager.recalculate()
}

fun tryBeginTransaction(): Boolean {
    // A non-null savedDiscount means a switch is already under way, so nothing new starts.
    if (sellingManager.isOrderMode() && sellingManager.sellingState.savedDiscount == null) {
        // Passing reverseMode as isRefundMode always lands in a switching branch: reverse mode
        // loads the return list, forward mode loads the exchange list; an empty target list makes
        // it return false instead.
        if (sellingManager.reverseMode && sellingManager.sellingState.tempReturnList.isEmpty()) {
            return false
        }

        if (!sellingManager.reverseMode && sellingManager.sellingState.tempExchangeList.isEmpty()) {
            return false
        }

        beginTempTransaction(sellingManager.reverseMode)
        return true
    }
    return false
}

fun CheckoutNewActivity.applyTicketSplit() {
    // Both lists non-empty means the sale will be split into two tickets, so the discount and
    // coupon buttons and the amount field are locked.
    val shouldDisable = (0 != sellingManager.sellingState.tempReturnList.size && 0 != sellingManager.sellingState.tempExchangeList.size)
    findViewById<Button>(ViewIds.discount_btn).setEnabled(!shouldDisable)
    findViewById<Button>(ViewIds.coupon_btn).setEnabled(!shouldDisable)
    findViewById<TextView>(ViewIds.real_take_tv).setClickable(!shouldDisable)
}

fun saveSecondTicket(ticketUtil: CheckoutTicket, returnReminderDays: Int) {
    Logger.log("xxx-->保存第二单ticket")
    // Restores the discount kept aside for the other list, so its tax and service fees go on this
    // ticket.
    sellingManager.sellingState.discountResult = sellingManager.sellingState.savedDiscount
    ticketUtil.setTaxFee(sellingManager.sellingState.discountResult.getTaxFee())
    ticketUtil.setServiceFee(sellingManager.sellingState.discountResult.getServiceFee())
    val payments = ArrayList<SdkTicketPayment>()
    // The only payment is the refund payment built in getTempProductsForCheckout; if that mixed
    // branch did not run, !! throws.
    payments.add(refundPayment!!)
    ticketUtil.setPayments(payments)
    // Flipping picks the list the first ticket did not use. With a return of 50 and an exchange of
    // 30, the first ticket held returns (true); this one becomes false, carries the exchange list
    // with change pay 30, and setRefund(false).
    CheckoutSession.initialized = !CheckoutSession.initialized

    if (CheckoutSession.initialized) {
        ticketUtil.setProducts(sellingManager.sellingState.tempReturnList)
    } else {
        ticketUtil.setProducts(sellingManager.sellingState.tempExchangeList)
    }

    CheckoutSession.pendingAmount = if (CheckoutSession.initialized) returnTotal else exchangeTotal
    ticketUtil.setChangePay(CheckoutSession.pendingAmount)

    ticketUtil.setRefund(CheckoutSession.initialized)
    // The new uid is also stored on sellingManager, so later reads of ticketUid see this second
    // ticket.
    ticketUtil.setTicketUid(NumberUtil.generateUid().also { sellingManager.ticketUid = it })
    ticketUtil.setHangReceipt(false)
    ticketUtil.setHasCustomerPay(false)
    ticketUtil.setUpdatedAndPrinted(false)
    ticketUtil.setChargeMoney(BigDecimal.ZERO)
    ticketUtil.setNextConsumptionDays(returnReminderDays)
    ticketUtil.setCustomerRewardPoint(null)
    ticketUtil.setNoEndCut(true)
    ticketUtil.save(true)
}

// getter / setter
fun isTicketSplit(): Boolean {
    return ticketSplit
}

fun setTicketSplit(v: Boolean) {
    ticketSplit = v
}

fun getReturnTotal(): BigDecimal {
    return returnTotal
}

fun getExchangeTotal(): BigDecimal {
    return exchangeTotal
}

fun CheckoutNewActivity.getTempProductsForCheckout(ticketPayments: MutableList<SdkTicketPayment>): List<Product> {
    // Outside order mode the current tempProducts are returned unchanged.
    var products = sellingManager.sellingState.tempProducts
    if (isSellingActive()) {
        // With one list empty there is a single ticket; initialized records whether it is a return
        // (true) or an exchange (false).
        if (sellingManager.sellingState.tempReturnList.isEmpty()) {
            CheckoutSession.initialized = false
            products = sellingManager.sellingState.tempExchangeList
        } else if (sellingManager.sellingState.tempExchangeList.isEmpty()) {
            CheckoutSession.initialized = true
            products = sellingManager.sellingState.tempReturnList
        } else {
            // 混合模式
            ticketSplit = true
            // The refund payment carries the smaller total and the larger side goes on this
            // ticket; the other side is saved later by saveSecondTicket.
            refundPayment = SdkTicketPayment()

            // With a return of 50 and an exchange of 30, the payment is 30, the return list is
            // used and initialized is true; equal totals fall to else, putting the exchange list
            // first with a payment equal to returnTotal.
            if (returnTotal.compareTo(exchangeTotal) > 0) {
                refundPayment!!.setAmount(exchangeTotal)
                products = sellingManager.sellingState.tempReturnList
                // rebuildSellingList swaps discountResult and savedDiscount and reloads the lists
                // according to the unchanged reverseMode.
                if (sellingManager.reverseMode) {
                    rebuildSellingList()
                }
                CheckoutSession.initialized = true
            } else {
                refundPayment!!.setAmount(returnTotal)
                products = sellingManager.sellingState.tempExchangeList
                if (!sellingManager.reverseMode) {
                    rebuildSellingList()
                }
                CheckoutSession.initialized = false
            }

            refundPayment!!.setPayMethod("退换货")
            refundPayment!!.setName("退换货")
            refundPayment!!.setPayMethodCode(-119)
            // The payment is added to the caller's list; it is the same object saveSecondTicket
            // later puts on the second ticket.
            ticketPayments.add(refundPayment!!)
        }
    }
    return products
}

fun isSellingActive(): Boolean {
    // Every function here treats order mode as the return-and-exchange mode.
    return sellingManager.isOrderMode()
}
