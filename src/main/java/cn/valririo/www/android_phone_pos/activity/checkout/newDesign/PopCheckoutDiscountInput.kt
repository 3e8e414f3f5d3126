/*
 * A popup activity in which a cashier sets a whole-order discount by typing a rate, a target
 * amount received, or a reduction amount, and picks a rounding ("wipe") mode. Each edit to the
 * active field goes through a TextWatcher into scheduleCalculation, which waits 500 ms and then
 * runs processAction in preview mode on the UI thread. processAction routes to afterDiscountInput
 * or afterAmountInput, which write the choice into CheckoutSession.sellingData and call
 * beginTempTransaction. A RefreshEvent of type 19 makes onRefresh re-derive the fields the cashier
 * is not editing and relabel the wipe button. On keyboard confirm, processAction runs again in
 * mode 1 with cashier limits checked, and calcSeq chooses which of the three modes is applied.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import logging.Logger
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.data.CurrencySymbols
import app.data.SessionState
import app.data.SettingsLoader
import app.ticket.calc.SellingManager
import app.sell.state.CheckoutSession
import app.sell.state.beginTempTransaction
import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.garravan.valririo.checkout.vo.DiscountContext
import cn.garravan.valririo.checkout.vo.RoundingType
import cn.garravan.valririo.sync.entity.SyncUserOption
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopCheckoutDiscountInputBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.util.ThreadUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import app.widget.FixedSizePopupWindow
import app.navigation.ResourceUtil

/**
 * 全单折扣录入弹窗。
 *
 * 三种模态（互斥）:
 *   1) 实收金额 (afterMoney)
 *   2) 减免金额 (subtractDiscount)
 *   3) 折扣率(%) (discountRate)
 * 抹零按钮修改 SessionState.roundingType 后重新计算。
 */
class PopCheckoutDiscountInput : PopBaseActivity(), View.OnClickListener {

    companion object

    private lateinit var binding: PopCheckoutDiscountInputBinding

    /**
     * Set in onCreate. When true, the reduction cap and the rounding preview use absolute amounts,
     * and the cloud wipe row and the "自动" wipe label are suppressed.
     */
    private var isReturnMode = false
    /**
     * Raised before a wipe recalculation. While it is set, the reduction and rate watchers ignore
     * text changes. onRefresh then rewrites subMoneyTv from the new total and clears the flag.
     */
    private var resetPending = false
    /** 初始化模式: 0=折扣率, 1=实收, 2=减免 */
    private var selectedMode = 0
    /**
     * Bound in onCreate before selectDefaultMode runs, because onClick retargets this keyboard and
     * would fail on an uninitialised lateinit.
     */
    private lateinit var keyboard: GenNumberKeyboardFragment
    /**
     * Captured when the activity is constructed, so onTitleLeftClick can put back the rounding
     * type that was in force before any wipe choice made here.
     */
    private var defaultRounding: RoundingType = SessionState.roundingType
    /** 已指定实收金额时记录的订单金额 */
    private var originalAmount: BigDecimal? = null
    /** 点击标题返回后才允许退出 */
    private var exitAllowed = false
    /**
     * Overwritten in onCreate from the "discount" intent extra. onTitleLeftClick writes it back
     * into the rate field.
     */
    private var initialDiscount: BigDecimal? = BigDecimal.ZERO
    /**
     * Stays -1 until a debounced preview has run, then holds that preview's modType (0, 1 or 2).
     * Confirm re-applies with limit checks only for those values, so confirming before any preview
     * just closes the popup.
     */
    private var calcSeq = -1
    /** 延迟计算是否进行中 */
    private val calculating: AtomicBoolean = AtomicBoolean(false)
    /**
     * Replaced on every schedule, because a java.util.Timer that has been cancelled cannot take
     * new tasks. onDestroy cancels the current one.
     */
    private var delayTimer = Timer("delayCalculate")
    /**
     * Kept so that showWipePopup can refuse to open a second copy and dismissWipePopup can close
     * this one.
     */
    private var wipePopup: FixedSizePopupWindow? = null

    /** 按实收金额（或减免后的金额）设置整单折扣 */
    private fun afterAmountInput(modType: Int, discountStr: String?, afterMoneyStr: String?, checkLowestDiscount: Boolean): Boolean {
        // The parameter is shadowed so the rate can be normalised before the limit check. This
        // path serves both modType 1 and 2, but it always asks checkDiscountLimits for the amount
        // check (1). modType is only passed through to the retry.
        var discountStr = discountStr

        if (discountStr != null) {
            // The rate goes through TextUtil.toDecimal and ClickUtil.normalize and is then
            // rendered with toPlainString, so the string compared in checkDiscountLimits carries
            // no exponent form.
            discountStr = ClickUtil.normalize(TextUtil.toDecimal(discountStr)).toPlainString()
        }

        if (checkLowestDiscount) {
            // On a breach, checkDiscountLimits opens an authorisation dialog and returns false, so
            // nothing is applied yet. After authorisation, the lambda re-enters this method and
            // the check runs again against the authorising cashier's limits.
            if (!checkDiscountLimits(1, discountStr, afterMoneyStr) { t, d, a, h ->
                afterAmountInput(t, d, a, h)
            }) return false
        }

        val afterMoney = TextUtil.toDecimal(afterMoneyStr)
        // Derives the effective rate implied by the typed amount: (afterMoney − discountAmount) ×
        // percentScale / exchangeAmount, at 9 decimals with half-even rounding. The division is
        // skipped when the discountable amount is zero.
        if (CheckoutSession.exchangeAmount?.signum() != 0) {
            CheckoutSession.targetDiscount = afterMoney.subtract(CheckoutSession.discountAmount)
                .multiply(NumberUtil2.percentScale)
                .divide(CheckoutSession.exchangeAmount, 9, BigDecimal.ROUND_HALF_EVEN)
        }

        val sellingData = CheckoutSession.sellingData
        // Amount modes express the discount only through amountAfterDiscount, so the rate is reset
        // to percentScale. That way both discounts are never applied at once.
        sellingData!!.discountValue = NumberUtil2.percentScale
        // compareTo ignores scale, so 100.0 and 100.00 count as equal. Typing exactly the order
        // total clears any fixed amount instead of pinning it.
        if (afterMoney.compareTo(CheckoutSession.originalAmount) != 0)
            sellingData.amountAfterDiscount = afterMoney
        else
            sellingData.amountAfterDiscount = null

        // Points redemption and discountType are reset on every amount change before the temporary
        // transaction is begun.
        sellingData.appliedMoneyFromCustomerPoint = BigDecimal.ZERO
        sellingData.discountType = 0

        // beginTempTransaction is passed whether the sale has pending temp-return lines. The same
        // pattern ends every path that changes the order.
        val lst = sellingData.tempReturnList
        if (lst.isNotEmpty()) beginTempTransaction(true)
        else beginTempTransaction(false)

        return true
    }

