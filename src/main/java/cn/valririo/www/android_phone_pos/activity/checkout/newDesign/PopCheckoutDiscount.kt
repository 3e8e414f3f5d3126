/*
 * Runs a checkout popup where the cashier sets an order-level discount, either as a percentage or
 * as a target amount after discount, typed on a shared numeric keyboard fragment. Only one of the
 * two fields is live at a time: the focus helpers point the keyboard at it and attach only its
 * text watcher, and each watcher writes straight into CheckoutSession and begins a temp
 * transaction. initInputState picks the starting field from the intent's discount extra and the
 * session's existing amount override, and keeps enough state for onCancel to undo edits and
 * recalculate. Confirming runs a minimum-amount check and two authorization checks before
 * finishing with RESULT_OK, and an Otto RefreshEvent keeps the passive field in sync.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.navigation.ResourceUtil
import app.sell.state.CheckoutSession
import app.sell.state.beginTempTransaction
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkCashier
import com.squareup.otto.Subscribe
import java.math.BigDecimal

class PopCheckoutDiscount : PopBaseActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate from the keyboard_f fragment; both focus helpers dereference it, so
     * they must not run before that assignment.
     */
    lateinit var keyboardFragment: GenNumberKeyboardFragment
    /** 打开弹窗时传入的整单折扣率，onCancel 中据此恢复。 */
    private var originalDiscount: BigDecimal? = NumberUtil2.BigDecimal_100
    /**
     * Null means no amount override existed when the popup opened, so onCancel will clear any
     * override typed since.
     */
    private var savedSellingDiscount: BigDecimal? = null

    /**
     * Attached only while the percent field is focused; any text change, whether typed, set from a
     * preset button or set by initInputState, reapplies the target discount to the session.
     */
    private val discountPercentWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Edits are applied only when exchangeAmount is positive; a zero or negative amount
            // only shows a warning and leaves the session untouched, and a null exchangeAmount
            // throws.
            if (CheckoutSession.exchangeAmount!!.compareTo(BigDecimal.ZERO) > 0) {
                val newDiscountPercent = NumberUtil2.parseDecimal(s.toString())
                CheckoutSession.applyTargetDiscount(newDiscountPercent)
                // The flag passed is whether the selling data currently holds temp return items.
                beginTempTransaction(CheckoutSession.sellingData!!.tempReturnList.isNotEmpty())
            } else {
                showWarning(R.string.order_can_not_change_amount)
            }
        }
    }

    /**
     * Attached only while the amount field is focused; it turns the typed amount into a fixed
     * amount override, resetting discountValue and discountAmount so the percentage and amount
     * discounts do not stack.
     */
    private val amountAfterDiscountWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (CheckoutSession.exchangeAmount!!.signum() != 0) {
                val v = NumberUtil2.parseDecimal(s.toString())
                // Writing the percent field here does not loop back into discountPercentWatcher,
                // because focusAmountAfterDiscount detached it.
                findViewById<TextView>(R.id.discount_percent_tv).text =
                    NumberUtil2.formatDecimal(CheckoutSession.targetDiscount)
                val sellingData = CheckoutSession.sellingData!!
                sellingData.discountValue = NumberUtil2.BigDecimal_100
                // compareTo ignores scale, so with originalAmount 120 typing 120.00 clears the
                // override to null, while typing 100 stores 100 as amountAfterDiscount.
                if (v.compareTo(CheckoutSession.originalAmount) != 0) {
                    sellingData.amountAfterDiscount = v
                } else {
                    sellingData.amountAfterDiscount = null
                }
                sellingData.discountAmount = BigDecimal.ZERO
                beginTempTransaction(CheckoutSession.sellingData!!.tempReturnList.isNotEmpty())
            } else {
                showWarning(R.string.order_can_not_change_amount)
            }
        }
    }

    /**
     * Removing both watchers before re-adding one keeps a single copy of the active watcher and
     * stops programmatic writes to the unfocused field from changing the session.
     */
    private fun focusAmountAfterDiscount() {
        findViewById<TextView>(R.id.discount_percent_header).isActivated = false
        findViewById<TextView>(R.id.amount_after_discount_header).isActivated = true
        keyboardFragment.setInputView(findViewById<TextView>(R.id.amount_after_discount_tv))
        findViewById<TextView>(R.id.discount_percent_tv).removeTextChangedListener(discountPercentWatcher)
        findViewById<TextView>(R.id.amount_after_discount_tv).removeTextChangedListener(amountAfterDiscountWatcher)
        findViewById<TextView>(R.id.amount_after_discount_tv).addTextChangedListener(amountAfterDiscountWatcher)
    }

    /**
     * Mirror of focusAmountAfterDiscount: the percent field becomes the keyboard target and the
     * only field with a live watcher.
     */
    private fun focusDiscountPercent() {
        findViewById<TextView>(R.id.amount_after_discount_header).isActivated = false
        findViewById<TextView>(R.id.discount_percent_header).isActivated = true
        keyboardFragment.setInputView(findViewById<TextView>(R.id.discount_percent_tv))
        findViewById<TextView>(R.id.amount_after_discount_tv).removeTextChangedListener(amountAfterDiscountWatcher)
        findViewById<TextView>(R.id.discount_percent_tv).removeTextChangedListener(discountPercentWatcher)
        findViewById<TextView>(R.id.discount_percent_tv).addTextChangedListener(discountPercentWatcher)
    }

    override fun initInputState(): Boolean {
        // The cast throws if the "discount" extra is missing or is not a BigDecimal.
        originalDiscount = intent.getSerializableExtra("discount") as BigDecimal
        val sellingData = CheckoutSession.sellingData!!

        // Kept so onCancel can put the amount override back.
        savedSellingDiscount = sellingData.amountAfterDiscount

        // A rate other than BigDecimal_100 opens in percent mode; focusing first means the percent
        // text set below fires discountPercentWatcher and reapplies that rate to the session.
        if (originalDiscount != null && originalDiscount != NumberUtil2.BigDecimal_100) {
            focusDiscountPercent()
            findViewById<TextView>(R.id.amount_after_discount_tv).text =
                NumberUtil2.formatDecimal(sellingData.payAmount)
            findViewById<TextView>(R.id.discount_percent_tv).text =
                NumberUtil2.formatDecimal(ClickUtil.handleDiscountOff(originalDiscount))
            findViewById<TextView>(R.id.discount_percent_tv).isSelected = true
        } else if (sellingData.amountAfterDiscount != null) {
            focusAmountAfterDiscount()
            // Rate forced to 100 so onCancel takes the amount-restoring branch.
            originalDiscount = NumberUtil2.BigDecimal_100
            findViewById<TextView>(R.id.discount_percent_tv).text =
                NumberUtil2.formatDecimal(ClickUtil.handleDiscountOff(originalDiscount))
            findViewById<TextView>(R.id.amount_after_discount_tv).text =
                NumberUtil2.formatDecimal(sellingData.amountAfterDiscount)
            findViewById<TextView>(R.id.amount_after_discount_tv).isSelected = true
        } else {
            // With neither a rate nor an override, both texts are set before any watcher is
            // attached, so opening the popup changes nothing in the session.
            originalDiscount = NumberUtil2.BigDecimal_100
            findViewById<TextView>(R.id.discount_percent_tv).text =
                NumberUtil2.formatDecimal(ClickUtil.handleDiscountOff(originalDiscount))
            findViewById<TextView>(R.id.amount_after_discount_tv).text =
                NumberUtil2.formatDecimal(CheckoutSession.pendingAmount)
            focusAmountAfterDiscount()
            findViewById<TextView>(R.id.amount_after_discount_tv).isSelected = true
        }

        // Returns whatever the base class reports; the branches above only prepare views and
        // session state.
        return super.initInputState()
    }

    /**
     * The two row containers switch which field the keyboard edits.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.amount_after_discount_ll -> focusAmountAfterDiscount()
            R.id.discount_percent_ll -> focusDiscountPercent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_checkout_discount)
        setupViews()
        findViewById<TextView>(R.id.title_tv).setText(R.string.pay_order_discount)

        findViewById<LinearLayout>(R.id.amount_after_discount_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.discount_percent_ll).setOnClickListener(this)

        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f)
            as GenNumberKeyboardFragment
        // Confirm runs three gates in order: the amount must not fall below discountAmount, then
        // the percent must not fall below sequenceNumber, then the discount amount must not exceed
        // cashAmount; only the first gate that fails acts.
        keyboardFragment.setConfirmListener(object : GenNumberKeyboardFragment.ConfirmListener {
            override fun onConfirm(actionData: String) {
                // Example: discountAmount 10 with 8 typed in the amount field gives 10 > 8, so the
                // else branch warns and the popup stays open.
                if (CheckoutSession.discountAmount!!.compareTo(
                        NumberUtil2.parseNumber(findViewById<TextView>(R.id.amount_after_discount_tv).text.toString())
                    ) <= 0) {
                    // Applies only when sequenceNumber is set and below 100; e.g. sequenceNumber
                    // 85 and percent field 80 gives 85 > 80, so a warning is shown and an
                    // authorization dialog opens with 80 as its value.
                    if (CheckoutSession.sequenceNumber != null
                        && CheckoutSession.sequenceNumber!! < 100
                        && BigDecimal(CheckoutSession.sequenceNumber!!).compareTo(
                            NumberUtil2.parseDecimal(findViewById<TextView>(R.id.discount_percent_tv).text.toString())
                        ) > 0
                    ) {
                        showWarning(
                            getString(R.string.lowest_discount_warning,
                                CheckoutSession.sequenceNumber.toString(),
                                NumberUtil2.formatDecimal(
                                    ClickUtil.handleDiscountOff(
                                        NumberUtil2.parseDecimal(findViewById<TextView>(R.id.discount_percent_tv).text.toString())
                                    )
                                )
                            )
                        )
                        val dialog = AuthDialogFragment.newInstance(222222L)
                        dialog.setAuthValue(NumberUtil2.parseDecimal(findViewById<TextView>(R.id.discount_percent_tv).text.toString()))
                        dialog.setCallback(object : AuthDialogFragment.AuthCallback {
                            override fun onAuthorized(cashier: SdkCashier) {
                                // On authorization the cashier's lowestDiscount replaces
                                // sequenceNumber before the popup closes with RESULT_OK;
                                // cancelling the dialog leaves the popup open.
                                CheckoutSession.sequenceNumber = cashier.lowestDiscount
                                setResult(android.app.Activity.RESULT_OK)
                                finish()
                            }
                            override fun onCancel() {}
                        })
                        dialog.show(this@PopCheckoutDiscount)
                    } else if (CheckoutSession.cashAmount != null
                        && CheckoutSession.cashAmount!!.compareTo(java.math.BigDecimal.ZERO) > 0
                        && CheckoutSession.cashAmount!!.compareTo(
                            CheckoutSession.originalAmount.subtract(NumberUtil2.parseDecimal(findViewById<TextView>(R.id.amount_after_discount_tv).text.toString()))
                        ) < 0
                    ) {
                        showWarning(
                            getString(R.string.lowest_price_warning,
                                CheckoutSession.cashAmount.toString(),
                                NumberUtil2.formatDecimal(CheckoutSession.originalAmount.subtract(NumberUtil2.parseDecimal(findViewById<TextView>(R.id.amount_after_discount_tv).text.toString())))
                            )
                        )
                        val dialog = AuthDialogFragment.newInstance(222223L)
                        dialog.setAuthValue(CheckoutSession.originalAmount.subtract(NumberUtil2.parseDecimal(findViewById<TextView>(R.id.amount_after_discount_tv).text.toString())))
                        dialog.setCallback(object : AuthDialogFragment.AuthCallback {
                            override fun onAuthorized(cashier: SdkCashier) {
                                // The authorizing cashier's lowestPrice replaces cashAmount, then
                                // the popup closes with RESULT_OK.
                                CheckoutSession.cashAmount = cashier.lowestPrice
                                setResult(android.app.Activity.RESULT_OK)
                                finish()
                            }
                            override fun onCancel() {}
                        })
                        dialog.show(this@PopCheckoutDiscount)
                    } else {
                        setResult(android.app.Activity.RESULT_OK)
                        finish()
                    }
                } else {
                    showWarning(
                        ResourceUtil.getString(R.string.order_can_not_less_than)
                            + NumberUtil2.formatDecimal(CheckoutSession.discountAmount)
                    )
                }
            }
        })
    }

    /**
     * Preset buttons map their view id to a rate string; any other id falls back to "100".
     */
    fun onDiscountClick(v: View?) {
        val discount = when (v?.id) {
            R.id.d98 -> "98"
            R.id.d95 -> "95"
            R.id.d90 -> "90"
            R.id.d88 -> "88"
            R.id.d85 -> "85"
            R.id.d80 -> "80"
            R.id.d70 -> "70"
            R.id.d60 -> "60"
            else -> "100"
        }
        // Focusing first attaches discountPercentWatcher, so setting the text below applies the
        // preset to the session right away.
        focusDiscountPercent()
        findViewById<TextView>(R.id.discount_percent_tv).text = NumberUtil2.formatDecimal(
            ClickUtil.handleDiscountOff(NumberUtil2.parseDecimal(discount))
        )
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Keys go to the keyboard fragment first while it is visible; only keys it does not
        // consume reach the activity.
        return if (keyboardFragment.isVisible && keyboardFragment.handleKeyDown(keyCode)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun onRerunPromotion(event: RefreshEvent) {
        // Only events of this type are handled; all others are ignored.
        if (event.type == 19) {
            // While the percent field is active, only the amount field is refreshed, using the
            // absolute payAmount; its watcher is detached, so the write does not feed back.
            if (findViewById<TextView>(R.id.discount_percent_header).isActivated) {
                runOnUiThread {
                    findViewById<TextView>(R.id.amount_after_discount_tv).text =
                        NumberUtil2.formatDecimal(CheckoutSession.sellingData!!.payAmount.abs())
                }
            } else {
                // The discount source is savedDiscount while temp items exist (return items in
                // reverse mode, exchange items otherwise) and discountResult when there are none;
                // it is read before posting to the UI thread.
                val discountResult = if (CheckoutSession.checkoutState!!.reverseMode) {
                    if (CheckoutSession.sellingData!!.tempReturnList.isNotEmpty()) {
                        CheckoutSession.sellingData!!.savedDiscount
                    } else {
                        CheckoutSession.sellingData!!.discountResult
                    }
                } else {
                    if (CheckoutSession.sellingData!!.tempExchangeList.isNotEmpty()) {
                        CheckoutSession.sellingData!!.savedDiscount
                    } else {
                        CheckoutSession.sellingData!!.discountResult
                    }
                }

                runOnUiThread {
                    // Scans basket items in order for the first group composite that is an
                    // ENTIRE_DISCOUNT with a discount other than BigDecimal_100, and shows its
                    // rate in the percent field.
                    discountResult?.discountBasketItems?.forEach { discountBasketItem ->
                        discountBasketItem.groupDiscountComposites()
                            ?.filterNotNull()
                            ?.firstOrNull {
                                it.discount.compareTo(NumberUtil2.BigDecimal_100) != 0
                                    && it.discountType == DiscountType.ENTIRE_DISCOUNT
                            }
                            ?.let { orderDiscount ->
                                findViewById<TextView>(R.id.discount_percent_tv).text = NumberUtil2.formatDecimal(
                                    ClickUtil.handleDiscountOff(orderDiscount.discount)
                                )
                                // Exits the whole Runnable, so the first match across all basket
                                // items wins and the fallback below is skipped.
                                return@runOnUiThread
                            }
                    }
                    // Reached only when no basket item has such a composite, including when
                    // discountResult or its item list is null.
                    findViewById<TextView>(R.id.discount_percent_tv).text = "100"
                }
            }
        }
    }

    /**
     * Undoes the popup's edits: an incoming rate other than BigDecimal_100 is reapplied; otherwise
     * the rate is reapplied from BigDecimal_100 and the amount override saved in initInputState is
     * put back.
     */
    override fun onCancel() {
        if (originalDiscount != null && originalDiscount != NumberUtil2.BigDecimal_100) {
            val percent = ClickUtil.handleDiscountOff(originalDiscount)
            CheckoutSession.applyTargetDiscount(percent)
        } else {
            val percent = ClickUtil.handleDiscountOff(NumberUtil2.BigDecimal_100)
            CheckoutSession.applyTargetDiscount(percent)
            CheckoutSession.sellingData!!.amountAfterDiscount = savedSellingDiscount
        }
        // Recalculates only after the rate and override have both been restored, so totals reflect
        // the restored values before the base cancel runs.
        CheckoutSession.checkoutState!!.recalculate()
        super.onCancel()
    }
}