    private fun afterDiscountInput(modeType: Int, discountStr: String?, afterMoneyStr: String?, checkLowestDiscount: Boolean): Boolean {
        // targetDiscount is parsed before the limit check because checkDiscountLimits hands it to
        // the authorisation dialog as the value to approve. The !! relies on the callers: the rate
        // watcher sends "100" for an empty field, and confirm returns early on empty text.
        CheckoutSession.targetDiscount = NumberUtil2.parseRate(discountStr!!, NumberUtil2.percentScale)

        // The normalised rate is what gets compared with the lowest allowed discount.
        val amount = ClickUtil.normalize(TextUtil.toDecimal(discountStr))
        if (checkLowestDiscount) {
            if (!checkDiscountLimits(0, amount.toPlainString(), afterMoneyStr) { t, d, a, h ->
                afterDiscountInput(t, d, a, h)
            }) return false
        }

        // Normalised again only after the check passes, so the dialog saw the raw parsed rate.
        CheckoutSession.targetDiscount = ClickUtil.normalize(CheckoutSession.targetDiscount)

        val sellingData = CheckoutSession.sellingData!!
        // Clearing the fixed amount keeps rate mode and amount mode mutually exclusive on
        // sellingData.
        sellingData.amountAfterDiscount = null
        sellingData.discountValue = CheckoutSession.targetDiscount
        sellingData.appliedMoneyFromCustomerPoint = BigDecimal.ZERO
        Logger.log("sellingData.appliedMoneyFromCustomerPoint = " + sellingData.appliedMoneyFromCustomerPoint)

        // A rate change discards any recorded prepaid-card costs and zeroes tempAmount. Without
        // this, card deductions computed on the previous total would be kept.
        if (CheckoutSession.prepaidCardCosts != null && CheckoutSession.prepaidCardCosts!!.size > 0) {
            CheckoutSession.tempAmount = BigDecimal.ZERO
            CheckoutSession.prepaidCardCosts!!.clear()
        }

        val lst = sellingData.tempReturnList
        if (lst.isNotEmpty()) beginTempTransaction(true)
        else beginTempTransaction(false)

        return true
    }

    /**
     * mode 为 1 时是确认（校验最低折扣/最低价），否则只做预览计算；modType 3 为抹零。
     */
    private fun processAction(mode: Int, modType: Int, discountStr: String?, afterMoneyStr: String?): Boolean {
        // In confirm mode the apply result is returned: false means an authorisation dialog is
        // pending, and the caller must not close the popup. Wipe (modType 3) is only applied on
        // confirm; a preview with modType 3 does nothing.
        if (mode == 1) {
            when (modType) {
                0 -> { return afterDiscountInput(modType, discountStr, afterMoneyStr, true) }
                1, 2 -> { return afterAmountInput(modType, discountStr, afterMoneyStr, true) }
                3 -> { applyWipeToPayments() }
            }
        } else {
            // Preview results are discarded because checkLowestDiscount is false, so these calls
            // always go on to apply.
            when (modType) {
                0 -> afterDiscountInput(modType, discountStr, afterMoneyStr, false)
                1, 2 -> afterAmountInput(modType, discountStr, afterMoneyStr, false)
            }
        }
        return true
    }

    /**
     * 低于收银员最低折扣或最低价时弹出授权，授权通过后重新执行 afterAuth。
     */
    private fun checkDiscountLimits(
        modType: Int, discountStr: String?, afterMoneyStr: String?,
        afterAuth: (Int, String?, String?, Boolean) -> Boolean,
    ): Boolean {
        // sequenceNumber is read as the lowest allowed rate; after authorisation it is replaced
        // with the approving cashier's lowestDiscount. A null limit or a null rate skips the rate
        // check.
        val lowerLimit = CheckoutSession.sequenceNumber

        if (lowerLimit == null || discountStr == null) {
            // no limit
        } else if (lowerLimit.toBigDecimal() > discountStr.toBigDecimal()) {
            // Example: with a limit of 80 and an entered rate of 70, 80 > 70, so the cashier sees
            // a toast and a dialog, and false is returned. On authorisation, both limits are
            // replaced, afterAuth retries, and on success the popup closes. It closes through
            // onBackPressed, which onKeyDown's Back block does not intercept.
            showToast(getString(R.string.lowest_discount_warning, CheckoutSession.sequenceNumber.toString(), discountStr))
            val fragment = AuthDialogFragment.newInstance(222222L)
            fragment.setAuthValue(CheckoutSession.targetDiscount)
            fragment.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(cashierData: SdkCashier) {
                    CheckoutSession.sequenceNumber = cashierData.lowestDiscount
                    CheckoutSession.cashAmount = cashierData.lowestPrice
                    if (afterAuth(modType, discountStr, afterMoneyStr, true)) this@PopCheckoutDiscountInput.onBackPressed()
                }

                // Cancelling the dialog leaves the session unchanged and the popup open.
                override fun onCancel() {}
            })
            fragment.show(this)
            return false
        }

        // after is the reduction: order total minus the typed amount received. For example, a
        // total of 100 with 60 received gives 40. If cashAmount is 30, then 30 < 40, and
        // authorisation is required.
        var after: BigDecimal? = null
        if (afterMoneyStr != null) {
            after = CheckoutSession.originalAmount.subtract(BigDecimal(afterMoneyStr))
        }
        if (CheckoutSession.cashAmount != null && after != null && CheckoutSession.cashAmount!! < after) {
            showToast(getString(R.string.lowest_price_warning, "${CheckoutSession.cashAmount}", NumberUtil2.formatNumber(after)))
            val fragment = AuthDialogFragment.newInstance(222223L)
            fragment.setAuthValue(after)
            fragment.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(cashierData: SdkCashier) {
                    CheckoutSession.sequenceNumber = cashierData.lowestDiscount
                    CheckoutSession.cashAmount = cashierData.lowestPrice
                    if (afterAuth(modType, discountStr, afterMoneyStr, true)) this@PopCheckoutDiscountInput.onBackPressed()
                }

                override fun onCancel() {}
            })
            fragment.show(this)
            return false
        }

        // Reaching here means neither limit was breached, so the caller may apply the change.
        return true
    }

    /**
     * 延迟 500ms 计算，连续输入时只执行最后一次。
     */
    private fun scheduleCalculation(
        modType: Int,
        discountStr: String?,
        afterMoneyStr: String?,
    ) {
        // Raised before the old task is dropped, so a keyboard confirm in the waiting window is
        // ignored rather than applying values from before the last keystroke.
        calculating.set(true)
        // Cancelling drops the pending task. Typing "8" then "5" within 500 ms previews only "85".
        delayTimer.cancel()
        val newTimer = Timer("delayCalculate")
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread. View.post moves the preview to the
                // main thread, where the watchers and the confirm handler also touch the session
                // and calcSeq.
                binding.root.post {
                    processAction(0, modType, discountStr, afterMoneyStr)
                    // Recorded after the preview so confirm knows which mode the on-screen values
                    // belong to.
                    calcSeq = modType
                    calculating.set(false)
                }
            }
        }, 500)
        delayTimer = newTimer
    }

    private fun dismissWipePopup() {
        // No-op when the popup was never created or is already hidden.
        val popup = wipePopup ?: return
        if (popup.isShowing) popup.dismiss()
    }

    private fun formatRoundingDelta(rounding: BigDecimal): String {
        // A positive delta means the amount went down and is shown with "-"; a negative delta is
        // shown with "+"; zero has no sign. Example: 0.3 gives "-" plus formatNumber(0.3), and
        // −0.2 gives "+" plus formatNumber(0.2).
        return (if (rounding > BigDecimal.ZERO) "-" else if (rounding < BigDecimal.ZERO) "+" else "") +
            NumberUtil2.formatNumber(rounding.abs())
    }

    private fun buildDiscountHint(): Pair<StringBuilder, BigDecimal> {
        val extSb = StringBuilder(64)
        // The hint line appears only when discountAmount is positive. It uses the
        // checkout_cannot_discount_ph string with the currency symbol.
        if (CheckoutSession.discountAmount!!.signum() > 0) {
            val discountStr = CurrencySymbols.symbol + TextUtil.formatAmount(CheckoutSession.discountAmount)
            extSb.append(getString(R.string.checkout_cannot_discount_ph, discountStr))
        }
        val discountResult = SessionState.sellingManager.sellingState.discountResult
        // The "surcharge" total from the last discount result, or zero when there is no result
        // yet. Callers subtract it from the shown amount received and add it back into the
        // reduction.
        val depositAmount = discountResult?.getTotalAdditionalFee("surcharge") ?: BigDecimal.ZERO
        return Pair(extSb, depositAmount)
    }

    private fun isWipeAllowed(discountContext: DiscountContext): Boolean {
        // balanceWipeLimitPayMethods is a comma list of integer pay-method codes. An empty or null
        // value allows wiping for any payment. When a list is set, at least one chosen pay method
        // must match, and having no pay methods at all blocks the wipe.
        val manualWipeMode = SessionState.userOption?.balanceWipeLimitPayMethods ?: ""
        if (manualWipeMode.isNotEmpty()) {
            if (discountContext.paymethods.size <= 0) return false
            val paymethodSet = discountContext.paymethods.map { it.code }
            // dropLastWhile strips the empty tail left by a trailing comma, so "1,3," gives [1,
            // 3]. A payment coded 3 is then allowed and one coded 2 is not.
            val manualWipeMode = manualWipeMode.split(Regex("[,]")).dropLastWhile { it.isEmpty() }.map { it.toInt() }
            return paymethodSet.any { manualWipeMode.contains(it) }
        }
        return true
    }

    private fun showExtraInfo(extSb: StringBuilder) {
        binding.extraInfoTv.visibility = if (extSb.isNotEmpty()) {
            binding.extraInfoTv.text = extSb.toString()
            View.VISIBLE
        } else View.GONE
    }

    private fun selectDefaultMode() {
        // Goes through onClick so the matching button is activated and the keyboard retargeted
        // exactly as a tap would do it.
        when (selectedMode) {
            0 -> onClick(binding.discountBtn)
            1 -> onClick(binding.afterMoneyBtn)
            2 -> onClick(binding.subMoneyBtn)
        }
    }

    private fun updateWipeButton() {
        // The keyboard's OK button is relabelled as the wipe control.
        val wipeBtn = keyboard.getOkButton()
        val result = SessionState.sellingManager.sellingState.discountResult
        val discountContext = result.discountContext
        // When the pay-method restriction excludes the current payments, the button is disabled
        // and keeps its last label.
        if (!isWipeAllowed(discountContext)) {
            wipeBtn.isEnabled = false
            return
        }
        // The button is highlighted only when balance wipe is on, something is discountable, a
        // rounding type is active and wipeLimit is not positive. Any other combination resets it
        // to the plain "抹零" state.
        if (SessionState.isBalanceWipeEnabled() &&
            CheckoutSession.exchangeAmount!!.compareTo(BigDecimal.ZERO) != 0 &&
            SessionState.roundingType != RoundingType.NONE &&
            SettingsLoader.wipeLimit <= 0
        ) {
            wipeBtn.isSelected = true
            wipeBtn.setTypeface(null, Typeface.BOLD)

            // rounding is the delta from the last discount calculation; a positive value is an
            // amount removed.
            val rounding = result.rounding
            val extraB = SessionState.userOptionExt
            // Unit-specific labels appear only when a manual wipe mode is configured. A manual
            // choice shows the unit and delta, return mode falls back to plain, and otherwise the
            // label shows "自动" with the delta.
            if (extraB != null && !TextUtils.isEmpty(extraB.manualBalanceWipeMode)) {
                if (SessionState.sellingManager.isManualWipe) {
                    when (SessionState.roundingType) {
                        RoundingType.WIPE_ZERO_FEN -> wipeBtn.text = "抹分 " + this.formatRoundingDelta(rounding)
                        RoundingType.WIPE_ZERO_JIAO -> wipeBtn.text = "抹角 " + this.formatRoundingDelta(rounding)
                        RoundingType.WIPE_ZERO_YUAN -> wipeBtn.text = "抹元 " + this.formatRoundingDelta(rounding)
                        else -> wipeBtn.text = "抹零"
                    }
                } else if (!isWipeAllowed(discountContext) || isReturnMode) {
                    wipeBtn.isSelected = false
                    wipeBtn.setTypeface(null, Typeface.NORMAL)
                    wipeBtn.text = "抹零"
                } else {
                    wipeBtn.text = "自动 " + this.formatRoundingDelta(rounding)
                }
            } else {
                wipeBtn.text = "抹零"
            }
        } else {
            wipeBtn.isSelected = false
            wipeBtn.setTypeface(null, Typeface.NORMAL)
            wipeBtn.text = "抹零"
        }
    }

    private fun showWipePopup(parent: View?) {
        // Guards: no anchor, a popup already on screen, or nothing discountable (which shows a
        // toast) all return without showing anything.
        if (parent == null) return
        if (wipePopup != null && wipePopup!!.isShowing) return
        if (CheckoutSession.exchangeAmount!!.compareTo(BigDecimal.ZERO) == 0) {
            showToast(R.string.fix_price_product_cant_discount_price)
            return
        }
        val data = CheckoutSession.sellingData
        val discountResult = data!!.discountResult
        val discountContext = discountResult.discountContext
        val popView = LayoutInflater.from(this).inflate(R.layout.pop_wipe_zero, null)
        val cancel = popView.findViewById<View>(R.id.cancel)
        val cloudLl = popView.findViewById<View>(R.id.cloud_ll)
        val cloudTv = popView.findViewById<TextView>(R.id.cloud_tv)
        val fenLl = popView.findViewById<View>(R.id.fen_ll)
        val fenTv = popView.findViewById<TextView>(R.id.fen_tv)
        val jiaoLl = popView.findViewById<View>(R.id.jiao_ll)
        val jiaoTv = popView.findViewById<TextView>(R.id.jiao_tv)
        val yuanLl = popView.findViewById<View>(R.id.yuan_ll)
        val yuanTv = popView.findViewById<TextView>(R.id.yuan_tv)
        val popupWidth = ResourceUtil.getDimen(this, R.dimen.bottomButtonWidthLarge)
        val itemHeight = ResourceUtil.getDimen(this, R.dimen.setting_item_height)
        // The height starts at one item for the cancel row and grows by one item per visible row.
        // It is used only to centre the popup on the anchor.
        var popHeight = itemHeight + 0
        if (SessionState.isBalanceWipeEnabled()) {
            // The cloud row offers the configured default rounding. It is shown only when wiping
            // is enabled and allowed for these payments, a rounding type is active, and the sale
            // is not a return.
            if (isWipeAllowed(discountContext) && SessionState.roundingType != RoundingType.NONE && !isReturnMode) {
                val userOption: SyncUserOption? = SessionState.userOption
                val cloudRoundingType = SessionState.cloudRoundingType(userOption)
                cloudTv.text = formatRoundingDelta(this.calculateRoundingDelta(discountContext, discountResult, cloudRoundingType))
                popHeight += itemHeight
            } else {
                cloudLl.visibility = View.GONE
            }
        } else {
            cloudLl.visibility = View.GONE
        }

        val extraB = SessionState.userOptionExt
        val manualWipeMode = if (extraB != null) extraB.manualBalanceWipeMode else ""
        // manualBalanceWipeMode is read as JSON. manualWipe = 1 shows all three unit rows;
        // otherwise each row needs its own flag set to 1.
        val morePopupVisible = JsonUtil.optInt(manualWipeMode, "manualWipe", 0) == 1
        if (morePopupVisible || JsonUtil.optInt(manualWipeMode, "balanceWipeZeroFen", 0) == 1) {
            // Each visible row previews its delta through calculateRoundingDelta without changing
            // the session.
            fenTv.text = formatRoundingDelta(this.calculateRoundingDelta(discountContext, discountResult, RoundingType.WIPE_ZERO_FEN))
            popHeight += itemHeight
        } else {
            fenLl.visibility = View.GONE
        }
        if (morePopupVisible || JsonUtil.optInt(manualWipeMode, "balanceWipeZeroJiao", 0) == 1) {
            jiaoTv.text = formatRoundingDelta(this.calculateRoundingDelta(discountContext, discountResult, RoundingType.WIPE_ZERO_JIAO))
            popHeight += itemHeight
        } else {
            jiaoLl.visibility = View.GONE
        }
        if (morePopupVisible || JsonUtil.optInt(manualWipeMode, "balanceWipeZeroYuan", 0) == 1) {
            yuanTv.text = formatRoundingDelta(this.calculateRoundingDelta(discountContext, discountResult, RoundingType.WIPE_ZERO_YUAN))
            popHeight += itemHeight
        } else {
            yuanLl.visibility = View.GONE
        }
        cancel.setOnClickListener {
            // Every row follows the same sequence. It sets resetPending, picks the rounding type,
            // applies it with processAction(1, 3), which goes to applyWipeToPayments, and then
            // closes the popup. Cancel turns rounding off.
            resetPending = true
            SessionState.roundingType = RoundingType.NONE
            processAction(1, 3, null, null)
            this.dismissWipePopup()
        }
        cloudLl.setOnClickListener {
            resetPending = true
            // Choosing the cloud row clears the manual flag, so updateWipeButton shows the "自动"
            // label instead of a unit.
            SessionState.sellingManager.isManualWipe = false
            val userOption: SyncUserOption? = SessionState.userOption
            SessionState.roundingType = SessionState.cloudRoundingType(userOption)
            processAction(1, 3, null, null)
            this.dismissWipePopup()
        }
        fenLl.setOnClickListener {
            resetPending = true
            SessionState.sellingManager.isManualWipe = true
            SessionState.roundingType = RoundingType.WIPE_ZERO_FEN
            processAction(1, 3, null, null)
            this.dismissWipePopup()
        }
        jiaoLl.setOnClickListener {
            resetPending = true
            SessionState.sellingManager.isManualWipe = true
            SessionState.roundingType = RoundingType.WIPE_ZERO_JIAO
            processAction(1, 3, null, null)
            this.dismissWipePopup()
        }
        yuanLl.setOnClickListener {
            resetPending = true
            SessionState.sellingManager.isManualWipe = true
            SessionState.roundingType = RoundingType.WIPE_ZERO_YUAN
            processAction(1, 3, null, null)
            this.dismissWipePopup()
        }
        wipePopup = FixedSizePopupWindow(popView, -2, -2)
        // A transparent background with outside-touchable set lets a tap outside dismiss the
        // popup.
        wipePopup!!.setBackgroundDrawable(ColorDrawable(0))
        wipePopup!!.isOutsideTouchable = true
        val elevation = 10.0f
        wipePopup!!.elevation = elevation
        // The x offset centres the popup horizontally: a width of 300 over an anchor of 200 gives
        // −50. The y offset centres it vertically: with an anchor of 100 and popHeight of 300, y =
        // −(100 + 100) = −200 from the anchor's bottom. The popup's middle then sits 50 above that
        // bottom, at the anchor's centre.
        wipePopup!!.showAsDropDown(parent, -(popupWidth - parent.width) / 2, -(parent.height + (popHeight - parent.height) / 2))
    }

    /** 按取整后的金额重设支付金额 */
    private fun applyWipeToPayments() {
        val data = CheckoutSession.sellingData
        // After rounding, payAmount becomes the new original, pending and tip amounts. Each is a
        // fresh BigDecimal built from the plain string.
        val amountFloat = data!!.payAmount.toPlainString()
        CheckoutSession.originalAmount = BigDecimal(amountFloat)
        CheckoutSession.pendingAmount = BigDecimal(amountFloat)
        CheckoutSession.tipAmount = BigDecimal(amountFloat)
        val paymethodCodes = ArrayList<SdkCustomerPayMethod>()
        for (entry in CheckoutSession.payMethodAmounts.entries) {
            paymethodCodes.add(entry.key)
        }
        // Only the first two pay methods, in the map's iteration order, are adjusted. With two or
        // more, the second takes the new total minus the first. For example, with a total of 99.5,
        // A at 50 and B at 49.8, B becomes 49.5. A single method takes the whole total.
        if (ListUtil.isNotEmpty(paymethodCodes)) {
            if (paymethodCodes.size > 1) {
                CheckoutSession.payMethodAmounts[paymethodCodes[1]] = BigDecimal(amountFloat)
                    .subtract(CheckoutSession.payMethodAmounts[paymethodCodes[0]])
            } else {
                CheckoutSession.payMethodAmounts[paymethodCodes[0]] = BigDecimal(amountFloat)
            }
        }

        val lst = CheckoutSession.sellingData!!.tempReturnList
        if (lst.isNotEmpty()) beginTempTransaction(true)
        else beginTempTransaction(false)
    }

    /** 按指定取整方式计算订单金额的取整差额（正数为减少的金额） */
    fun calculateRoundingDelta(context: DiscountContext, result: DiscountResult, roundingType: RoundingType): BigDecimal {
        // In return mode the absolute payAmount is used, so a negative return total is rounded
        // like a positive sale.
        val amount = if (isReturnMode) {
            SessionState.sellingManager.sellingState.payAmount.abs()
        } else {
            SessionState.sellingManager.sellingState.payAmount
        }
        // Adding back result.rounding measures each candidate from the amount before the rounding
        // already applied.
        val total = amount.add(result.rounding)
        var rounding = BigDecimal.ZERO
        // A zero or negative total yields a delta of zero.
        if (total > BigDecimal.ZERO) {
            val rounded: BigDecimal = when (roundingType) {
                // The ROUNDING types round half-up to 2, 1 or 0 decimals: 12.36 becomes 12.4 at
                // JIAO, a delta of −0.04.
                RoundingType.ROUNDING_FEN -> total.setScale(2, RoundingMode.HALF_UP)
                RoundingType.ROUNDING_JIAO -> total.setScale(1, RoundingMode.HALF_UP)
                RoundingType.ROUNDING_YUAN -> total.setScale(0, RoundingMode.HALF_UP)
                // The WIPE_ZERO types floor: 12.36 becomes 12.3 at FEN (delta 0.06) and 12 at JIAO
                // (delta 0.36). At YUAN, 12.36 / 10 is 1.24 at the total's scale, floored to 1 and
                // multiplied back to 10, a delta of 2.36.
                RoundingType.WIPE_ZERO_FEN -> total.setScale(1, RoundingMode.FLOOR)
                RoundingType.WIPE_ZERO_JIAO -> total.setScale(0, RoundingMode.FLOOR)
                RoundingType.WIPE_ZERO_YUAN -> total.divide(BigDecimal.TEN, BigDecimal.ROUND_HALF_UP)
                    .setScale(0, RoundingMode.FLOOR).multiply(BigDecimal.TEN)
                // Remainders are taken modulo 0.1. Below 0.05 the amount drops to the tenth, above
                // 0.05 it drops to .x5, and exactly .x5 is kept. For example, 12.32 becomes 12.30
                // and 12.37 becomes 12.35, each a delta of 0.02.
                RoundingType.MEDIAN_DOWN -> {
                    val five = BigDecimal("0.05")
                    val remainder = total.remainder(BigDecimal("0.1"))
                    if (remainder.compareTo(BigDecimal.ZERO) == 0) {
                        total
                    } else if (remainder < five) {
                        total.subtract(remainder)
                    } else if (remainder.compareTo(five) != 0) {
                        total.subtract(remainder).add(five)
                    } else {
                        total
                    }
                }
                // Any non-zero remainder moves the amount to .x5: 12.32 becomes 12.35 (delta
                // −0.03), and 12.38 becomes 12.35 (delta 0.03).
                RoundingType.MEDIAN -> {
                    val remainder = total.remainder(BigDecimal("0.1"))
                    if (remainder.compareTo(BigDecimal.ZERO) != 0) {
                        val five = BigDecimal("0.05")
                        total.subtract(remainder).add(five)
                    } else {
                        total
                    }
                }
                // Below 0.05 the amount rises to .x5, and above it rises to the next tenth. For
                // example, 12.32 becomes 12.35 (delta −0.03), and 12.38 becomes 12.40 (delta
                // −0.02).
                RoundingType.MEDIAN_UP -> {
                    val five = BigDecimal("0.05")
                    val remainder = total.remainder(BigDecimal("0.1"))
                    if (remainder.compareTo(BigDecimal.ZERO) == 0) {
                        total
                    } else if (remainder < five) {
                        total.subtract(remainder).add(five)
                    } else if (remainder.compareTo(five) != 0) {
                        total.subtract(remainder).add(five).add(five)
                    } else {
                        total
                    }
                }
                // A remainder up to 0.02 drops to the tenth, up to 0.07 goes to .x5, and anything
                // higher goes to the next tenth. For example, 12.32 becomes 12.30, 12.36 becomes
                // 12.35, and 12.38 becomes 12.40.
                RoundingType.THREE_HALF_DOWN -> {
                    val two = BigDecimal("0.02")
                    val five = BigDecimal("0.05")
                    val seven = BigDecimal("0.07")
                    val remainder = total.remainder(BigDecimal("0.1"))
                    if (remainder.compareTo(BigDecimal.ZERO) == 0) {
                        total
                    } else if (remainder <= two) {
                        total.subtract(remainder)
                    } else if (remainder <= seven) {
                        total.subtract(remainder).add(five)
                    } else {
                        total.subtract(remainder).add(five).add(five)
                    }
                }
                else -> total
            }
            // Positive means the payable amount is reduced, matching the sign rule in
            // formatRoundingDelta.
            rounding = total.subtract(rounded)
        }
        return rounding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PopCheckoutDiscountInputBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()

        isReturnMode = SessionState.sellingManager.sellMode == 2
        val (extSb, depositAmount) = this.buildDiscountHint()
        showExtraInfo(extSb)

        binding.titleTv.text = getString(R.string.pay_order_discount)
        binding.currencyTv.text = CurrencySymbols.symbol
        binding.currencyTv2.text = CurrencySymbols.symbol
        binding.originalAmountTv.text = TextUtil.formatAmount(CheckoutSession.originalAmount)

        initialDiscount = intent.getSerializableExtra("discount") as BigDecimal
        val discount = initialDiscount ?: BigDecimal.ZERO
        binding.discountTv.text = if (discount == BigDecimal.ZERO)
            TextUtil.formatAmount(discount)
        else
            TextUtil.formatAmount(ClickUtil.normalize(discount))

        val sellingData = CheckoutSession.sellingData
        // The local originalAmount is set only when a fixed amount is already in effect. It then
        // drives the initial fields and onTitleLeftClick's restore.
        if (sellingData!!.amountAfterDiscount != null) this@PopCheckoutDiscountInput.originalAmount = SessionState.sellingManager.sellingState.payAmount
        // The subtitle showing the current rate and payable amount is visible only when a positive
        // rate is set.
        if (SessionState.sellingManager.sellingState.discountValue
                .compareTo(BigDecimal.ZERO) > 0
        ) {
            binding.afterMoneySubTv.visibility = View.VISIBLE
        } else {
            binding.afterMoneySubTv.visibility = View.GONE
        }

        // The initial fields use amount received = payable − surcharge and reduction = order total
        // − payable + surcharge. For example, with a total of 100, payable 85 and surcharge 5, the
        // fields show 80 and 20.
        val oriAmt = originalAmount
        if (oriAmt != null) {
            binding.afterMoneyTv.text = TextUtil.formatAmount(oriAmt.subtract(depositAmount))
            val subAmount = CheckoutSession.originalAmount.subtract(oriAmt).add(depositAmount)
            binding.subMoneyTv.text = TextUtil.formatAmount(subAmount)
            binding.afterMoneySubTv.text = getString(R.string.after_money_sub_str,
                NumberUtil2.formatNumber(SessionState.sellingManager.sellingState.discountValue)
                    .toString() + "%", "${CurrencySymbols.symbol}$oriAmt")
        } else {
            binding.afterMoneyTv.text = TextUtil.formatAmount(sellingData.payAmount.subtract(depositAmount))
            val subAmount = (CheckoutSession.originalAmount.subtract(sellingData.payAmount)).add(depositAmount)
            binding.subMoneyTv.text = TextUtil.formatAmount(subAmount)
            binding.afterMoneySubTv.text = getString(R.string.after_money_sub_str,
                NumberUtil2.formatNumber(SessionState.sellingManager.sellingState.discountValue)
                    .toString() + "%", CurrencySymbols.symbol + SessionState.sellingManager.sellingState.payAmount)
        }

        binding.subMoneyBtn.setOnClickListener(this)
        binding.discountBtn.setOnClickListener(this)
        binding.afterMoneyBtn.setOnClickListener(this)
        binding.subMoneyTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // This watcher reacts only to user edits while the reduction field is active. When
                // a recalculation refills the field after a wipe, resetPending makes it skip that
                // change.
                if (!binding.subMoneyBtn.isActivated) return
                if (resetPending && binding.subMoneyBtn.isActivated) return
                if (s == null) return
                // With nothing discountable the popup closes if Back was already pressed in the
                // title; otherwise a toast is shown.
                if (CheckoutSession.exchangeAmount!!.compareTo(BigDecimal.ZERO) == 0) {
                    if (this@PopCheckoutDiscountInput.exitAllowed) this@PopCheckoutDiscountInput.onBackPressed()
                    else this@PopCheckoutDiscountInput.showToast(R.string.fix_price_product_cant_discount_price)
                    return
                }
                val subAmount = NumberUtil2.parseAmount(s.toString())
                // The reduction is capped at the discountable amount, using its absolute value for
                // returns.
                val maxAmount = if (this@PopCheckoutDiscountInput.isReturnMode)
                    CheckoutSession.exchangeAmount!!.abs() else CheckoutSession.exchangeAmount!!
                if (subAmount > maxAmount) {
                    this@PopCheckoutDiscountInput.showToast("扣减金额不能大于可折扣总额")
                    return
                }
                val afterM = CheckoutSession.originalAmount.subtract(subAmount)
                // Writing afterMoneyTv fires its watcher, which returns at once because its button
                // is not active. Only the reduction preview is scheduled.
                binding.afterMoneyTv.text = NumberUtil2.formatNumber(afterM)
                this@PopCheckoutDiscountInput.scheduleCalculation(2, null, afterM.toPlainString())
            }
        })
        binding.discountTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!binding.discountBtn.isActivated) return
                if (resetPending && binding.discountBtn.isActivated) return
                if (CheckoutSession.exchangeAmount!!.compareTo(BigDecimal.ZERO) == 0) {
                    if (this@PopCheckoutDiscountInput.exitAllowed) this@PopCheckoutDiscountInput.onBackPressed()
                    else this@PopCheckoutDiscountInput.showToast(R.string.fix_price_product_cant_discount_price)
                    return
                }
                // An emptied rate field is previewed as "100" rather than left blank.
                this@PopCheckoutDiscountInput.scheduleCalculation(0,
                    if (s != null && !s.isEmpty()) s.toString() else "100", null)
            }
        })
        binding.afterMoneyTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!binding.afterMoneyBtn.isActivated) return
                if (CheckoutSession.exchangeAmount!!.compareTo(BigDecimal.ZERO) == 0) {
                    if (this@PopCheckoutDiscountInput.exitAllowed) this@PopCheckoutDiscountInput.onBackPressed()
                    else this@PopCheckoutDiscountInput.showToast(R.string.fix_price_product_cant_discount_price)
                    return
                }
                // An emptied amount-received field is previewed as the full order total, which
                // clears any fixed amount in afterAmountInput.
                this@PopCheckoutDiscountInput.scheduleCalculation(1, null,
                    if (s != null && !s.isEmpty()) s.toString() else CheckoutSession.originalAmount.toPlainString())
            }
        })
        keyboard = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboard.setKeyboardMode(13)
        keyboard.setInputView(binding.discountTv)
        keyboard.setConfirmListener(object : GenNumberKeyboardFragment.ConfirmListener {
            override fun onConfirm(action: String) {
                // Keyboard actions are ignored while SellingManager reports a calculation in
                // progress.
                if (SellingManager.isCalculating) return
                // The "CANCLE" action drives wiping. It first activates the reduction field, then
                // opens the wipe popup when a manual mode is configured. Otherwise it toggles
                // between WIPE_ZERO_JIAO and the restored default rounding.
                if (action == "CANCLE") {
                    this@PopCheckoutDiscountInput.onClick(binding.subMoneyBtn)
                    val optionExt = SessionState.userOptionExt
                    if (optionExt != null && !TextUtils.isEmpty(optionExt.manualBalanceWipeMode)
                        && SettingsLoader.wipeLimit <= 0
                    ) {
                        this@PopCheckoutDiscountInput.showWipePopup(keyboard.getOkButton())
                        return
                    }
                    if (SessionState.roundingType == RoundingType.WIPE_ZERO_JIAO) {
                        val userOption = SessionState.userOption
                        SessionState.restoreRounding(userOption)
                        resetPending = true
                        SessionState.sellingManager.isManualWipe = false
                        processAction(1, 3, null, null)
                    } else {
                        SessionState.roundingType = RoundingType.WIPE_ZERO_JIAO
                        resetPending = true
                        SessionState.sellingManager.isManualWipe = true
                        processAction(1, 3, null, null)
                    }
                } else {
                    // Confirm is ignored while a debounced preview is still waiting. The reduction
                    // cap is re-checked against the field's current text.
                    if (calculating.get()) return
                    val subAmount = TextUtil.toDecimal(binding.subMoneyTv.text.toString())
                    val maxAmount = if (this@PopCheckoutDiscountInput.isReturnMode)
                        CheckoutSession.exchangeAmount!!.abs() else CheckoutSession.exchangeAmount!!
                    if (subAmount > maxAmount) {
                        this@PopCheckoutDiscountInput.showToast("扣减金额不能大于可折扣总额")
                        return
                    }
                    var processed = true
                    // The last previewed mode is re-applied with limit checks. Empty fields abort,
                    // and a pending authorisation (false) keeps the popup open.
                    if (calcSeq == 0 || calcSeq == 1 || calcSeq == 2) {
                        val discountText = binding.discountTv.text.toString()
                        if (TextUtils.isEmpty(discountText)) return
                        val afterMoneyText = binding.afterMoneyTv.text.toString()
                        if (TextUtils.isEmpty(afterMoneyText)) return
                        processed = processAction(1, calcSeq, discountText, afterMoneyText)
                    }
                    if (processed) this@PopCheckoutDiscountInput.onBackPressed()
                }
            }
        })
        selectDefaultMode()
        ThreadUtil.postDelayed({ updateWipeButton() }, 200)
    }

    override fun onDestroy() {
        // Stops any waiting debounced task from firing after the activity is gone.
        delayTimer.cancel()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes KEYCODE_BACK, so hardware Back does nothing
        // until the title-back action has run.
        return if (keyCode == KeyEvent.KEYCODE_BACK && exitAllowed) super.onKeyDown(keyCode, event) else true
    }

    /**
     * Restores the starting rounding, mode and values instead of closing. The watchers then
     * preview them, and onRefresh presses Enter on the keyboard because exitAllowed is set.
     * Hardware Back works normally from then on.
     */
    override fun onTitleLeftClick(v: View?) {
        exitAllowed = true
        SessionState.roundingType = defaultRounding
        selectDefaultMode()
        val oriAmt = originalAmount
        // The restored value goes into the amount field in amount mode. Otherwise it goes into the
        // reduction field (fixed-amount case) or the rate field (rate case).
        if (oriAmt != null) {
            if (selectedMode == 1) {
                binding.afterMoneyTv.text = oriAmt.toPlainString()
            } else {
                binding.subMoneyTv.text = CheckoutSession.originalAmount.subtract(oriAmt).toPlainString()
            }
        } else if (initialDiscount != null) {
            if (selectedMode == 1) {
                binding.afterMoneyTv.text = TextUtil.formatAmount(SessionState.sellingManager.sellingState.payAmount)
            } else {
                binding.discountTv.text = ClickUtil.normalize(initialDiscount!!).toPlainString()
            }
        }
    }

    override fun onClick(view: View?) {
        // Exactly one of the three buttons ends up activated. The watchers and onRefresh read that
        // flag to tell which field the cashier is editing.
        when (view) {
            binding.subMoneyBtn -> {
                binding.discountBtn.isActivated = false
                binding.afterMoneyBtn.isActivated = false
                binding.subMoneyBtn.isActivated = true
                keyboard.setInputView(binding.subMoneyTv)
            }
            binding.discountBtn -> {
                binding.subMoneyBtn.isActivated = false
                binding.afterMoneyBtn.isActivated = false
                binding.discountBtn.isActivated = true
                keyboard.setInputView(binding.discountTv)
            }
            binding.afterMoneyBtn -> {
                binding.subMoneyBtn.isActivated = false
                binding.discountBtn.isActivated = false
                binding.afterMoneyBtn.isActivated = true
                keyboard.setInputView(binding.afterMoneyTv)
            }
        }
    }

    /**
     * 快捷折扣按钮
     */
    fun onDiscountClick(v: View?) {
        // Preset buttons map to rates, and any other view falls back to "100". The rate mode is
        // activated first so the watcher accepts the value the keyboard then writes.
        val discountStr = when (v?.id) {
            R.id.d60 -> "60"
            R.id.d70 -> "70"
            R.id.d80 -> "80"
            R.id.d85 -> "85"
            R.id.d88 -> "88"
            R.id.d90 -> "90"
            R.id.d95 -> "95"
            R.id.d98 -> "98"
            else -> "100"
        }
        onClick(binding.discountBtn)
        keyboard.setValue(discountStr)
    }

    /**
     * 折扣计算结果刷新
     */
    @Subscribe
    fun onRefresh(event: RefreshEvent) {
        if (event.type == 19) {
            val (extSb, depositAmount) = this@PopCheckoutDiscountInput.buildDiscountHint()
            showExtraInfo(extSb)
            val sellingData = CheckoutSession.sellingData
            var temp = sellingData!!.payAmount
            binding.afterMoneySubTv.text = getString(R.string.after_money_sub_str,
                NumberUtil2.formatNumber(SessionState.sellingManager.sellingState.discountValue)
                    .toString() + "%", CurrencySymbols.symbol + SessionState.sellingManager.sellingState.payAmount)
            // The amount field is refilled only while the cashier is not editing it. When they are
            // editing and the recalculated value differs from what they typed, the typed value is
            // used for the reduction.
            if (!binding.afterMoneyBtn.isActivated) {
                binding.afterMoneyTv.text = TextUtil.formatAmount(sellingData.payAmount.subtract(depositAmount))
            } else {
                val afterMoney = TextUtil.toDecimal(binding.afterMoneyTv.text.toString())
                val realAfter = temp.subtract(depositAmount)
                if (realAfter.compareTo(afterMoney) != 0) temp = afterMoney
            }
            val orderTotal = CheckoutSession.originalAmount
            // The reduction uses the same rule as onCreate: order total − amount + surcharge.
            val subAmt = orderTotal.subtract(temp).add(depositAmount)
            // After a wipe only the reduction field is refreshed, and the flag is cleared. The
            // rate and amount fields are left as they are for that pass.
            if (resetPending) {
                binding.subMoneyTv.text = TextUtil.formatAmount(subAmt)
                resetPending = false
            } else {
                if (!binding.discountBtn.isActivated) {
                    // The rate is derived as (exchangeAmount − reduction) × percentScale /
                    // exchangeAmount at 3 decimals. For example, with 200 discountable and a
                    // reduction of 30, it is 170 / 200 = 0.85 × percentScale. "--" is shown when
                    // the reduction exceeds the discountable amount.
                    val discountStr: String = if (subAmt > CheckoutSession.exchangeAmount) {
                        "--"
                    } else {
                        val diff = CheckoutSession.exchangeAmount!!.subtract(subAmt)
                        TextUtil.formatAmount(
                            ClickUtil.normalize(
                                diff.multiply(NumberUtil2.percentScale).divide(
                                    CheckoutSession.exchangeAmount,
                                    3,
                                    BigDecimal.ROUND_HALF_UP
                                )
                            )
                        )
                    }
                    binding.discountTv.text = discountStr
                }
                if (!binding.subMoneyBtn.isActivated) {
                    binding.subMoneyTv.text = TextUtil.formatAmount(subAmt)
                }
            }
            updateWipeButton()
            // After onTitleLeftClick, Enter confirms the restored values so the popup can close.
            if (exitAllowed) keyboard.handleKeyDown(KeyEvent.KEYCODE_ENTER)
        }
    }
}
